/*
 * Shows a settings dialog with two mutually exclusive modes, each with its own group of
 * checkboxes, and saves the choices to an INI preferences file under AppConfig.basePath. The
 * constructor builds a GridBagLayout, then calls loadSettings to restore saved selections and
 * updateOkButton to decide whether OK may be pressed. Listener classes reach the private widgets,
 * the save logic and the OK refresh through the package-level static accessors at the end of the
 * class. All display text, INI section and key names, and stored values come from the strings
 * table, which the static initializer fills when the class loads. main turns the dialog's boolean
 * getters into a ProjectOptions object, serializes it with Gson and prints the JSON.
 */
package com.renrorix.ui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrorix.config.AppConfig;
import com.renrorix.io.Environment;
import com.renrorix.jobs.ReportSender;
import com.renrorix.i.Message;
import com.renrorix.i.ProjectOptions;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.ini4j.Config;
import org.ini4j.Wini;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The boolean fields are results that main reads through the getters; the checkbox and radio
 * states live in the Swing widgets and in the preferences file, not in these fields.
 */
public class SettingsDialog2 extends AnnouncementDialog2 {

	private static final long serialVersionUID = 52463380707862653L;
	/**
	 * Only the getter and setter touch this flag in this class; anything that sets it does so from
	 * outside.
	 */
	private boolean confirmed = false;
	/**
	 * main reads this after the dialog returns to choose between its two branches; it stays false
	 * unless a caller uses setTypeEnabled.
	 */
	private boolean typeEnabled = false;
	private boolean overwrite = false;
	/**
	 * Starts true, and the constructor copies it into flagBox before loadSettings may replace that
	 * selection with the saved one.
	 */
	private boolean createCopy = true;
	private boolean generateBit = true;
	private boolean synthesis = false;
	private boolean implementation = true;
	private final JPanel boxPanel = new JPanel();
	private JLabel messageLabel;
	private JCheckBox flagBox;
	/**
	 * The path given to the constructor; it sets the file radio's label and decides in
	 * updateOkButton whether OK can ever be enabled in file mode.
	 */
	private String sourcePath;
	/**
	 * Static, but the constructor assigns it, so saveSettings and loadSettings depend on at least
	 * one instance having been built.
	 */
	private static Logger log;
	private JRadioButton fileRadio;
	private JRadioButton noneRadio;
	private JCheckBox firstOptionBox;
	private JCheckBox secondOptionBox;
	private JCheckBox thirdOptionBox;
	private JCheckBox alternateBox;
	private JCheckBox alternateSubBox;
	private JSeparator separatorTop;
	private JSeparator separatorMiddle;
	private JSeparator separatorBottom;
	private JButton okButton;
	/**
	 * Filled once by the static initializer; every index used in the class must be below its 36
	 * slots.
	 */
	private static final String[] strings;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			// Sets the base path first, because the constructor's loadSettings builds the
			// preferences file path from AppConfig.basePath.
			AppConfig.basePath = strings[27];

			SettingsDialog2 dialog2 = new SettingsDialog2(new Frame(), strings[18], 
					strings[21], strings[0], strings[3],strings[6]);
			dialog2.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			// The getters below read whatever state the dialog holds once setVisible returns.
			dialog2.setVisible(true);
			ProjectOptions options = new ProjectOptions();
			// HTML escaping is off so characters such as < or & in option values reach the JSON
			// text unchanged.
			Gson gson = new GsonBuilder().disableHtmlEscaping().create();

			options.setProject("");
			
			// The pair strings[12] and strings[15] is used throughout as the value written for a
			// set and an unset flag; in this branch all four option flags come from the dialog's
			// getters.
			if (dialog2.getTypeEnabled()) {
				options.setType(strings[7]);

				if (dialog2.getImplementation()){
					options.setImplementation(strings[12]);
				}else{
					options.setImplementation(strings[15]);
				}

				if (dialog2.getSynthesis()){
					options.setSynthesis(strings[12]);
				}else{
					options.setSynthesis(strings[15]);
				}
				
				if (dialog2.getGenerateBit()){
					options.setGenerateBit(strings[12]);
				}else{
					options.setGenerateBit(strings[15]);
				}
				
				if (dialog2.getCreateCopy()){
					options.setCreateCopy(strings[12]);
				}else{
					options.setCreateCopy(strings[15]);
				}
				
				Message msg = new Message();
				msg.setCode("");
				msg.setLevel(strings[11]);
				// The Base64 payload is the same JSON that the next line prints, encoded from the
				// platform default charset bytes.
				msg.setMessage(new String(Base64.encodeBase64(gson.toJson(options).getBytes())));
				msg.setAction(strings[23]);
				System.out.println(gson.toJson(options));

			}else{
				// In this branch synthesis and createCopy are always set to the unset value,
				// whatever the dialog holds; only implementation and generateBit follow the
				// getters.
				options.setType(strings[17]);
				options.setSynthesis(strings[15]);
				options.setCreateCopy(strings[15]);
				
				if (dialog2.getImplementation()){
					options.setImplementation(strings[12]);
				}else{
					options.setImplementation(strings[15]);
				}
				
				if (dialog2.getGenerateBit()){
					options.setGenerateBit(strings[12]);
				}else{
					options.setGenerateBit(strings[15]);
				}

				
				// The project path is taken from a chooser only in this branch; the warning
				// display is turned off before the chooser is shown.
				FileChooserPanel chooser = new FileChooserPanel();
				chooser.setShowWarning(false);
				chooser.showFileChooser();
				// Only an approved choice fills the project field; on cancel the printed JSON
				// keeps the empty project set at the start of main.
				if (chooser.getResult() == JFileChooser.APPROVE_OPTION) {
					
					Message msg = new Message();
					msg.setCode("");
					msg.setLevel(strings[11]);
					options.setProject(chooser.getPath().replace("", ""));
					System.out.println(gson.toJson(options));
					
					msg.setMessage(new String(Base64.encodeBase64(gson.toJson(options).getBytes())));
					msg.setAction(strings[17]);
					
				}else{
					Message msg = new Message();
					msg.setCode("");
					msg.setLevel(strings[11]);
					msg.setAction(strings[28]);	
					System.out.println(gson.toJson(options));
				}
				
			}

		} catch (Exception e) {
			// Any exception from building the dialog, serializing or choosing a file ends main
			// after its stack trace is printed.
			e.printStackTrace();
		}
	}

	/**
	 * The constructor's message argument is shown in the top label, and path becomes sourcePath;
	 * message2 and message3 are not read here.
	 */
	public SettingsDialog2(Frame parent, String title, String message, String message2, String message3,
			String path) {
		super(parent, title, true);

		sourcePath = path;
		log = LoggerFactory.getLogger(SettingsDialog.class);

		getContentPane().setFont(new Font(strings[24], Font.PLAIN, 14));

		setFont(new Font(strings[24], Font.PLAIN, 14));

		setResizable(false);

		try {

			// The look and feel is changed only on Windows; any failure is ignored, so the dialog
			// keeps the current look.
			if (Environment.isWindows()) {
				UIManager.setLookAndFeel(strings[5]);

			} else if (Environment.isMac()) {
			}

		} catch (Exception e) {
		}

		setBounds(100, 100, 604, 463);

		boxPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		boxPanel.setLayout(new BoxLayout(boxPanel, BoxLayout.X_AXIS));

		GridBagLayout gridBagLayout = new GridBagLayout();
		// Sixteen column widths and sixteen row weights are given; the extra Double.MIN_VALUE
		// entry lets the last column and row take leftover space, and row 3's weight of 1.0 makes
		// that row absorb vertical slack.
		gridBagLayout.columnWidths = new int[] { 23, 22, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0 };
		gridBagLayout.rowHeights = new int[] {};
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
				Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 1.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
				Double.MIN_VALUE };
		getContentPane().setLayout(gridBagLayout);

		messageLabel = new JLabel(message);
		messageLabel.setFont(new Font(strings[24], Font.PLAIN, 14));
		messageLabel.setHorizontalAlignment(SwingConstants.LEFT);
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.fill = GridBagConstraints.BOTH;
		gbc_lblNewLabel_1.gridwidth = 11;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 1;
		gbc_lblNewLabel_1.gridy = 1;
		getContentPane().add(messageLabel, gbc_lblNewLabel_1);

		String buttonText = strings[22];
		// With no source path the radio shows strings[22]; otherwise strings[13] is followed by
		// the file's name only, not its full path, so "/tmp/a/b.x" adds "b.x".
		if (StringUtils.isNotBlank(sourcePath)) {
			File file2 = new File(sourcePath);
			buttonText = strings[13] + file2.getName();
		}
		fileRadio = new JRadioButton(buttonText);
		// Choosing the file mode runs EnableFieldsListener; the radio starts selected, so file
		// mode is the default before loadSettings runs.
		fileRadio.addActionListener(new EnableFieldsListener(this));
		fileRadio.setHorizontalAlignment(SwingConstants.CENTER);
		fileRadio.setFont(new Font(strings[24], Font.PLAIN, 14));
		fileRadio.setSelected(true);
		GridBagConstraints gbc_radioButton = new GridBagConstraints();
		gbc_radioButton.gridwidth = 11;
		gbc_radioButton.anchor = GridBagConstraints.WEST;
		gbc_radioButton.insets = new Insets(0, 0, 5, 5);
		gbc_radioButton.gridx = 1;
		gbc_radioButton.gridy = 3;
		getContentPane().add(fileRadio, gbc_radioButton);

		firstOptionBox = new JCheckBox(strings[30]);
		// This box also receives RefreshFieldsListener later in the constructor, so two listeners
		// react to each click.
		firstOptionBox.addActionListener(new RefreshConnectionListener(this));
		firstOptionBox.setFont(new Font(strings[24], Font.PLAIN, 14));
		GridBagConstraints gbc_openConnection = new GridBagConstraints();
		gbc_openConnection.anchor = GridBagConstraints.WEST;
		gbc_openConnection.gridwidth = 10;
		gbc_openConnection.insets = new Insets(0, 0, 5, 5);
		gbc_openConnection.gridx = 2;
		gbc_openConnection.gridy = 4;
		getContentPane().add(firstOptionBox, gbc_openConnection);

		secondOptionBox = new JCheckBox(strings[14]);
		secondOptionBox.addActionListener(new RefreshGroupListener(this));
		secondOptionBox.setFont(new Font(strings[24], Font.PLAIN, 14));
		GridBagConstraints gbc_makeToGroup = new GridBagConstraints();
		gbc_makeToGroup.gridwidth = 10;
		gbc_makeToGroup.anchor = GridBagConstraints.WEST;
		gbc_makeToGroup.insets = new Insets(0, 0, 5, 5);
		gbc_makeToGroup.gridx = 2;
		gbc_makeToGroup.gridy = 5;
		getContentPane().add(secondOptionBox, gbc_makeToGroup);

		// Putting both radios in one ButtonGroup keeps exactly one mode selected once either is
		// chosen.
		ButtonGroup group = new ButtonGroup();
		group.add(fileRadio);

		thirdOptionBox = new JCheckBox(strings[9]);
		thirdOptionBox.setHorizontalAlignment(SwingConstants.CENTER);
		thirdOptionBox.setFont(new Font(strings[24], Font.PLAIN, 14));
		GridBagConstraints gbc_removeAfter = new GridBagConstraints();
		gbc_removeAfter.gridwidth = 10;
		gbc_removeAfter.anchor = GridBagConstraints.WEST;
		gbc_removeAfter.insets = new Insets(0, 0, 5, 5);
		gbc_removeAfter.gridx = 2;
		gbc_removeAfter.gridy = 6;
		getContentPane().add(thirdOptionBox, gbc_removeAfter);

		separatorBottom = new JSeparator();
		separatorBottom.setPreferredSize(new Dimension(300, 10));
		separatorBottom.setForeground(Color.DARK_GRAY);
		separatorBottom.setBackground(Color.DARK_GRAY);
		GridBagConstraints gbc_separator = new GridBagConstraints();
		gbc_separator.anchor = GridBagConstraints.WEST;
		gbc_separator.gridwidth = 11;
		gbc_separator.insets = new Insets(0, 0, 5, 5);
		gbc_separator.gridx = 2;
		gbc_separator.gridy = 7;
		getContentPane().add(separatorBottom, gbc_separator);

		flagBox = new JCheckBox(strings[25]);
		flagBox.setFont(new Font(strings[24], Font.PLAIN, 14));
		flagBox.setSelected(true);
		GridBagConstraints gbc_saReport = new GridBagConstraints();
		gbc_saReport.gridwidth = 11;
		gbc_saReport.anchor = GridBagConstraints.WEST;
		gbc_saReport.insets = new Insets(0, 0, 5, 5);
		gbc_saReport.gridx = 2;
		gbc_saReport.gridy = 8;
		getContentPane().add(flagBox, gbc_saReport);

		// Replaces the true set two lines above with createCopy, which defaults to true;
		// loadSettings may change it again.
		flagBox.setSelected(getCreateCopy());

		separatorTop = new JSeparator();
		separatorTop.setBackground(Color.DARK_GRAY);
		separatorTop.setForeground(Color.DARK_GRAY);
		separatorTop.setPreferredSize(new Dimension(400, 10));
		GridBagConstraints gbc_separator_1 = new GridBagConstraints();
		gbc_separator_1.gridwidth = 14;
		gbc_separator_1.insets = new Insets(0, 0, 5, 0);
		gbc_separator_1.gridx = 0;
		gbc_separator_1.gridy = 9;
		gbc_separator_1.fill = GridBagConstraints.BOTH;
		gbc_separator_1.weighty = 1;
		getContentPane().add(separatorTop, gbc_separator_1);

		noneRadio = new JRadioButton(strings[1]);
		noneRadio.addActionListener(new DisableFieldsListener(this));
		noneRadio.setVerticalAlignment(SwingConstants.BOTTOM);
		noneRadio.setHorizontalAlignment(SwingConstants.LEFT);
		noneRadio.setFont(new Font(strings[24], Font.PLAIN, 14));
		GridBagConstraints gbc_noneRadio = new GridBagConstraints();
		gbc_noneRadio.gridwidth = 11;
		gbc_noneRadio.anchor = GridBagConstraints.WEST;
		gbc_noneRadio.insets = new Insets(0, 0, 5, 5);
		gbc_noneRadio.gridx = 1;
		gbc_noneRadio.gridy = 10;
		getContentPane().add(noneRadio, gbc_noneRadio);

		group.add(noneRadio);

		alternateBox = new JCheckBox(strings[14]);
		alternateBox.addActionListener(new RefreshStatusListener(this));
		alternateBox.setFont(new Font(strings[24], Font.PLAIN, 14));
		GridBagConstraints gbc_modifyToCD = new GridBagConstraints();
		gbc_modifyToCD.gridwidth = 10;
		gbc_modifyToCD.anchor = GridBagConstraints.WEST;
		gbc_modifyToCD.insets = new Insets(0, 0, 5, 5);
		gbc_modifyToCD.gridx = 2;
		gbc_modifyToCD.gridy = 11;
		getContentPane().add(alternateBox, gbc_modifyToCD);

		alternateSubBox = new JCheckBox(strings[9]);
		alternateSubBox.setHorizontalAlignment(SwingConstants.CENTER);
		alternateSubBox.setFont(new Font(strings[24], Font.PLAIN, 14));
		GridBagConstraints gbc_removeBefore = new GridBagConstraints();
		gbc_removeBefore.gridwidth = 10;
		gbc_removeBefore.anchor = GridBagConstraints.WEST;
		gbc_removeBefore.insets = new Insets(0, 0, 5, 5);
		gbc_removeBefore.gridx = 2;
		gbc_removeBefore.gridy = 12;
		getContentPane().add(alternateSubBox, gbc_removeBefore);

		separatorMiddle = new JSeparator();
		separatorMiddle.setPreferredSize(new Dimension(400, 10));
		separatorMiddle.setForeground(Color.DARK_GRAY);
		separatorMiddle.setBackground(Color.DARK_GRAY);
		GridBagConstraints gbc_separator_3 = new GridBagConstraints();
		gbc_separator_3.fill = GridBagConstraints.HORIZONTAL;
		gbc_separator_3.gridwidth = 14;
		gbc_separator_3.insets = new Insets(0, 0, 5, 0);
		gbc_separator_3.gridx = 0;
		gbc_separator_3.gridy = 13;
		getContentPane().add(separatorMiddle, gbc_separator_3);

		okButton = new JButton(strings[10]);
		// SaveOptionsListener gets the dialog so it can reach the private save logic through
		// storeSettings.
		okButton.addActionListener(new SaveOptionsListener(this));
		okButton.setPreferredSize(new Dimension(114, 40));
		okButton.setFont(new Font(strings[24], Font.PLAIN, 14));
		okButton.setActionCommand(strings[19]);
		GridBagConstraints gbc_okButton = new GridBagConstraints();
		gbc_okButton.insets = new Insets(0, 0, 5, 5);
		gbc_okButton.gridx = 12;
		gbc_okButton.gridy = 14;
		getContentPane().add(okButton, gbc_okButton);

		firstOptionBox.addActionListener(new RefreshFieldsListener(this));
		secondOptionBox.addActionListener(new RefreshTargetListener(this));
		thirdOptionBox.addActionListener(new RefreshPathListener(this));

		JButton cancelButton = new JButton(strings[19]);
		cancelButton.setFont(new Font(strings[24], Font.PLAIN, 14));
		cancelButton.setPreferredSize(new Dimension(114, 40));
		cancelButton.addActionListener(new HideConnectionListener(this));

		GridBagConstraints gbc_button = new GridBagConstraints();
		gbc_button.insets = new Insets(0, 0, 5, 5);
		gbc_button.fill = GridBagConstraints.BOTH;
		gbc_button.gridx = 13;
		gbc_button.gridy = 14;
		getContentPane().add(cancelButton, gbc_button);
		cancelButton.setActionCommand(strings[19]);
		// OK starts disabled, then loadSettings restores saved selections and updateOkButton
		// recomputes the state from them; reversing the last two calls would base the button on
		// the unloaded defaults.
		okButton.setEnabled(false);
		loadSettings();
		updateOkButton();
		// pack resizes the dialog to its preferred layout size, replacing the earlier setBounds
		// dimensions, before it is centred on the parent.
		pack();
		setLocationRelativeTo(parent);
		// When ReportSender.getInstances() returns null, the inherited setSharedStrings is given a
		// fresh five-element array.
		if (ReportSender.getInstances() == null) {
			setSharedStrings(new String[5]);
		}

	}

	public boolean getConfirmed() {
		return confirmed;
	}

	public void setConfirmed(boolean confirm) {
		confirmed = confirm;
	}

	public boolean getTypeEnabled() {
		return typeEnabled;
	}

	public void setTypeEnabled(boolean typeEnabled) {
		this.typeEnabled = typeEnabled;
	}

	public boolean getOverwrite() {
		return overwrite;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public boolean getCreateCopy() {
		return createCopy;
	}

	public void setCreateCopy(boolean createCopy) {
		this.createCopy = createCopy;
	}
	
	public boolean getSynthesis() {
		return synthesis;
	}

	public void setSynthesis(boolean synthesis) {
		this.synthesis = synthesis;
	}
	
	public boolean getGenerateBit() {
		return generateBit;
	}

	public void setGenerateBit(boolean generateBit) {
		this.generateBit = generateBit;
	}
	
	public boolean getImplementation() {
		return implementation;
	}

	public void setImplementation(boolean implementation) {
		this.implementation = implementation;
	}

	/**
	 * Updates the status of the dialog ok button according to user actions
	 * 
	 */
	private void updateOkButton() {

		// In file mode the result depends on the three option boxes as a truth table (first,
		// second, third): 000, 001 and 101 disable OK; 100, 110 and 111 enable it; 010 and 011
		// enable it unless the lower-cased source path ends with strings[4]. With no saved file,
		// all three start unchecked, so OK starts disabled.
		if (fileRadio.isSelected()) {
			// A blank source path disables OK in file mode before any checkbox is looked at, which
			// also keeps the suffix tests below from running on a null path.
			if (StringUtils.isBlank(sourcePath)) {
				okButton.setEnabled(false);
				return;
			}
			if (!firstOptionBox.isSelected() && !secondOptionBox.isSelected()
					&& !thirdOptionBox.isSelected()) {
				okButton.setEnabled(false);
				return;
			}
			if (!firstOptionBox.isSelected() && !secondOptionBox.isSelected()
					&& thirdOptionBox.isSelected()) {
				okButton.setEnabled(false);
				return;
			}
			if (!firstOptionBox.isSelected() && secondOptionBox.isSelected()
					&& !thirdOptionBox.isSelected()) {
				// The path is lower-cased before the suffix test against strings[4], so "A.XYZ"
				// and "a.xyz" give the same answer.
				if (sourcePath.toLowerCase().endsWith(strings[4])) {
					okButton.setEnabled(false);
					return;
				} else {
					okButton.setEnabled(true);
					return;
				}
			}
			if (!firstOptionBox.isSelected() && secondOptionBox.isSelected()
					&& thirdOptionBox.isSelected()) {
				if (sourcePath.toLowerCase().endsWith(strings[4])) {
					okButton.setEnabled(false);
					return;
				} else {
					okButton.setEnabled(true);
					return;
				}
			}
			if (firstOptionBox.isSelected() && !secondOptionBox.isSelected()
					&& !thirdOptionBox.isSelected()) {
				okButton.setEnabled(true);
				return;
			}
			if (firstOptionBox.isSelected() && !secondOptionBox.isSelected()
					&& thirdOptionBox.isSelected()) {
				okButton.setEnabled(false);
				return;
			}
			if (firstOptionBox.isSelected() && secondOptionBox.isSelected()
					&& !thirdOptionBox.isSelected()) {
				okButton.setEnabled(true);
				return;
			}
			// Reached only when all three boxes are checked, since every other combination
			// returned above.
			okButton.setEnabled(true);
			return;
		}
		// Outside file mode OK depends only on alternateBox; alternateSubBox alone never enables
		// it.
		if (alternateBox.isSelected()) {
			okButton.setEnabled(true);
			return;
		}
		
		okButton.setEnabled(false);
	}

	/**
	 * Saves the dialog selections into the preference file, if it exists.
	 * 
	 */
	private void saveSettings() {
		// Nothing is written unless the preferences file already exists; the file is never created
		// here.
		String configPath = AppConfig.basePath + strings[29];

		if (new File(configPath).exists()) {

			try {
				Wini ini = new Wini(new File(configPath));
				Config config = new Config();
				// Wini reads the file in its constructor, so this config governs how store writes
				// the values back.
				config.setEscape(false);
				config.setStrictOperator(true);
				ini.setConfig(config);

				// Only the selected mode's keys are written; the other mode's keys keep whatever
				// values the file already had.
				if (fileRadio.isSelected()) 
				{
					// Records the mode as strings[35] for file mode or strings[6] otherwise;
					// loadSettings compares the same two values ignoring case.
					ini.put(strings[8], strings[32], strings[35]);
					if (firstOptionBox.isSelected()) {
						ini.put(strings[8], strings[20],
								strings[12]);
					} else {
						ini.put(strings[8], strings[20],
								strings[15]);
					}

					if (secondOptionBox
							.isSelected()) {
						ini.put(strings[8], strings[2],
								strings[12]);
					} else {
						ini.put(strings[8], strings[2],
								strings[15]);
					}

					if (thirdOptionBox
							.isSelected()) {
						ini.put(strings[8], strings[33],
								strings[12]);
					} else {
						ini.put(strings[8], strings[33],
								strings[15]);
					}
					
					if (flagBox.isSelected()) {
						ini.put(strings[8], strings[16],
								strings[12]);
					} else {
						ini.put(strings[8], strings[16],
								strings[15]);
					}
				}else
				{
					ini.put(strings[8], strings[32], strings[6]);
					
					if (alternateBox.isSelected()) {
						ini.put(strings[8], strings[34],
								strings[12]);
					} else {
						ini.put(strings[8], strings[34],
								strings[15]);
					}
					
					if (alternateSubBox.isSelected()) {
						ini.put(strings[8], strings[31],
								strings[12]);
					} else {
						ini.put(strings[8], strings[31],
								strings[15]);
					}
				}	

				ini.store();
			} catch (Exception e) {
				// Failures are logged and swallowed, so the caller cannot tell whether the
				// settings were stored.
				log.error(strings[26], e.getMessage(), e);
			}

		}
	}

	/**
	 * Loads the preference file, if it exists, and updates the dialog state.
	 * 
	 */
	private void loadSettings() {
		// A missing file leaves the constructor's defaults untouched: file mode selected, the
		// three option boxes unchecked and flagBox following createCopy.
		File preferencesFile = new File(AppConfig.basePath + strings[29]);
		if (preferencesFile.exists()) {
			try {
				Wini ini = new Wini(new File(AppConfig.basePath + strings[29]));
				Config config = new Config();
				config.setEscape(false);
				config.setStrictOperator(true);
				ini.setConfig(config);
				// A blank or missing mode key, or a value matching neither mode, selects file mode
				// but leaves every box's enabled state as it was.
				String option_string = ini.get(strings[8],
						strings[32]);
				if (StringUtils.isNotBlank(option_string)) {
					if (option_string.equalsIgnoreCase(strings[35])) {
						// setSelected fires no ActionEvent, so the enable and disable listeners do
						// not run; that is why the enabled states are set here by hand.
						fileRadio.setSelected(true);
						noneRadio.setSelected(false);
						firstOptionBox.setEnabled(true);
						secondOptionBox.setEnabled(true);
						thirdOptionBox.setEnabled(true);
						flagBox.setEnabled(true);
						alternateSubBox.setEnabled(false);
						alternateBox.setEnabled(false);
					} else {
						if (option_string.equalsIgnoreCase(strings[6])) {
							fileRadio.setSelected(false);
							noneRadio.setSelected(true);
							firstOptionBox.setEnabled(false);
							secondOptionBox.setEnabled(false);
							thirdOptionBox.setEnabled(false);
							flagBox.setEnabled(false);
							alternateSubBox.setEnabled(true);
							alternateBox.setEnabled(true);
						} else {
							fileRadio.setSelected(true);
							noneRadio.setSelected(false);
						}
					}
				} else {
					fileRadio.setSelected(true);
					noneRadio.setSelected(false);
				}
				String option2_string = ini.get(strings[8],
						strings[20]);
				// For each box, a non-blank value checks it only if it equals strings[12] ignoring
				// case; any other value, including strings[15], unchecks it.
				if (StringUtils.isNotBlank(option2_string)) {
					if (option2_string.equalsIgnoreCase(strings[12])) {
						firstOptionBox.setSelected(true);
					} else {
						firstOptionBox.setSelected(false);
					}
				} else {
					// A missing or blank value defaults to checked for the three option boxes and
					// flagBox, but to unchecked for the two alternate boxes below.
					firstOptionBox.setSelected(true);
				}
				String option3_string = ini.get(strings[8],
						strings[2]);
				if (StringUtils.isNotBlank(option3_string)) {
					if (option3_string.equalsIgnoreCase(strings[12])) {
						secondOptionBox.setSelected(true);
					} else {
						secondOptionBox.setSelected(false);
					}
				} else {
					secondOptionBox.setSelected(true);
				}
				String option4_string = ini.get(strings[8],
						strings[33]);
				if (StringUtils.isNotBlank(option4_string)) {
					if (option4_string.equalsIgnoreCase(strings[12])) {
						thirdOptionBox.setSelected(true);
					} else {
						thirdOptionBox.setSelected(false);
					}
				} else {
					thirdOptionBox.setSelected(true);
				}
				String option5_string = ini.get(strings[8],
						strings[16]);
				if (StringUtils.isNotBlank(option5_string)) {
					if (option5_string.equalsIgnoreCase(strings[12])) {
						flagBox.setSelected(true);
					} else {
						flagBox.setSelected(false);
					}
				} else {
					flagBox.setSelected(true);
				}
				
				String option6_string = ini.get(strings[8],
						strings[34]);
				if (StringUtils.isNotBlank(option6_string)) {
					if (option6_string.equalsIgnoreCase(strings[12])) {
						alternateBox.setSelected(true);
					} else {
						alternateBox.setSelected(false);
					}
				} else {
					alternateBox.setSelected(false);
				}
				
				String option7_string = ini.get(strings[8],
						strings[31]);
				if (StringUtils.isNotBlank(option7_string)) {
					if (option7_string.equalsIgnoreCase(strings[12])) {
						alternateSubBox.setSelected(true);
					} else {
						alternateSubBox.setSelected(false);
					}
				} else {
					alternateSubBox.setSelected(false);
				}
				
			} catch (Exception e) {
				// As in saveSettings, an error is logged and the boxes keep the states they had
				// before the failing read.
				log.error(strings[26], e.getMessage(), e);
			}
		}
	}

	// Accessors used by the dialog's listener classes.
	static JCheckBox getFirstOptionBox(SettingsDialog2 dialog) {
		// These static accessors let the listener classes reach private widgets and methods
		// without changing their visibility.
		return dialog.firstOptionBox;
	}

	static JCheckBox getSecondOptionBox(SettingsDialog2 dialog) {
		return dialog.secondOptionBox;
	}

	static JCheckBox getThirdOptionBox(SettingsDialog2 dialog) {
		return dialog.thirdOptionBox;
	}

	static JCheckBox getFlagBox(SettingsDialog2 dialog) {
		return dialog.flagBox;
	}

	static JCheckBox getAlternateSubBox(SettingsDialog2 dialog) {
		return dialog.alternateSubBox;
	}

	static JCheckBox getAlternateBox(SettingsDialog2 dialog) {
		return dialog.alternateBox;
	}

	/**
	 * Listeners call this after each checkbox or radio change so OK always reflects the current
	 * combination.
	 */
	static void refreshOkButton(SettingsDialog2 dialog) {
		dialog.updateOkButton();
	}

	static JRadioButton getFileRadio(SettingsDialog2 dialog) {
		return dialog.fileRadio;
	}

	static void storeSettings(SettingsDialog2 dialog) {
		dialog.saveSettings();
	}

	static {
		// Decodes the string table used by this dialog.
		String[] decoded = new String[36];
		// Pre-filling with empty strings means an index never reached by the decoder reads as ""
		// rather than null.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// Each chunk's length is a char: the first is set here, and every later one is the
		// character in packed just past the previous chunk.
		char chunkLength = '^';
		int position = -1;
		// The first pass uses key 27 with stage -1; when its input runs out, the default case
		// resets the input and length, and the second pass uses key 226 with stage 0. Stage 0
		// stores the finished table when its input ends.
		outer: while (true) {
			int key = 27;
			position++;
			String chunk = packed.substring(Math.min(position, packed.length()), Math.min(position + chunkLength, packed.length()));
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				while (true) {
					// A chunk is finished once every character has been transformed; the result is
					// interned and stored at the next free slot.
					if (chars.length <= index) {
						String value = new String(chars).intern();
						switch (stage) {
						case 0:
							decoded[count++] = value;
							if ((position += chunkLength) < packedLength) {
								chunkLength = packed.charAt(position);
								break;
							}
							strings = decoded;
							break outer;
						default:
							decoded[count++] = value;
							if ((position += chunkLength) < packedLength) {
								chunkLength = packed.charAt(position);
								continue outer;
							}
							packed = "";
							packedLength = "".length();
							chunkLength = '\u0012';
							position = -1;
							break;
						}
						key = 226;
						position++;
						chunk = packed.substring(Math.min(position, packed.length()), Math.min(position + chunkLength, packed.length()));
						stage = 0;
						break;
					}
					int mask;
					// Characters are transformed in place with a mask that cycles through seven
					// values by index, so index 7 reuses the mask of index 0.
					switch (index % 7) {
					case 0:
						mask = 100;
						break;
					case 1:
						mask = 116;
						break;
					case 2:
						mask = 189;
						break;
					case 3:
						mask = 247;
						break;
					case 4:
						mask = 244;
						break;
					case 5:
						mask = 141;
						break;
					default:
						mask = 67;
						break;
					}
					// Each character is XORed with the pass key combined with the position's mask;
					// for example, index 1 of the first pass uses 27 ^ 116.
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				}
			}
		}
	}

}
