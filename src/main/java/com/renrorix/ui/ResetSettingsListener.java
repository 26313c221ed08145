/*
 * Resets a SettingsDialog: marks it remembered and running but not accepted, and hides it. Both
 * checkbox options are cleared whatever their boxes show, and then persisted.
 */
package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetSettingsListener implements ActionListener{
	final SettingsDialog owner;

	ResetSettingsListener(final SettingsDialog owner){
		this.owner=owner;
	}

	public void actionPerformed(ActionEvent e){
		owner.setRemember(true);
		owner.setRunning(true);
		owner.setAccepted(false);
		owner.setVisible(false);

		owner.setHiddenOption(false);
		owner.setShowOnStart(false);

		// Persisting runs after both options are cleared, so false is what gets stored.
		SettingsDialog.persistSettings(owner);
	}
}
