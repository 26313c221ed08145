/*
 * Handles a submit on the login dialog: the dialog is hidden once account name and host are
 * non-empty and, if the expand check box is selected, database and secret are non-empty too.
 * Otherwise focus moves to a field that still needs input. With the check box cleared, only host
 * and account name are required.
 */
package com.renrorix.login;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SubmitListener2 implements ActionListener {

	final LoginDialog owner;

	SubmitListener2(LoginDialog loginDialog) {
		owner = loginDialog;
	}

	public void actionPerformed(ActionEvent actionevent) {
		if (owner.getHost().length() <= 0 || owner.getAccountName().length() <= 0) {
			// An empty account name takes priority over every other missing field.
			if (owner.getAccountName().length() == 0) {
				LoginDialog.getAccountField(owner).requestFocus();
			}
			else if (LoginDialog.getExpandCheckBox(owner).isSelected()) {
				if (owner.getHost().length() == 0) {
					LoginDialog.getHostField(owner).requestFocus();
				}
				else if (owner.getDatabase().length() == 0) {
					LoginDialog.getDatabaseField(owner).requestFocus();
				}
				else {
					LoginDialog.getSecretField(owner).requestFocus();
				}
			}
			else {
				LoginDialog.getHostField(owner).requestFocus();
			}
			return;
		}
		else if(LoginDialog.getExpandCheckBox(owner).isSelected()) {
			if(owner.getDatabase().length() > 0 && owner.getSecret().length() > 0) {
				owner.setVisible(false);
				return;
			}
			else {
				if(owner.getDatabase().length() == 0) {
					LoginDialog.getDatabaseField(owner).requestFocus();
				}
				else {
					LoginDialog.getSecretField(owner).requestFocus();
				}
				return;
			}
		}
		else {
			owner.setVisible(false);
		}
	}
}
