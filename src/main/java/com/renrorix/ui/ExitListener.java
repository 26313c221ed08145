package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitListener implements ActionListener {

	final ChoiceDialog owner;
	
	ExitListener(ChoiceDialog root) {
		owner = root;
	}

	public void actionPerformed(ActionEvent e) {
		System.exit(0);
	}

}
