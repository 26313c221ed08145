package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeepListener implements ActionListener {
	final LicenseDialog dialog;

	KeepListener(final LicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		this.dialog.setOptionActive(true);
		this.dialog.setVisible(false);
		this.dialog.setModal(false);
	}
}
