/*
 * Action listener that closes the window of an FpgaImageDialog, fetched through its static
 * getDialog accessor.
 */
package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides and disposes the dialog.
 */
class CloseDialogAction implements ActionListener {

	final FpgaImageDialog owner;

	CloseDialogAction(final FpgaImageDialog fpgaImageDialog) {
		super();
		this.owner=fpgaImageDialog;
	}

	public void actionPerformed(final ActionEvent arg0) {
		FpgaImageDialog.getDialog(this.owner).setVisible(false);
		// Hiding first and then disposing takes the window off screen and then frees its native
		// resources.
		FpgaImageDialog.getDialog(this.owner).dispose();
	}
}
