/*
 * Starts a fresh RefreshTask for the main frame and stores it on the frame before running it. The
 * refresh button is disabled first, so it can't start a second task while this one begins.
 */
package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * refreshes the table.
 */
 class RefreshListener implements ActionListener {

	final MainFrame owner;

	RefreshListener(MainFrame owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MainFrame.getRefreshButton(owner).setEnabled(false);
		MainFrame.setRefreshTask(owner, new RefreshTask(owner));
		MainFrame.getRefreshTask(owner).execute();
	}
}
