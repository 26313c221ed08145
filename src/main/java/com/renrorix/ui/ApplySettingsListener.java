/*
 * Confirms a SettingsDialog: marks it remembered, accepted and not running, hides it, copies the
 * two checkbox states into it, then persists them.
 */
package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplySettingsListener implements ActionListener{
	final SettingsDialog owner;

	ApplySettingsListener(final SettingsDialog owner){
		this.owner=owner;
	}

	public void actionPerformed(ActionEvent e){
		owner.setRemember(true);
		owner.setRunning(false);
		owner.setAccepted(true);
		owner.setVisible(false);

		owner.setHiddenOption(SettingsDialog.getHiddenOptionBox(owner).isSelected());
		owner.setShowOnStart(SettingsDialog.getRememberBox(owner).isSelected());

		// Persisting comes last so the stored values include both checkbox states read just above.
		SettingsDialog.persistSettings(owner);
	}
}
