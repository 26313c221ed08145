package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides and disposes the dialog.
 */
class CloseDialogAction implements ActionListener {

	final FpgaImageDialog outerClass;

	CloseDialogAction(final FpgaImageDialog fpgaImageDialog) {
		super();
		this.outerClass=fpgaImageDialog;
	}

	public void actionPerformed(final ActionEvent arg0) {
		FpgaImageDialog.getDialog(this.outerClass).setVisible(false);
		FpgaImageDialog.getDialog(this.outerClass).dispose();
	}
}
