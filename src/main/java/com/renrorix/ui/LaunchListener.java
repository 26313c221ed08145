package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LaunchListener implements ActionListener {

	final ChoiceDialog owner;
	
	LaunchListener(ChoiceDialog root) {
		owner = root;
	}

	public void actionPerformed(ActionEvent e) {
		UploadPanel upload = new UploadPanel();
		upload.uploadArchive();
	}

}
