/*
 * Clears the owning purchase dialog's spot mode and then hides the dialog, so a cancelled choice
 * always leaves spot mode off.
 */
package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * cancels the choice and hides the dialog.
 *
 */
class CancelListener implements ActionListener {

	final ServerPurchaseDialog owner;

	CancelListener(ServerPurchaseDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.setSpotMode(false);
		owner.setVisible(false);

	}
}
