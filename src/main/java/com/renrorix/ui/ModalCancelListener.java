package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModalCancelListener implements ActionListener {
	
	final EulaDialog owner;
	
	ModalCancelListener(EulaDialog root) {
		owner = root;
	}

	public void actionPerformed(ActionEvent e) {
		owner.setAccepted(false);
		owner.setVisible(false);
		owner.setModal(false);
	}
}
