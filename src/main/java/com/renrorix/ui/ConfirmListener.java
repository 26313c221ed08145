package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * stores the chosen server and hides the dialog.
 */
class ConfirmListener implements ActionListener {

	final ServerPurchaseDialog owner;

	ConfirmListener(ServerPurchaseDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.setSpotMode(true);
		owner.setSelectedServer(owner.serverCombo.getSelectedItem()
				.toString());
		
		//update the live updates choice
		owner.setLiveUpdates(owner.spotCheckBox.isSelected());
		
		owner.setVisible(false);
	}
}
