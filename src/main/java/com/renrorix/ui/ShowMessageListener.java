package com.renrorix.ui;

import com.renrorix.i.Message;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowMessageListener implements ActionListener {
	final LicenseDialog dialog;
	private static final String[] labels;
	static {
		// decodes the message texts from two packed parts
		String[] lab = new String[4];
		java.util.Arrays.fill(lab, "");
		int i = 0;
		String codes = "";
		int codesLen = "".length();
		char c0 = 15;
		int seed0 = -1;
		int keyseed = 53;
		boolean lastPart = false;
		while (true) {
			seed0++;
			char[] cs = codes.substring(Math.min(seed0, codes.length()), Math.min(seed0 + c0, codes.length())).toCharArray();
			for (int seed = 0; seed < cs.length; seed++) {
				int c2;
				switch (seed % 7) {
				case 0:
					c2 = 234;
					break;
				case 1:
					c2 = 27;
					break;
				case 2:
					c2 = 110;
					break;
				case 3:
					c2 = 230;
					break;
				case 4:
					c2 = 155;
					break;
				case 5:
					c2 = 128;
					break;
				default:
					c2 = 106;
					break;
				}
				cs[seed] = (char) (cs[seed] ^ (keyseed ^ c2));
			}
			lab[i++] = new String(cs).intern();
			seed0 += c0;
			if (seed0 < codesLen) {
				c0 = codes.charAt(seed0);
				continue;
			}
			if (lastPart) {
				break;
			}
			codes = "";
			codesLen = "".length();
			c0 = 2;
			seed0 = -1;
			keyseed = 242;
			lastPart = true;
		}
		labels = lab;
	}

	ShowMessageListener(final LicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		Message message = new Message();
		LicenseDialog.getLog().info(ShowMessageListener.labels[0]);
		message = new Message();
		message.setCode("");
		message.setAction(ShowMessageListener.labels[2]);
		message.setLevel(ShowMessageListener.labels[1]);
		message.setMessage(ShowMessageListener.labels[3]);
		this.dialog.setVisible(false);
		this.dialog.setModal(false);
	}
}
