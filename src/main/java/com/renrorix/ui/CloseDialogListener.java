/*
 * Hides the frame that MainFrame holds for its owner and then disposes it, which releases that
 * window's native resources.
 */
package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * closes the dialog.
 */
class CloseDialogListener implements ActionListener {

	final MainFrame owner;

	CloseDialogListener(MainFrame owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MainFrame.getFrame(owner).setVisible(false); 
		MainFrame.getFrame(owner).dispose();
	}
}
