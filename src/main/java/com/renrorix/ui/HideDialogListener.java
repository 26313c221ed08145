package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideDialogListener implements ActionListener{

	final RegistrationDialog owner;
	
	HideDialogListener(RegistrationDialog root) {
		owner = root;
	}

	public void actionPerformed(ActionEvent e) {
		owner.setConfirmed(false);
		owner.setVisible(false);
	}
}
