/*
 * Switches a SettingsDialog2 to its alternate mode: it disables the three option boxes and the
 * flag box, enables the two alternate boxes, and then recomputes the OK button.
 */
package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableFieldsListener implements ActionListener{
	final SettingsDialog2 owner;

	DisableFieldsListener(final SettingsDialog2 owner){
		this.owner=owner;
	}

	public void actionPerformed(ActionEvent e){
		SettingsDialog2.getFirstOptionBox(owner).setEnabled(false);
		SettingsDialog2.getSecondOptionBox(owner).setEnabled(false);
		SettingsDialog2.getThirdOptionBox(owner).setEnabled(false);
		SettingsDialog2.getFlagBox(owner).setEnabled(false);
		SettingsDialog2.getAlternateSubBox(owner).setEnabled(true);
		SettingsDialog2.getAlternateBox(owner).setEnabled(true);

		// The OK button is refreshed after every enable change so that it is judged against the
		// new states.
		SettingsDialog2.refreshOkButton(owner);
	}
}
