package com.renrorix.login;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SubmitListener2 implements ActionListener {

	final LoginDialog owner;

	SubmitListener2(LoginDialog loginDialog) {
		owner = loginDialog;
	}

	public void actionPerformed(ActionEvent actionevent) {
		if (owner.getHostText().length() <= 0 || owner.getUserText().length() <= 0) {
			if (owner.getUserText().length() == 0) {
				LoginDialog.userFieldOf(owner).requestFocus();
			}
			else if (LoginDialog.checkBoxOf(owner).isSelected()) {
				if (owner.getHostText().length() == 0) {
					LoginDialog.hostFieldOf(owner).requestFocus();
				}
				else if (owner.getPathText().length() == 0) {
					LoginDialog.pathFieldOf(owner).requestFocus();
				}
				else {
					LoginDialog.passFieldOf(owner).requestFocus();
				}
			}
			else {
				LoginDialog.hostFieldOf(owner).requestFocus();
			}
			return;
		}
		else if(LoginDialog.checkBoxOf(owner).isSelected()) {
			if(owner.getPathText().length() > 0 && owner.getPassText().length() > 0) {
				owner.setVisible(false);
				return;
			}
			else {
				if(owner.getPathText().length() == 0) {
					LoginDialog.pathFieldOf(owner).requestFocus();
				}
				else {
					LoginDialog.passFieldOf(owner).requestFocus();
				}
				return;
			}
		}
		else {
			owner.setVisible(false);
		}
	}
}
