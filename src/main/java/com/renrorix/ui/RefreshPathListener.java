/*
 * Recomputes the OK button of a SettingsDialog2 each time its source fires an action, with no
 * other effect.
 */
package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshPathListener implements ActionListener{
	final SettingsDialog2 owner;

	RefreshPathListener(final SettingsDialog2 owner){
		this.owner=owner;
	}

	public void actionPerformed(ActionEvent e){
		SettingsDialog2.refreshOkButton(owner);;
	}
}
