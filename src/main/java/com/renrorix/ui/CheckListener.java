package com.renrorix.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

class CheckListener implements ItemListener  {

	JLabel label;
	
	final EulaDialog owner;
	
	private static final String[] templates;

	static {
		// Decodes the texts; each entry is prefixed by its length.
		String[] values = new String[3];
		java.util.Arrays.fill(values, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u0002';
		int index = -1;
		while (true) {
			index++;
			char[] chars = packed.substring(Math.min(index, packed.length()), Math.min(index + segmentLength, packed.length())).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 62;
					break;
				case 1:
					mask = 6;
					break;
				case 2:
					mask = 215;
					break;
				case 3:
					mask = 194;
					break;
				case 4:
					mask = 57;
					break;
				case 5:
					mask = 39;
					break;
				default:
					mask = 119;
					break;
				}
				chars[i] = (char) (chars[i] ^ (51 ^ mask));
			}
			values[count++] = new String(chars).intern();
			if ((index += segmentLength) < packedLength) {
				segmentLength = packed.charAt(index);
			} else {
				break;
			}
		}
		templates = values;
	}
	
	public CheckListener(final EulaDialog root, JLabel lbl) {
		owner = root;
		label = lbl;
	}

	public void itemStateChanged(ItemEvent e) {
		JCheckBox source = (JCheckBox) e.getItem();
		String[] securityLayer = Startup.getSecurityLayer();
		boolean[] states = (boolean[]) EulaDialog.getTabStates(owner).get(EulaDialog.getSelectedTab(owner));
		boolean[] newValue = new boolean[]{ states[0], false};
		update: {
			if (source.isEnabled() && source.isSelected()) {
				newValue[1] = true;
				EulaDialog.getTabStates(owner).put(EulaDialog.getSelectedTab(owner), newValue);
				if (securityLayer != null) {
					break update;
				}
			}
			if (source.isEnabled() && !source.isSelected()) {
				newValue[1] = false;
				EulaDialog.getTabStates(owner).put(EulaDialog.getSelectedTab(owner), newValue);
			}
		}
		for (Map.Entry entry : (Set<Map.Entry>) EulaDialog.getTabStates(owner).entrySet()) {
			if (((boolean[]) entry.getValue())[1]) {
				EulaDialog.nextTabIndex(owner);
			}
			if (securityLayer == null) {
				break;
			}
		}
		label.setText(templates[1]
			.replace(templates[0], String.valueOf(EulaDialog.getTabIndex(owner)))
				.replace(templates[2], String.valueOf(EulaDialog.getUnitCount(owner))));
		if (EulaDialog.getTabIndex(owner) == EulaDialog.getUnitCount(owner)) {
			EulaDialog.getAcceptButton(owner).setEnabled(true);
			if (securityLayer == null) {
				EulaDialog.getAcceptButton(owner).setEnabled(false);
			}
		} else {
			EulaDialog.getAcceptButton(owner).setEnabled(false);
		}
		EulaDialog.setTabIndex(owner, 0);
	}
}
