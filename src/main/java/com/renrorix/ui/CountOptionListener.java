package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class CountOptionListener implements ActionListener {

	final JOptionPane pane;
	final JDialog dialog;
	final Notifier owner;
	
	private static final String prefix;

	static {
		// Decodes the prefix text.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 76;
				break;
			case 1:
				mask = 153;
				break;
			case 2:
				mask = 126;
				break;
			case 3:
				mask = 192;
				break;
			case 4:
				mask = 232;
				break;
			case 5:
				mask = 156;
				break;
			default:
				mask = 86;
				break;
			}
			chars[i] = (char) (chars[i] ^ (124 ^ mask));
		}
		prefix = new String(chars).intern();
	}
	
	CountOptionListener(Notifier root, JOptionPane pnl, JDialog dlg) {
		owner = root;
		pane = pnl;
		dialog = dlg;	
	}
	
	public void actionPerformed(ActionEvent e) {

		String[] securityLayer = Startup.getSecurityLayer();
		if (Notifier.isActive(owner)) {
			if (Notifier.getCountdown(owner) <= 0) {
				dialog.dispose();
			} else {
				String msg = prefix + String.valueOf(Notifier.getCountdown(owner)) + "";
				String[] options = new String[]{msg};
				pane.setOptions(options);
				if (securityLayer == null) {
					dialog.dispose();
				}
			}
			Notifier.decrementCountdown(owner);
		}
	}
	
}
