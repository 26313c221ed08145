package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitListener extends WindowAdapter implements ActionListener {

	final ChoiceDialog owner;
	
	ExitListener(ChoiceDialog root) {
		owner = root;
	}

	public void actionPerformed(ActionEvent e) {
		System.exit(0);
	}


	/** Closing the window does what the button does. */
	@Override
	public void windowClosing(WindowEvent e) {
		actionPerformed(null);
	}
}
