/*
 * Marks a NoticeDialog accepted and dismissed but not deferred, then hides it. It differs from
 * ApplyAndHideListener only in the dismissed and deferred flags.
 */
package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetAndHideListener implements ActionListener{
	final NoticeDialog owner;
	
	ResetAndHideListener(final NoticeDialog owner){
		this.owner=owner;
	}

	public void actionPerformed(ActionEvent e){
		owner.setAccepted(true);
		owner.setDismissed(true);
		owner.setDeferred(false);

		owner.setVisible(false);
	}
}
