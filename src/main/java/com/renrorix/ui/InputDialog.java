package com.renrorix.ui;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.renrorix.i.ServerType;

/**
 * A modal window to choose a server type (its FPGA, processor, memory and credit shown as it is
 * chosen) and type a name; OK only closes it with a name, Cancel closes it unconfirmed.
 */
class InputDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JTextField inputField = new JTextField(20);
	private boolean confirmed;

	InputDialog(Frame parent, String title, ServerType[] types) {
		super(parent, title, true);
		String[] names = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			names[i] = types[i].getServerType();
		}
		JComboBox<String> combo = new JComboBox<String>(names);
		JLabel fpga = new JLabel(), cpu = new JLabel(), memory = new JLabel(), credit = new JLabel();
		combo.addActionListener(new ServerSelectListener(this, fpga, types, cpu, memory, credit));
		JLabel message = new JLabel(" ");
		message.setVisible(false);
		JButton ok = new JButton("OK");
		ok.addActionListener(new MessageClearListener(this, message));
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new CloseListener(this));
		JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
		panel.add(combo);
		panel.add(inputField);
		panel.add(fpga);
		panel.add(cpu);
		panel.add(memory);
		panel.add(credit);
		panel.add(message);
		panel.add(new JLabel());
		panel.add(ok);
		panel.add(cancel);
		setContentPane(panel);
		pack();
		setLocationRelativeTo(parent);
	}

	static JTextField getInputField(InputDialog dialog) {
		return dialog.inputField;
	}

	static void setConfirmed(InputDialog dialog, boolean value) {
		dialog.confirmed = value;
	}
}
