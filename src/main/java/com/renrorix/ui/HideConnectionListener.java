/*
 * Hides its SettingsDialog2 when fired and changes no other state.
 */
package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideConnectionListener implements ActionListener{
	final SettingsDialog2 owner;

	HideConnectionListener(final SettingsDialog2 owner){
		this.owner=owner;
	}

	public void actionPerformed(ActionEvent e){
		owner.setVisible(false);
	}
}
