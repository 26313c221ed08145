package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseListener2 extends WindowAdapter implements ActionListener {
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

	/** Closing the window does what the button does. */
	@Override
	public void windowClosing(WindowEvent e) {
		actionPerformed(null);
	}
}
