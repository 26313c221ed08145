/*
 * Ends the current edit of a JobActionCellEditor whenever its source fires an action, by firing
 * its editing-stopped notification.
 */
package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopEditingListener implements ActionListener{
	final JobActionCellEditor owner;

	StopEditingListener(final JobActionCellEditor owner){
		this.owner=owner;
	}

	public void actionPerformed(ActionEvent e){
		owner.fireEditingStopped();
	}
}
