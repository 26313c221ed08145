package com.renrorix.ui;

import com.renrorix.i.ServerType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

class ServerSelectListener implements ActionListener {

	final ServerType[] types;

	final JLabel fpgaLabel, cpuLabel, memoryLabel, creditLabel;

	final InputDialog owner;

	ServerSelectListener(InputDialog root, JLabel label1, ServerType[] srvTypes,
			JLabel label2, JLabel label3, JLabel label4) {
		owner = root;
		fpgaLabel = label1;
		types = srvTypes;
		cpuLabel = label2;
		memoryLabel = label3;
		creditLabel = label4;
	}

	public void actionPerformed(ActionEvent e) {
		JComboBox combo = (JComboBox) e.getSource();
		fpgaLabel.setText(types[combo.getSelectedIndex()].getFpga());
		cpuLabel.setText(types[combo.getSelectedIndex()].getCpu());
		memoryLabel.setText(types[combo.getSelectedIndex()].getMemory());
		creditLabel.setText(Double.toString(types[combo.getSelectedIndex()]
				.getCredit()));
	}

}
