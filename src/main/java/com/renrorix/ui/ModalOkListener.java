package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModalOkListener implements ActionListener {

	final EulaDialog owner;
	
	ModalOkListener(EulaDialog root) {
		owner = root;
	}

	public void actionPerformed(ActionEvent e) {
		owner.setAccepted(true);
		owner.setVisible(false);
		owner.setModal(false);
	}

}
