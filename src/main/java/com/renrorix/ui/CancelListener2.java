/*
 * Cancels a LogPanel by turning auto-scroll off, hiding the panel and clearing its modal flag.
 */
package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener2 implements ActionListener{
	final LogPanel owner;

	CancelListener2(final LogPanel owner){
		this.owner=owner;
	}

	public void actionPerformed(ActionEvent e){
		LogPanel.setAutoScroll(owner,false);

		owner.setVisible(false);
		owner.setModal(false);
	}
}
