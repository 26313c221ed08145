/*
 * Switches a SettingsDialog2 back to its main mode: it enables the three option boxes and the flag
 * box, disables the two alternate boxes, and then recomputes the OK button.
 */
package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableFieldsListener implements ActionListener{
	final SettingsDialog2 owner;

	EnableFieldsListener(final SettingsDialog2 owner){
		this.owner=owner;
	}

	public void actionPerformed(ActionEvent e){
		SettingsDialog2.getFirstOptionBox(owner).setEnabled(true);
		SettingsDialog2.getSecondOptionBox(owner).setEnabled(true);
		SettingsDialog2.getThirdOptionBox(owner).setEnabled(true);
		SettingsDialog2.getFlagBox(owner).setEnabled(true);
		SettingsDialog2.getAlternateSubBox(owner).setEnabled(false);
		SettingsDialog2.getAlternateBox(owner).setEnabled(false);

		// The OK button is refreshed after every enable change so that it is judged against the
		// new states.
		SettingsDialog2.refreshOkButton(owner);
	}
}
