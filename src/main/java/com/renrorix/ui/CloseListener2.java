package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener2 implements ActionListener {
	final JobSelectionDialog dialog;

	CloseListener2(final JobSelectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		this.dialog.setVisible(false);
		this.dialog.setModal(false);
		this.dialog.setLoaded(false);
	}
}
