package com.renrorix.login;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FieldCheckListener implements ActionListener {

	final LoginDialog owner;

	FieldCheckListener(LoginDialog loginDialog) {
		owner = loginDialog;
	}

	public void actionPerformed(ActionEvent actionevent) {
		if(owner.getHostText().length() > 0 && owner.getUserText().length() > 0 && (LoginDialog.checkBoxOf(owner).isSelected() && (owner.getPathText().length() > 0 && owner.getPassText().length() > 0))) {
			owner.setVisible(false);
			return;
		}
		if (owner.getUserText().length() == 0) {
			LoginDialog.userFieldOf(owner).requestFocus();
		}
		else if(owner.getHostText().length() == 0) {
			LoginDialog.hostFieldOf(owner).requestFocus();
		}
		else if(owner.getPathText().length() == 0) {
			LoginDialog.pathFieldOf(owner).requestFocus();
		}
		else if(owner.getPassText().length() == 0) {
			LoginDialog.passFieldOf(owner).requestFocus();
		}
	}
}
