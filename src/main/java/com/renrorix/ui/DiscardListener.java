package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DiscardListener implements ActionListener {
	final LicenseDialog dialog;

	DiscardListener(final LicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		this.dialog.setDiscarded(true);
		this.dialog.setVisible(false);
		this.dialog.setModal(false);
	}
}
