/*
 * Saves the choices of a SettingsDialog2 into its fields, hides the dialog and stores the
 * settings. Which boxes are read depends on whether the file radio button is selected.
 */
package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveOptionsListener implements ActionListener{
	final SettingsDialog2 owner;

	SaveOptionsListener(final SettingsDialog2 owner){
		this.owner=owner;
	}

	public void actionPerformed(ActionEvent e){
		String[] sharedStrings=AnnouncementDialog2.getSharedStrings();

		owner.setOverwrite(true);

		// In file mode, the type is enabled, the result is left unconfirmed, and all four main
		// option boxes are copied.
		if(SettingsDialog2.getFileRadio(owner).isSelected()){
			owner.setConfirmed(false);

			owner.setTypeEnabled(true);
			owner.setSynthesis(SettingsDialog2.getFirstOptionBox(owner).isSelected());
			owner.setImplementation(SettingsDialog2.getSecondOptionBox(owner).isSelected());
			owner.setCreateCopy(SettingsDialog2.getFlagBox(owner).isSelected());
			owner.setGenerateBit(SettingsDialog2.getThirdOptionBox(owner).isSelected());

			if(sharedStrings!=null){
				owner.setVisible(false);

				SettingsDialog2.storeSettings(owner);
				return;
			}
		}

		// In the other mode, only the two alternate boxes are read: they feed implementation and
		// generateBit, while synthesis, createCopy and type are forced off.
		owner.setConfirmed(true);

		owner.setTypeEnabled(false);
		owner.setSynthesis(false);
		owner.setImplementation(SettingsDialog2.getAlternateBox(owner).isSelected());
		owner.setCreateCopy(false);
		owner.setGenerateBit(SettingsDialog2.getAlternateSubBox(owner).isSelected());

		owner.setVisible(false);

		// storeSettings runs after every field is set, so the stored values match what was just
		// chosen.
		SettingsDialog2.storeSettings(owner);
	}
}
