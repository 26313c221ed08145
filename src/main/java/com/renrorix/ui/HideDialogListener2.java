/*
 * Hides a NoticeDialog. The same instance can serve both as a button listener and as a window
 * listener.
 */
package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class HideDialogListener2 extends WindowAdapter implements ActionListener{
	final NoticeDialog owner;

	HideDialogListener2(final NoticeDialog owner){
		this.owner=owner;
	}

	public void actionPerformed(ActionEvent e){
		owner.setVisible(false);
	}

	/** Closing the window does what the button does. */
	@Override
	public void windowClosing(WindowEvent e) {
		// actionPerformed never reads its event, so it accepts null here.
		actionPerformed(null);
	}
}
