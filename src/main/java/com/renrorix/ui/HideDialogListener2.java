package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideDialogListener2 implements ActionListener{
	final NoticeDialog owner;

	HideDialogListener2(final NoticeDialog owner){
		this.owner=owner;
	}

	public void actionPerformed(ActionEvent e){
		owner.setVisible(false);
	}
}
