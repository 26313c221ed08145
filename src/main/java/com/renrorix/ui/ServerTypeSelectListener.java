/*
 * On each action, hands ServerPurchaseDialog.refreshDetails its owner and the ServerType array
 * supplied at construction. That is the same array, not a copy, so later changes to its entries
 * are seen.
 */
package com.renrorix.ui;

import com.renrorix.i.ServerType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * updates the server detail panel.
 */
class ServerTypeSelectListener implements ActionListener {

	final ServerPurchaseDialog owner;
	final ServerType[] serverTypes;

	ServerTypeSelectListener(ServerPurchaseDialog owner,
			ServerType[] serverTypes) {
		this.owner = owner;
		this.serverTypes = serverTypes;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ServerPurchaseDialog.refreshDetails(owner, serverTypes);
	}
}
