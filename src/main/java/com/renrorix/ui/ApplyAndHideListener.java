/*
 * Handles a NoticeDialog button by marking the dialog accepted and deferred but not dismissed,
 * then hiding it.
 */
package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyAndHideListener implements ActionListener{
	final NoticeDialog owner;
	
	ApplyAndHideListener(final NoticeDialog owner){
		this.owner=owner;
	}

	public void actionPerformed(ActionEvent e){
		owner.setAccepted(true);
		owner.setDismissed(false);
		owner.setDeferred(true);

		// The flags are set before hiding, so they are already in place when the dialog
		// disappears.
		owner.setVisible(false);
	}
}
