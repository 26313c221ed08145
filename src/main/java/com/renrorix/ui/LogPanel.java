package com.renrorix.ui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A modal window that shows the lines of a log; its OK button closes it only once the reader has
 * scrolled to the end and ticked the acknowledgement (else the tick box turns red), Cancel closes
 * it without. isAutoScroll tells which way it was closed.
 */
class LogPanel extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JCheckBox acknowledgeBox = new JCheckBox("I have read the log");
	private final JButton bottomButton = new JButton("OK");
	private boolean autoScroll = true;

	LogPanel(Frame parent, String title, List<String> lines) {
		super(parent, title, true);
		JTextArea text = new JTextArea(String.join("\n", lines), 25, 80);
		text.setEditable(false);
		JScrollPane scrollPane = new JScrollPane(text);
		scrollPane.getVerticalScrollBar().addAdjustmentListener(new ScrollEndListener(this));
		acknowledgeBox.setEnabled(false);
		bottomButton.setEnabled(false);
		bottomButton.addActionListener(new ColorWarningListener(this));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new CancelListener2(this));
		JPanel buttons = new JPanel();
		buttons.add(acknowledgeBox);
		buttons.add(bottomButton);
		buttons.add(cancelButton);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	static JCheckBox getAcknowledgeBox(LogPanel panel) {
		return panel.acknowledgeBox;
	}

	static JButton getBottomButton(LogPanel panel) {
		return panel.bottomButton;
	}

	static boolean isAutoScroll(LogPanel panel) {
		return panel.autoScroll;
	}

	static void setAutoScroll(LogPanel panel, boolean value) {
		panel.autoScroll = value;
	}
}
