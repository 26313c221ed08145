package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

class MessageClearListener implements ActionListener {

	final JLabel messageLabel;

	final InputDialog owner;
	
	private static final String emptyText;

	static {
		// Decodes the message text.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 110;
				break;
			case 1:
				mask = 22;
				break;
			case 2:
				mask = 206;
				break;
			case 3:
				mask = 174;
				break;
			case 4:
				mask = 231;
				break;
			case 5:
				mask = 189;
				break;
			default:
				mask = 252;
				break;
			}
			chars[i] = (char) (chars[i] ^ (127 ^ mask));
		}
		emptyText = new String(chars).intern();
	}

	MessageClearListener(InputDialog root, JLabel label) {
		owner = root;
		messageLabel = label;
	}

	public void actionPerformed(ActionEvent e) {
		String[] securityLayer = Startup.getSecurityLayer();
		if (InputDialog.getInputField(owner).getText().trim().isEmpty()) {
			messageLabel.setText(emptyText);
			if (securityLayer != null) {
				return;
			}
		}
		messageLabel.setText(" ");
		messageLabel.setVisible(false);
		InputDialog.setConfirmed(owner, true);
		owner.setVisible(false);
	}
}
