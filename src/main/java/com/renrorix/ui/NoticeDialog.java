package com.renrorix.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.renrorix.io.Environment;

public class NoticeDialog extends JDialog {

	private static final long serialVersionUID = -1414389866560637011L;
	private boolean accepted = false;
	private static Logger logger;
	private boolean dismissed = false;
	private boolean deferred = false;
	JButton okButton = null;
	JButton cancelButton = null;
	private static final String[] strings;
	// Decodes the string table from two encoded blocks, each with its own key
	static  {
		String[] decoded = new String[12];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int length = "".length();
		char chunkLength = '\u000f';
		int index = -1;
		int key = 173;
		boolean secondBlock = false;
		while (true) {
			index++;
			char[] chars = data.substring(Math.min(index, data.length()), Math.min(index + chunkLength, data.length())).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 14;
						break;
					case 1:
						mask = 199;
						break;
					case 2:
						mask = 228;
						break;
					case 3:
						mask = 216;
						break;
					case 4:
						mask = 61;
						break;
					case 5:
						mask = 33;
						break;
					default:
						mask = 58;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) < length) {
				chunkLength = data.charAt(index);
				continue;
			}
			if (secondBlock) {
				break;
			}
			data = "";
			length = "".length();
			chunkLength = '\u0011';
			index = -1;
			key = 137;
			secondBlock = true;
		}
		strings = decoded;
	}
	
	public NoticeDialog(Frame frame) {
		super(frame, strings[11], true);
		getContentPane().setFont(new Font(strings[8], Font.PLAIN, 14));
		setFont(new Font(strings[8], Font.PLAIN, 14));
		setTitle(strings[11]);
		logger = LoggerFactory.getLogger(getClass());
		logger.debug("");

		try {
			if (Environment.useNativeLookAndFeel())
				UIManager.setLookAndFeel(strings[1]);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.rowHeights = new int[] {};
		gridBagLayout.columnWidths = new int[] {152, 408};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0};
		gridBagLayout.columnWeights = new double[]{0.0, 0.0};

		JPanel panel = new JPanel(gridBagLayout);
		panel.setBackground(UIManager.getColor(strings[10]));
		panel.setForeground(UIManager.getColor(strings[10]));
		panel.setBorder(new LineBorder(null, 8));

		getContentPane().add(panel, strings[4]);

		okButton = new JButton(strings[0]);
		okButton.setFont(new Font(strings[8], Font.PLAIN, 14));
		okButton.setHorizontalAlignment(SwingConstants.LEFT);
		okButton.addActionListener(new ApplyAndHideListener(this));

		JLabel lblNoticeNewerVersion = new JLabel(strings[5]);
		lblNoticeNewerVersion.setFont(new Font(strings[8], Font.PLAIN, 14));
		lblNoticeNewerVersion.setHorizontalAlignment(SwingConstants.LEFT);
		GridBagConstraints gbc_lblNoticeNewerVersion = new GridBagConstraints();
		gbc_lblNoticeNewerVersion.anchor = GridBagConstraints.WEST;
		gbc_lblNoticeNewerVersion.gridwidth = 2;
		gbc_lblNoticeNewerVersion.insets = new Insets(0, 0, 5, 0);
		gbc_lblNoticeNewerVersion.gridx = 0;
		gbc_lblNoticeNewerVersion.gridy = 0;
		panel.add(lblNoticeNewerVersion, gbc_lblNoticeNewerVersion);
		GridBagConstraints gbc_okButton = new GridBagConstraints();
		gbc_okButton.gridwidth = 2;
		gbc_okButton.fill = GridBagConstraints.BOTH;
		gbc_okButton.insets = new Insets(0, 0, 5, 0);
		gbc_okButton.gridx = 0;
		gbc_okButton.gridy = 1;
		panel.add(okButton, gbc_okButton);

		cancelButton = new JButton(strings[2]);
		cancelButton.setFont(new Font(strings[8], Font.PLAIN, 14));
		cancelButton.setHorizontalAlignment(SwingConstants.LEFT);
		cancelButton.addActionListener(new ResetAndHideListener(this));
		GridBagConstraints gbc_cancelButton = new GridBagConstraints();
		gbc_cancelButton.gridwidth = 2;
		gbc_cancelButton.fill = GridBagConstraints.BOTH;
		gbc_cancelButton.insets = new Insets(0, 0, 5, 0);
		gbc_cancelButton.gridx = 0;
		gbc_cancelButton.gridy = 2;
		panel.add(cancelButton, gbc_cancelButton);

		JButton btnRemindMeIn = new JButton(strings[6]);
		btnRemindMeIn.setFont(new Font(strings[8], Font.PLAIN, 14));
		btnRemindMeIn.setPreferredSize(new Dimension(114, 40));
		btnRemindMeIn.addActionListener(new HideDialogListener2(this));
		GridBagConstraints gbc_btnRemindMeIn = new GridBagConstraints();
		gbc_btnRemindMeIn.fill = GridBagConstraints.VERTICAL;
		gbc_btnRemindMeIn.anchor = GridBagConstraints.EAST;
		gbc_btnRemindMeIn.gridx = 1;
		gbc_btnRemindMeIn.gridy = 3;
		panel.add(btnRemindMeIn, gbc_btnRemindMeIn);

		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.gridwidth = 2;
		gbc_panel.anchor = GridBagConstraints.EAST;
		gbc_panel.gridx = 1;
		gbc_panel.gridy = 4;

		pack();

		setLocationRelativeTo(frame);
	
		addWindowListener(new HideDialogListener2(this));
	}
	
	public boolean getAccepted() {
		return accepted;
	}
	
	public void setAccepted(boolean value) {
		this.accepted = value;
	}

	public boolean getDismissed() {
		return dismissed;
	}
	
	public void setDismissed(boolean value) {
		this.dismissed = value;
	}
	
	public boolean getDeferred() {
		return deferred;
	}
	
	public void setDeferred(boolean value) {
		this.deferred = value;
	}
	
	public void refreshTexts() {
		this.okButton.setText(strings[9]);
		this.cancelButton.setText(strings[7]);
		this.setTitle(strings[3]);
	}
}
