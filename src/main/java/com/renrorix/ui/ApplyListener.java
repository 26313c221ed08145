package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener implements ActionListener {
	final LicenseDialog dialog;

	ApplyListener(final LicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		this.dialog.setReady(true);
		this.dialog.setVisible(false);
		this.dialog.setModal(false);
	}
}
