package com.renrorix.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang3.StringUtils;
import org.ini4j.Config;
import org.ini4j.Wini;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.renrorix.config.AppConfig;
import com.renrorix.io.Environment;

/**
 * The Class SettingsDialog implements the settings dialog to change application
 * user settings.
 */
public class SettingsDialog extends AnnouncementDialog2 {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 52463380707861662L;

	/** The running. */
	private boolean running = false;
	
	/** The accepted. */
	private boolean accepted = false;
	
	/** The remember. */
	private boolean remember = false;
	
	/** The show on start. */
	private boolean showOnStart = true;
	
	/** The hidden option. */
	private boolean hiddenOption = false;
	
	/** The cancel button. */
	private JButton cancelButton;
	
	/** The ok button. */
	private JButton okButton;
	
	/** The panel. */
	private final JPanel panel = new JPanel();
	
	/** The message label. */
	private JLabel messageLabel;
	
	/** The status label. */
	private JLabel statusLabel;
	
	/** The remember box. */
	private JCheckBox rememberBox;
	
	/** The hidden option box. */
	private JCheckBox hiddenOptionBox;

	/** The Logger. */
	private static Logger LOG;

	
	/** The app message strings. */
	private final static String[] strings;

	// Decodes the dialog's text strings from their encoded form.
	static {
		String[] decoded = new String[15];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 45;
		int pos = -1;
		int key = 219;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(Math.min(pos, data.length()), Math.min(pos + chunkLength, data.length())).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 112;
						break;
					case 1:
						mask = 218;
						break;
					case 2:
						mask = 133;
						break;
					case 3:
						mask = 146;
						break;
					case 4:
						mask = 60;
						break;
					case 5:
						mask = 165;
						break;
					default:
						mask = 229;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
			} else if (lastPart) {
				break;
			} else {
				data = "";
				dataLength = data.length();
				chunkLength = 4;
				pos = -1;
				key = 182;
				lastPart = true;
			}
		}
		strings = decoded;
	}
	
	/**
	 * Instantiates a new settings dialog.
	 *
	 * @param parent the parent
	 * @param title the title
	 * @param message the message
	 * @param ok the ok button label
	 * @param cancel the cancel button label
	 */
	public SettingsDialog(Frame parent, String title, String message,
			String ok, String cancel) {
		super(parent, title, true);
		LOG = LoggerFactory.getLogger(SettingsDialog.class);
		getContentPane().setFont(new Font(strings[5], Font.PLAIN, 14));
		setFont(new Font(strings[5], Font.PLAIN, 14));

		setResizable(false);
		setShowOnStart(true);
		setHiddenOption(false);
		loadSettings();

		try {
			if (Environment.isWindows()) {
				UIManager.setLookAndFeel(strings[4]);
			} else if (Environment.isLinux()) {
				// do nothing, use default L&F
			}
		} catch (Exception e) {
			// if the look and feel cannot be set, we'll keep the default
		}

		setBounds(100, 100, 614, 331);

		panel.setBorder(new EmptyBorder(0, 0, 0, 0));
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{};
		gridBagLayout.rowHeights = new int[]{};
		gridBagLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		getContentPane().setLayout(gridBagLayout);

		okButton = new JButton(ok);
		okButton.setFont(new Font(strings[5], Font.PLAIN, 14));
		okButton.addActionListener(new ApplySettingsListener(this));

		messageLabel = new JLabel(message);
		messageLabel.setFont(new Font(strings[5], Font.PLAIN, 14));
		messageLabel.setHorizontalAlignment(SwingConstants.LEFT);

		GridBagConstraints gbc_messageLabel = new GridBagConstraints();
		gbc_messageLabel.fill = GridBagConstraints.BOTH;
		gbc_messageLabel.gridwidth = 13;
		gbc_messageLabel.insets = new Insets(0, 0, 5, 5);
		gbc_messageLabel.gridx = 1;
		gbc_messageLabel.gridy = 1;
		getContentPane().add(messageLabel, gbc_messageLabel);
		okButton.setHorizontalAlignment(SwingConstants.LEFT);

		GridBagConstraints gbc_okButton = new GridBagConstraints();
		gbc_okButton.gridwidth = 13;
		gbc_okButton.fill = GridBagConstraints.BOTH;
		gbc_okButton.insets = new Insets(0, 0, 5, 5);
		gbc_okButton.gridx = 1;
		gbc_okButton.gridy = 2;
		getContentPane().add(okButton, gbc_okButton);

		cancelButton = new JButton(cancel);
		cancelButton.setFont(new Font(strings[5], Font.PLAIN, 14));
		cancelButton.addActionListener(new ResetSettingsListener(this));
		cancelButton.setHorizontalAlignment(SwingConstants.LEFT);

		GridBagConstraints gbc_cancelButton = new GridBagConstraints();
		gbc_cancelButton.fill = GridBagConstraints.BOTH;
		gbc_cancelButton.gridwidth = 13;
		gbc_cancelButton.insets = new Insets(0, 0, 5, 5);
		gbc_cancelButton.gridx = 1;
		gbc_cancelButton.gridy = 3;
		getContentPane().add(cancelButton, gbc_cancelButton);

		JButton helpButton = new JButton(strings[11]);
		helpButton.setFont(new Font(strings[5], Font.PLAIN, 14));
		helpButton.setPreferredSize(new Dimension(114, 40));
		helpButton.addActionListener(new HideSettingsListener(this));

		rememberBox = new JCheckBox(strings[0]);
		rememberBox.setFont(new Font(strings[5], Font.PLAIN, 14));
		rememberBox.setSelected(true);

		GridBagConstraints gbc_rememberBox = new GridBagConstraints();
		gbc_rememberBox.anchor = GridBagConstraints.WEST;
		gbc_rememberBox.insets = new Insets(0, 0, 5, 5);
		gbc_rememberBox.gridx = 1;
		gbc_rememberBox.gridy = 4;
		getContentPane().add(rememberBox, gbc_rememberBox);
		rememberBox.setSelected(getShowOnStart());

		hiddenOptionBox = new JCheckBox(strings[9]);
		hiddenOptionBox.setVisible(false);
		hiddenOptionBox.setEnabled(false);
		hiddenOptionBox.setFont(new Font(strings[5], Font.PLAIN, 14));

		GridBagConstraints gbc_hiddenOptionBox = new GridBagConstraints();
		gbc_hiddenOptionBox.anchor = GridBagConstraints.WEST;
		gbc_hiddenOptionBox.insets = new Insets(0, 0, 5, 5);
		gbc_hiddenOptionBox.gridx = 1;
		gbc_hiddenOptionBox.gridy = 5;
		getContentPane().add(hiddenOptionBox, gbc_hiddenOptionBox);
		hiddenOptionBox.setSelected(getHiddenOption());

		statusLabel = new JLabel(" ");

		GridBagConstraints gbc_statusLabel = new GridBagConstraints();
		gbc_statusLabel.insets = new Insets(0, 0, 5, 5);
		gbc_statusLabel.gridx = 1;
		gbc_statusLabel.gridy = 7;
		getContentPane().add(statusLabel, gbc_statusLabel);
	
		GridBagConstraints gbc_helpButton = new GridBagConstraints();
		gbc_helpButton.insets = new Insets(0, 0, 5, 5);
		gbc_helpButton.anchor = GridBagConstraints.EAST;
		gbc_helpButton.fill = GridBagConstraints.VERTICAL;
		gbc_helpButton.gridx = 13;
		gbc_helpButton.gridy = 8;
		getContentPane().add(helpButton, gbc_helpButton);
		helpButton.setActionCommand(strings[11]);

		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Gets the running flag.
	 *
	 * @return true, if successful
	 */
	public boolean getRunning() {
		return running;
	}

	/**
	 * Sets the running flag.
	 *
	 * @param running the running flag
	 */
	public void setRunning(boolean running) {
		this.running = running;
	}
	
	/**
	 * Gets the user accepted flag. Defaults to false.
	 *
	 * @return true, if successful
	 */
	public boolean getAccepted() {
		return accepted;
	}

	/**
	 * Sets the user accepted flag.
	 *
	 * @param accepted the accepted
	 */
	public void setAccepted(boolean accepted) {
		this.accepted = accepted;
	}

	/**
	 * Gets the remember user settings flag.
	 *
	 * @return true, if remember
	 */
	public boolean getRemember() {
		return remember;
	}

	/**
	 * Sets the remember user settings flag.
	 *
	 * @param remember the remember
	 */
	public void setRemember(boolean remember) {
		this.remember = remember;
	}

	/**
	 * Gets the show on start flag that indicates that the dialog should be shown
	 * on start. Defaults to true.
	 *
	 * @return true, if successful
	 */
	public boolean getShowOnStart() {
		return showOnStart;
	}

	/**
	 * Sets the show on start flag.
	 *
	 * @param showOnStart the show on start
	 */
	public void setShowOnStart(boolean showOnStart) {
		this.showOnStart = showOnStart;
	}
	
	/**
	 * Gets the hidden option checkbox flag. The checkbox is hidden and disabled.
	 * Defaults to false.
	 *
	 * @return true, if successful
	 */
	public boolean getHiddenOption() {
		return hiddenOption;
	}

	/**
	 * Sets the hidden option flag.
	 *
	 * @param hiddenOption the new hidden option
	 */
	public void setHiddenOption(boolean hiddenOption) {
		this.hiddenOption = hiddenOption;
	}

	/**
	 * Save settings.
	 */
	private void saveSettings() {
		String fileName = AppConfig.CONFIG_DIR
				+ strings[10];
		File settingsFile = new File(fileName);
		if (settingsFile.exists()) {
			try {
				Wini ini = new Wini(new File(fileName));
				Config iniConfig = new Config();
				iniConfig.setEscape(false);
				iniConfig.setStrictOperator(true);
				ini.setConfig(iniConfig);
				if (getShowOnStart()) {
					ini.put(strings[1], strings[8], strings[13]);
				} else {
					ini.put(strings[1], strings[8], strings[6]);
				}
				ini.store();
			} catch (Exception e) {
				LOG.error(strings[2], e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Load settings. Reads the show on start flag from the settings file; a
	 * missing value means the dialog is shown on start.
	 */
	private void loadSettings() {
		File settingsFile = new File(AppConfig.CONFIG_DIR
				+ strings[10]);
		if (settingsFile.exists()) {
			try {
				Wini ini = new Wini(new File(AppConfig.CONFIG_DIR
						+ strings[10]));
				Config iniConfig = new Config();
				iniConfig.setEscape(false);
				iniConfig.setStrictOperator(true);
				ini.setConfig(iniConfig);
				String displayOnStart = ini.get(strings[1], strings[8]);
				if (StringUtils.isNotBlank(displayOnStart)) {
					if (displayOnStart.equalsIgnoreCase(strings[13])) {
						setShowOnStart(true);
					} else {
						setShowOnStart(false);
					}
				} else {
					setShowOnStart(true);
				}
			} catch (Exception e) {
				LOG.error(strings[2], e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Gets the hidden option box.
	 *
	 * @param dialog the dialog
	 * @return the hidden option box
	 */
	static JCheckBox getHiddenOptionBox(SettingsDialog dialog) {
		return dialog.hiddenOptionBox;
	}

	/**
	 * Gets the remember box.
	 *
	 * @param dialog the dialog
	 * @return the remember box
	 */
	static JCheckBox getRememberBox(SettingsDialog dialog) {
		return dialog.rememberBox;
	}
	
	/**
	 * Save user settings in an INI config file.
	 *
	 * @param dialog the dialog
	 */
	static void persistSettings(SettingsDialog dialog) {
		dialog.saveSettings();
	}
	
	/**
	 * Main method that allows this class to run independently.
	 *
	 * @param args the arguments
	 */
	public static void main(String args[]) {
		try {
			SettingsDialog dialog = new SettingsDialog(new Frame(),
					strings[14], strings[3], strings[7], strings[12]);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
