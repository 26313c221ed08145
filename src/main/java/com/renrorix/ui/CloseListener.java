package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener implements ActionListener {

	final InputDialog owner;
	
	CloseListener(InputDialog root) {
		owner = root;
	}

	public void actionPerformed(ActionEvent e) {
		InputDialog.setConfirmed(owner, false);
		owner.setVisible(false);
	}
}
