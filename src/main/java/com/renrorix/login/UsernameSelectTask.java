/*
 * Runnable that selects all text in the database field of the dialog owned by the given user focus
 * listener.
 */
package com.renrorix.login;

class UsernameSelectTask implements Runnable {

	final UserFocusListener owner;

	UsernameSelectTask(UserFocusListener userFocusListener) {
		owner = userFocusListener;
	}

	public void run() {
		LoginDialog.getDatabaseField(owner.owner).selectAll();
	}
}
