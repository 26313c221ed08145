/*
 * Runnable that selects all text in the secret field of the dialog owned by the given host focus
 * listener.
 */
package com.renrorix.login;

class HostSelectTask implements Runnable {

	final HostFocusListener owner;

	HostSelectTask(HostFocusListener hostFocusListener) {
		owner = hostFocusListener;
	}

	public void run() {
		LoginDialog.getSecretField(owner.owner).selectAll();
	}
}
