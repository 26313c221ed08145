package com.renrorix.login;

class HostSelectTask implements Runnable {

	final HostFocusListener owner;

	HostSelectTask(HostFocusListener hostFocusListener) {
		owner = hostFocusListener;
	}

	public void run() {
		LoginDialog.passFieldOf(owner.owner).selectAll();
	}
}
