/*
 * Checks the login dialog's fields when an action fires and either hides the dialog or moves focus
 * to the first empty field. The dialog is hidden only when host, account name, database and secret
 * are all non-empty and the expand check box is selected.
 */
package com.renrorix.login;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FieldCheckListener implements ActionListener {

	final LoginDialog owner;

	FieldCheckListener(LoginDialog loginDialog) {
		owner = loginDialog;
	}

	public void actionPerformed(ActionEvent actionevent) {
		if(owner.getHost().length() > 0 && owner.getAccountName().length() > 0 && (LoginDialog.getExpandCheckBox(owner).isSelected() && (owner.getDatabase().length() > 0 && owner.getSecret().length() > 0))) {
			owner.setVisible(false);
			return;
		}
		// Focus goes to the first empty field in the order account, host, database, secret; if all
		// four are filled but the check box is cleared, no branch matches and nothing changes.
		if (owner.getAccountName().length() == 0) {
			LoginDialog.getAccountField(owner).requestFocus();
		}
		else if(owner.getHost().length() == 0) {
			LoginDialog.getHostField(owner).requestFocus();
		}
		else if(owner.getDatabase().length() == 0) {
			LoginDialog.getDatabaseField(owner).requestFocus();
		}
		else if(owner.getSecret().length() == 0) {
			LoginDialog.getSecretField(owner).requestFocus();
		}
	}
}
