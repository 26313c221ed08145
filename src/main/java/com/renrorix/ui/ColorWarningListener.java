/*
 * Handles a LogPanel button: when the acknowledge box is ticked, it turns auto-scroll on and
 * closes the panel; when it is not, it paints the box text red.
 */
package com.renrorix.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorWarningListener implements ActionListener{
	final LogPanel owner;

	ColorWarningListener(final LogPanel owner){
		this.owner=owner;
	}

	public void actionPerformed(ActionEvent e){
		String[] sharedStrings=AnnouncementDialog2.getSharedStrings();

		if(LogPanel.getAcknowledgeBox(owner).isSelected()){
			LogPanel.setAutoScroll(owner,true);

			owner.setVisible(false);
			owner.setModal(false);

			if(sharedStrings!=null){
				return;
			}
		}

		// Reached when the box is unticked, so the red text marks the box that still needs
		// ticking.
		Color color=new Color(255,0,0);

		LogPanel.getAcknowledgeBox(owner).setForeground(color);
	}
}
