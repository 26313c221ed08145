/*
 * Hides its SettingsDialog when fired and changes no other state.
 */
package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideSettingsListener implements ActionListener{
	final SettingsDialog owner;

	HideSettingsListener(final SettingsDialog owner){
		this.owner=owner;
	}

	public void actionPerformed(ActionEvent e){
		owner.setVisible(false);;
	}
}
