/*
 * Builds a dialog for choosing a server type to buy. It shows that type's price, specs, tool-chain
 * costs, the total, the user's credit and expiry, and it enables the buy button only when the
 * credit covers the total. The constructor fills a GridBagLayout panel, loads the combo from the
 * ServerType array in array order and hands this dialog to several listeners. It then preselects a
 * type and starts a one-second timer task. updateDetails, reached through refreshDetails, uses the
 * combo's selected index as an index into that same array, so the two must stay aligned. The
 * timer, the countdown and every display string in texts are static and shared by all instances.
 */
package com.renrorix.ui;

import com.renrorix.config.AppConfig;
import com.renrorix.i.ServerType;
import com.renrorix.io.Environment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.util.Timer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every visible string, and the font family texts[22], comes from the static texts array. Its
 * indexes 0 to 30 are fixed positions, so reordering the decoded entries changes what each
 * component shows.
 */
public class ServerPurchaseDialog extends AnnouncementDialog2 {

    /**
     * Changed only through setSpotMode. The constructor's spotMode parameter only sets the
     * checkbox's initial state and never writes this field, so it stays false until the setter is
     * called.
     */
    private boolean spotMode = false;
    /**
     * Only stored and returned by the accessors here; no code in this class reads it.
     */
    private String selectedServer;
    /**
     * Chooses which branch of updateDetails runs, and starts out true. The main behavioural
     * difference is that the true branch shows the spot price in creditLabel when spot is ticked.
     */
    private boolean liveUpdates = true;

    private static final long serialVersionUID = -1414389866560637011L;
    /**
     * Static, and reassigned by every constructor call, so all instances share the most recently
     * created logger.
     */
    private static Logger logger;
    /**
     * Static, so each new dialog replaces the reference with a fresh Timer; the constructor does
     * not cancel the timer already held here.
     */
    private static Timer refreshTimer;
    /**
     * Static countdown shared by all instances: set to 5, or to -1 in the texts[26] app mode, and
     * read or decremented only through the static accessors.
     */
    private static int countdown;

    /**
     * Item i is serverTypes[i].getServerType(), and updateDetails relies on that index match.
     */
    final JComboBox<String> serverCombo = new JComboBox<String>();
    final JButton buyButton;
    final JCheckBox spotCheckBox;
    final JLabel specsLabel;
    final JLabel creditLabel;

    /**
     * Labels that updateDetails rewrites whenever the selection or the spot state is refreshed.
     */
    JLabel descriptionLabel;
    JLabel toolChain1Label;
    JLabel toolChain1CreditLabel;
    JLabel expiryLabel;
    JLabel myCreditLabel;
    JLabel toolChain2Label;
    JLabel toolChain2CreditLabel;
    JLabel totalLabel;

	/**
	 * serverTypes must hold at least one entry, because the preselection below calls
	 * setSelectedIndex(0), which throws IllegalArgumentException on an empty combo. enableSpot
	 * decides whether the spot checkbox is usable, except in the texts[26] app mode.
	 */
	public ServerPurchaseDialog(Frame owner, boolean spotMode, ServerType[] serverTypes, boolean enableSpot) {

		// Calling texts in the super call is valid because the static initializer has already run
		// when the class was initialized.
		super(owner, texts[6], true);

		buyButton = new JButton(texts[20]);
		spotCheckBox = new JCheckBox("");
		specsLabel = new JLabel(texts[24]);
		creditLabel = new JLabel("");
		descriptionLabel = new JLabel(texts[25]);
		toolChain1Label = new JLabel(texts[12]);
		toolChain1CreditLabel = new JLabel("");
		expiryLabel = new JLabel("");
		myCreditLabel = new JLabel("");
		toolChain2Label = new JLabel(texts[5]);
		toolChain2CreditLabel = new JLabel(texts[13]);
		totalLabel = new JLabel(texts[18]);
		
		// Every font in the dialog uses family texts[22] at size 14. The only exception is the
		// user-credit figure, which uses size 16.
		getContentPane().setFont(new Font(texts[22], Font.PLAIN, 14));
		
		setFont(new Font(texts[22], Font.PLAIN, 14));
		
		logger = LoggerFactory.getLogger(this.getClass());
		logger.debug("");

		// Installs look-and-feel class texts[2] only where Environment reports support; any
		// exception from setLookAndFeel is swallowed.
		try {
			if (Environment.supportsLookAndFeel()) {
				UIManager.setLookAndFeel(texts[2]);
			} else if (Environment.isFallbackPlatform()) {
			}
		} catch (Exception e) {
			// keep the default look and feel
		}

		// Closing the window disposes the dialog rather than hiding it, so each instance is
		// single-use.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		{

			GridBagLayout gridBagLayout = new GridBagLayout();
			gridBagLayout.rowHeights = new int[] {};
			gridBagLayout.columnWidths = new int[] {};
			// Only row 10, the specs row, has vertical weight and only column 1 has horizontal
			// weight, so extra space goes there. The empty height and width arrays leave the base
			// sizes to the components.
			gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0,
					0.0, 0.0 };
			gridBagLayout.columnWeights = new double[] { 0.0, 1.0, 0.0, 0.0, 0.0 };

			final JPanel panel = new JPanel(gridBagLayout);
			
			panel.setBackground(UIManager.getColor(texts[0]));

			panel.setForeground(UIManager.getColor(texts[0]));

			// The panel gets an 8-pixel line border.
			panel.setBorder(new LineBorder(null, 8));

			// A single-column grid; it is placed in the content pane under constraint texts[8]
			// further down.
			final JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new GridLayout(0, 1, 0, 0));

			getContentPane().add(panel, texts[15]);
			// One combo item per ServerType, in array order. This keeps selected index i equal to
			// array index i for updateDetails.
			for (int i = 0; i < serverTypes.length; i++) {
				serverCombo.addItem(serverTypes[i].getServerType());
			}

			GridBagConstraints gbc_serverCombo = new GridBagConstraints();

			gbc_serverCombo.gridwidth = 2;

			gbc_serverCombo.anchor = GridBagConstraints.EAST;

			gbc_serverCombo.gridx = 1;
			gbc_serverCombo.gridy = 4;

			if (Environment.supportsLookAndFeel()) {
			}

			final JLabel serverLabel = new JLabel(texts[1]);

			serverLabel.setFont(new Font(texts[22], Font.BOLD, 14));
			// The panel uses grid columns 1 to 3 and rows 0 to 14. Labels sit in column 1, values
			// in column 2 and amounts in column 3.
			final GridBagConstraints gbc_serverLabel = new GridBagConstraints();
			gbc_serverLabel.insets = new Insets(0, 0, 5, 5);
			gbc_serverLabel.gridx = 3;
			gbc_serverLabel.gridy = 0;
			panel.add(serverLabel, gbc_serverLabel);

			final JLabel serverTypesLabel = new JLabel(texts[10]);

			serverTypesLabel.setFont(new Font(texts[22], Font.BOLD, 14));

			serverTypesLabel.setHorizontalAlignment(SwingConstants.RIGHT);

			final GridBagConstraints gbc_serverTypesLabel = new GridBagConstraints();
			gbc_serverTypesLabel.insets = new Insets(0, 0, 5, 5);
			gbc_serverTypesLabel.anchor = GridBagConstraints.WEST;
			gbc_serverTypesLabel.gridx = 1;
			gbc_serverTypesLabel.gridy = 1;
			panel.add(serverTypesLabel, gbc_serverTypesLabel);

			serverCombo.setFont(new Font(texts[22], Font.PLAIN, 14));

			final GridBagConstraints gbc_serverCombo_1 = new GridBagConstraints();
			gbc_serverCombo_1.fill = GridBagConstraints.HORIZONTAL;
			gbc_serverCombo_1.insets = new Insets(0, 0, 5, 5);
			gbc_serverCombo_1.gridx = 2;
			gbc_serverCombo_1.gridy = 1;
			panel.add(serverCombo, gbc_serverCombo_1);

			// Registered before the preselection at the end of the constructor, so that selection
			// call also reaches this listener.
			serverCombo.addActionListener(new ServerTypeListener(this, serverTypes));

			// ListKeyNavigator receives this dialog, so it can act on the dialog as well as on the
			// combo.
			serverCombo.addKeyListener(new ListKeyNavigator(this));

			creditLabel.setFont(new Font(texts[22], Font.PLAIN, 14));

			final GridBagConstraints gbc_creditLabel = new GridBagConstraints();
			gbc_creditLabel.insets = new Insets(0, 0, 5, 5);
			gbc_creditLabel.gridx = 3;
			gbc_creditLabel.gridy = 1;
			panel.add(creditLabel, gbc_creditLabel);

			final JLabel spotPriceLabel = new JLabel(texts[23]);

			spotPriceLabel.setFont(new Font(texts[22], Font.BOLD, 14));

			final GridBagConstraints gbc_spotPriceLabel = new GridBagConstraints();
			gbc_spotPriceLabel.anchor = GridBagConstraints.WEST;
			gbc_spotPriceLabel.insets = new Insets(0, 0, 5, 5);
			gbc_spotPriceLabel.gridx = 1;
			gbc_spotPriceLabel.gridy = 2;
			panel.add(spotPriceLabel, gbc_spotPriceLabel);

			// The initial tick comes from the constructor parameter, not the spotMode field.
			spotCheckBox.setSelected(spotMode);

			spotCheckBox.setToolTipText(texts[27]);

			spotCheckBox.setFont(new Font(texts[22], Font.BOLD, 14));

			final GridBagConstraints gbc_spotCheckBox = new GridBagConstraints();
			gbc_spotCheckBox.anchor = GridBagConstraints.WEST;
			gbc_spotCheckBox.insets = new Insets(0, 0, 5, 5);
			gbc_spotCheckBox.gridx = 2;
			gbc_spotCheckBox.gridy = 2;

			// In the texts[26] app mode the checkbox is always disabled, whatever enableSpot says;
			// in any other mode enableSpot decides.
			if (!AppConfig.appMode.equals(texts[26])) {
				spotCheckBox.setEnabled(enableSpot);
			} else {
				spotCheckBox.setEnabled(false);

			}

			panel.add(spotCheckBox, gbc_spotCheckBox);

			spotCheckBox.addActionListener(new ServerTypeSelectListener(this, serverTypes));

			// creditLabel is plain when spot is ticked and bold otherwise. updateDetails applies
			// the same rule at its end so the font follows later toggles.
			if (spotCheckBox.isSelected()) {
				creditLabel.setFont(new Font(texts[22], Font.PLAIN, 14));
			} else {
				creditLabel.setFont(new Font(texts[22], Font.BOLD, 14));
			}

			final JLabel earningsLabel = new JLabel(texts[4]);

			earningsLabel.setFont(new Font(texts[22], Font.BOLD, 14));

			final GridBagConstraints gbc_earningsLabel = new GridBagConstraints();
			gbc_earningsLabel.anchor = GridBagConstraints.WEST;
			gbc_earningsLabel.fill = GridBagConstraints.VERTICAL;
			gbc_earningsLabel.insets = new Insets(0, 0, 5, 5);
			gbc_earningsLabel.gridx = 1;
			gbc_earningsLabel.gridy = 3;
			panel.add(earningsLabel, gbc_earningsLabel);

			toolChain1Label.setFont(new Font(texts[22], Font.PLAIN, 14));

			final GridBagConstraints gbc_earnings1Label = new GridBagConstraints();
			gbc_earnings1Label.anchor = GridBagConstraints.WEST;
			gbc_earnings1Label.insets = new Insets(0, 0, 5, 5);
			gbc_earnings1Label.gridx = 2;
			gbc_earnings1Label.gridy = 3;
			panel.add(toolChain1Label, gbc_earnings1Label);

			toolChain1CreditLabel.setFont(new Font(texts[22], Font.PLAIN, 14));

			final GridBagConstraints gbc_earning1Label = new GridBagConstraints();
			gbc_earning1Label.insets = new Insets(0, 0, 5, 5);
			gbc_earning1Label.gridx = 3;
			gbc_earning1Label.gridy = 3;
			panel.add(toolChain1CreditLabel, gbc_earning1Label);

			toolChain2Label.setFont(new Font(texts[22], Font.PLAIN, 14));

			final GridBagConstraints gbc_earnings2Label = new GridBagConstraints();
			gbc_earnings2Label.anchor = GridBagConstraints.WEST;
			gbc_earnings2Label.insets = new Insets(0, 0, 5, 5);
			gbc_earnings2Label.gridx = 2;
			gbc_earnings2Label.gridy = 4;
			panel.add(toolChain2Label, gbc_earnings2Label);

			toolChain2CreditLabel.setFont(new Font(texts[22], Font.PLAIN, 14));

			final GridBagConstraints gbc_earning2Label = new GridBagConstraints();
			gbc_earning2Label.insets = new Insets(0, 0, 5, 5);
			gbc_earning2Label.gridx = 3;
			gbc_earning2Label.gridy = 4;
			panel.add(toolChain2CreditLabel, gbc_earning2Label);

			// Rows 5 and 7 hold full-width separators that frame the total in row 6.
			final JSeparator separator0 = new JSeparator();
			separator0.setForeground(Color.BLACK);
			separator0.setBackground(Color.BLACK);
			final GridBagConstraints gbc_separator0 = new GridBagConstraints();
			gbc_separator0.gridwidth = 3;
			gbc_separator0.fill = GridBagConstraints.HORIZONTAL;
			gbc_separator0.insets = new Insets(0, 0, 5, 5);
			gbc_separator0.gridx = 1;
			gbc_separator0.gridy = 5;
			panel.add(separator0, gbc_separator0);

			final JLabel totalLabel2 = new JLabel(texts[17]);

			totalLabel2.setFont(new Font(texts[22], Font.BOLD, 14));
			final GridBagConstraints gbc_totalLabel2 = new GridBagConstraints();
			gbc_totalLabel2.anchor = GridBagConstraints.WEST;
			gbc_totalLabel2.gridwidth = 2;
			gbc_totalLabel2.insets = new Insets(0, 0, 5, 5);
			gbc_totalLabel2.gridx = 1;
			gbc_totalLabel2.gridy = 6;
			panel.add(totalLabel2, gbc_totalLabel2);

			totalLabel.setFont(new Font(texts[22], Font.PLAIN, 14));
			final GridBagConstraints gbc_totalLabel = new GridBagConstraints();
			gbc_totalLabel.insets = new Insets(0, 0, 5, 5);
			gbc_totalLabel.gridx = 3;
			gbc_totalLabel.gridy = 6;
			panel.add(totalLabel, gbc_totalLabel);
			final JSeparator separator1 = new JSeparator();
			separator1.setForeground(Color.BLACK);
			separator1.setBackground(Color.BLACK);
			final GridBagConstraints gbc_separator = new GridBagConstraints();
			gbc_separator.gridwidth = 3;
			gbc_separator.fill = GridBagConstraints.HORIZONTAL;
			gbc_separator.insets = new Insets(0, 0, 5, 5);
			gbc_separator.gridx = 1;
			gbc_separator.gridy = 7;
			panel.add(separator1, gbc_separator);
			final JLabel buyDescriptionLabel = new JLabel(texts[29]);

			buyDescriptionLabel.setFont(new Font(texts[22], Font.BOLD, 14));
			final GridBagConstraints gbc_buyDescriptionLabel = new GridBagConstraints();
			gbc_buyDescriptionLabel.anchor = GridBagConstraints.WEST;
			gbc_buyDescriptionLabel.insets = new Insets(0, 0, 5, 5);
			gbc_buyDescriptionLabel.gridx = 1;
			gbc_buyDescriptionLabel.gridy = 9;
			panel.add(buyDescriptionLabel, gbc_buyDescriptionLabel);

			if (Environment.supportsLookAndFeel()) {
			}

			buyButton.setFont(new Font(texts[22], Font.PLAIN, 14));

			buyButton.setPreferredSize(new Dimension(120, 40));

			// ConfirmListener receives this dialog. The button's enabled state is set by
			// updateDetails, which enables it only when the user's credit is at least the rounded
			// total.
			buyButton.addActionListener(new ConfirmListener(this));

			descriptionLabel.setHorizontalAlignment(SwingConstants.LEFT);

			descriptionLabel.setFont(new Font(texts[22], Font.PLAIN, 14));
			final GridBagConstraints gbc_descriptionLabel = new GridBagConstraints();
			gbc_descriptionLabel.anchor = GridBagConstraints.NORTHWEST;
			gbc_descriptionLabel.gridwidth = 2;
			gbc_descriptionLabel.insets = new Insets(0, 0, 5, 5);
			gbc_descriptionLabel.gridx = 2;
			gbc_descriptionLabel.gridy = 9;
			panel.add(descriptionLabel, gbc_descriptionLabel);

			final JLabel specsDescriptionLabel = new JLabel(texts[16]);

			specsDescriptionLabel.setFont(new Font(texts[22], Font.BOLD, 14));

			final GridBagConstraints gbc_specsDescriptionLabel = new GridBagConstraints();
			gbc_specsDescriptionLabel.anchor = GridBagConstraints.WEST;
			gbc_specsDescriptionLabel.insets = new Insets(0, 0, 5, 5);
			gbc_specsDescriptionLabel.gridx = 1;
			gbc_specsDescriptionLabel.gridy = 10;
			panel.add(specsDescriptionLabel, gbc_specsDescriptionLabel);

			specsLabel.setFont(new Font(texts[22], Font.PLAIN, 14));

			final GridBagConstraints gbc_specsLabel = new GridBagConstraints();
			gbc_specsLabel.gridwidth = 2;
			gbc_specsLabel.anchor = GridBagConstraints.WEST;
			gbc_specsLabel.insets = new Insets(0, 0, 5, 5);
			gbc_specsLabel.gridx = 2;
			gbc_specsLabel.gridy = 10;
			panel.add(specsLabel, gbc_specsLabel);

			final JLabel myCreditLabel2 = new JLabel(texts[11]);

			myCreditLabel2.setFont(new Font(texts[22], Font.BOLD, 14));
			final GridBagConstraints gbc_myCreditLabel2 = new GridBagConstraints();
			gbc_myCreditLabel2.anchor = GridBagConstraints.EAST;
			gbc_myCreditLabel2.insets = new Insets(0, 0, 5, 5);
			gbc_myCreditLabel2.gridx = 2;
			gbc_myCreditLabel2.gridy = 12;
			panel.add(myCreditLabel2, gbc_myCreditLabel2);

			myCreditLabel.setForeground(Color.BLACK);

			myCreditLabel.setFont(new Font(texts[22], Font.BOLD, 16));
			final GridBagConstraints gbc_myCreditLabel = new GridBagConstraints();
			gbc_myCreditLabel.insets = new Insets(0, 0, 5, 5);
			gbc_myCreditLabel.gridx = 3;
			gbc_myCreditLabel.gridy = 12;
			panel.add(myCreditLabel, gbc_myCreditLabel);

			expiryLabel.setFont(new Font(texts[22], Font.BOLD, 14));

			final GridBagConstraints gbc_expiryLabel = new GridBagConstraints();
			gbc_expiryLabel.gridwidth = 2;
			gbc_expiryLabel.anchor = GridBagConstraints.EAST;
			gbc_expiryLabel.insets = new Insets(0, 0, 5, 5);
			gbc_expiryLabel.gridx = 1;
			gbc_expiryLabel.gridy = 13;
			panel.add(expiryLabel, gbc_expiryLabel);

			final GridBagConstraints gbc_buyButton = new GridBagConstraints();
			gbc_buyButton.anchor = GridBagConstraints.EAST;
			gbc_buyButton.insets = new Insets(0, 0, 0, 5);
			gbc_buyButton.gridx = 2;
			gbc_buyButton.gridy = 14;
			panel.add(buyButton, gbc_buyButton);

			final JButton cancelButton = new JButton(texts[14]);

			cancelButton.setFont(new Font(texts[22], Font.PLAIN, 14));

			cancelButton.setPreferredSize(new Dimension(114, 40));

			cancelButton.addActionListener(new CancelListener(this));
			final GridBagConstraints gbc_cancelButton = new GridBagConstraints();
			gbc_cancelButton.insets = new Insets(0, 0, 0, 5);
			gbc_cancelButton.anchor = GridBagConstraints.EAST;
			gbc_cancelButton.gridx = 3;
			gbc_cancelButton.gridy = 14;
			panel.add(cancelButton, gbc_cancelButton);

			getContentPane().add(buttonPane, texts[8]);

			// Preselects the first item whose text equals AppConfig.defaultServerType, ignoring
			// case, and otherwise selects index 0. For example, with items [a, B, c] and default
			// "b", index 1 is chosen. defaultServerType must be non-null, since equalsIgnoreCase
			// is called on it.
			if (!AppConfig.defaultServerType.equalsIgnoreCase("")) {

				boolean match = false;

				for (int i = 0; i < serverCombo.getItemCount(); i++) {

					if (serverCombo.getItemAt(i).equalsIgnoreCase(AppConfig.defaultServerType)) {

						serverCombo.setSelectedIndex(i);

						match = true;
						break;
					}
				}

				// No item matched the configured default, so the first item is selected instead.
				if (!match)
					serverCombo.setSelectedIndex(0);

			} else {

				serverCombo.setSelectedIndex(0);

			}

			final JPanel footerPane = new JPanel();
			getContentPane().add(footerPane, texts[30]);
			footerPane.setLayout(new GridLayout(0, 2, 0, 0));
			// pack must come before setLocationRelativeTo, because centring on the owner uses the
			// packed size.
			pack();

			setResizable(false);

			setLocationRelativeTo(owner);

			this.addWindowListener(new WindowCloseListener(this));
		
			// The first run comes after 1000 ms, then one run every 1000 ms.
			long delay = 1000;
			long intevalPeriod = 1000;

			
				// Every construction replaces the shared timer and resets the shared countdown. A
				// second open dialog therefore restarts the count for both, since they read the
				// same static field.
				refreshTimer = new Timer();
				countdown = 5;

				// The texts[26] app mode starts the countdown at -1 instead of 5.
				if (AppConfig.appMode.equals(texts[26])) {
					countdown = -1;
				}

			
			
			// Fixed-rate scheduling runs delayed ticks in quick succession to keep the average
			// rate. java.util.Timer runs CountdownTask on its own background thread, not on the
			// Swing event thread.
			refreshTimer.scheduleAtFixedRate(new CountdownTask(this), delay, intevalPeriod);
			
		}
	}

    /**
     * Returns the field, which may differ from spotCheckBox.isSelected().
     */
    public boolean getSpotMode() {

		return spotMode;
	}

    public void setSpotMode(boolean spotMode) {

		this.spotMode = spotMode;
	}

    public String getSelectedServer() {

		return selectedServer;
	}

    public void setSelectedServer(String selectedServer) {

		this.selectedServer = selectedServer;
	}

    public boolean getLiveUpdates() {

		return liveUpdates;
	}

    /**
     * Takes effect at the next updateDetails call; nothing is refreshed here.
     */
    public void setLiveUpdates(boolean liveUpdates) {

		this.liveUpdates = liveUpdates;
	}

	/**
	 * Rebuilds every detail label from serverTypes at the combo's selected index; it expects the
	 * same array that filled the combo. Both branches compute total = server price +
	 * toolChain1Credit, plus toolChain2Credit when tool chain 2 is not texts[21]. They also colour
	 * the user's credit and show the expiry.
	 */
	private void updateDetails(ServerType[] serverTypes) {
		
		// Live branch: creditLabel follows the spot checkbox. The expiry value must be numeric
		// here, because Long.valueOf throws NumberFormatException on any other non-blank text.
		if (liveUpdates) {
			
			if (spotCheckBox.isSelected()) {
				
				// The spot price is shown when spot is ticked, otherwise the regular credit.
				creditLabel.setText(Double.toString(serverTypes[serverCombo.getSelectedIndex()].getSpotCredit()));
				
			} else {
				
				creditLabel.setText(Double.toString(serverTypes[serverCombo.getSelectedIndex()].getCredit()));
			}
			
			specsLabel.setText(serverTypes[serverCombo.getSelectedIndex()].getCpu()
					+ texts[3]
							+ serverTypes[serverCombo.getSelectedIndex()].getMemory() + texts[19]);

			descriptionLabel.setText(serverTypes[serverCombo.getSelectedIndex()].getDescription());

			toolChain1Label.setText(serverTypes[serverCombo.getSelectedIndex()].getToolChain1());

			toolChain1CreditLabel.setText(
					Double.toString(serverTypes[serverCombo.getSelectedIndex()].getToolChain1Credit()));

			
			// Despite its name, toolChain2Credit first holds the server's own price, spot or
			// regular, not getToolChain2Credit().
			String toolChain2 = serverTypes[serverCombo.getSelectedIndex()].getToolChain2();
			
			Double toolChain2Credit = 0.0;
			
			if (spotCheckBox.isSelected()) {
			toolChain2Credit = serverTypes[serverCombo.getSelectedIndex()].getSpotCredit();
			
			} else {

				toolChain2Credit = serverTypes[serverCombo.getSelectedIndex()].getCredit();
				
			}

			// Example: credit 3.5 and toolChain1Credit 1.25 give 4.75. A toolChain2Credit of 0.75
			// added below makes the total 5.5.
			Double defaultCredit = toolChain2Credit
					+ serverTypes[serverCombo.getSelectedIndex()].getToolChain1Credit();

			Double myCredit = 0.0;

			myCredit = serverTypes[serverCombo.getSelectedIndex()].getMyCredit();

			String myExpiry = serverTypes[serverCombo.getSelectedIndex()].getMyExpiryDate();

			// A tool chain 2 equal to texts[21], ignoring case, blanks both labels and adds
			// nothing to the total.
			if (toolChain2.equalsIgnoreCase(texts[21])) {

				toolChain2Label.setText("");
				toolChain2CreditLabel.setText("");
				
			} else {

				toolChain2Label.setText(serverTypes[serverCombo.getSelectedIndex()].getToolChain2());

				toolChain2CreditLabel.setText(
						Double.toString(serverTypes[serverCombo.getSelectedIndex()].getToolChain2Credit()));

				defaultCredit = defaultCredit
						+ serverTypes[serverCombo.getSelectedIndex()].getToolChain2Credit();
			}

			// The total is rounded by formatting with pattern texts[28] and parsing the text back.
			// Double.valueOf only accepts text that uses '.' as the decimal point, so the pattern
			// plus the default locale must produce that form.
			DecimalFormat decimalFormat = new DecimalFormat(texts[28]);

			defaultCredit = Double.valueOf(decimalFormat.format(defaultCredit));

			totalLabel.setText(Double.toString(defaultCredit));

			// The comparison uses the rounded total. With a total of 5.5, a credit of 5.5 enables
			// the button and 5.49 disables it.
			if (myCredit >= defaultCredit) {

				buyButton.setEnabled(true);

			} else {
				buyButton.setEnabled(false);
			}

			myCreditLabel.setText(Double.toString(Double.valueOf(decimalFormat.format(myCredit))));

			// Credit above 0 and below 10 gets RGB (230,173,18), 10 or more gets black, and zero
			// or negative gets RGB (230,68,18). For example, 0 takes the last case and 9.99 the
			// first.
			if ((myCredit > 0) && (myCredit < 10)) {

				myCreditLabel.setForeground(new Color(230, 173, 18));
				
			} else if (myCredit >= 10) {

				myCreditLabel.setForeground(new Color(0, 0, 0));

			} else {
				
				myCreditLabel.setForeground(new Color(230, 68, 18));
				
			}

			// The expiry is compared as epoch seconds against the current time divided by 1000.
			// The expiry colour is only ever set here, never reset, so once past it stays that
			// colour for later refreshes.
			if (StringUtils.isNotBlank(myExpiry)) {

				long now = System.currentTimeMillis() / 1000;

				if (now > Long.valueOf(myExpiry)) {

					expiryLabel.setForeground(new Color(230, 68, 18));
				}

				expiryLabel.setText(texts[7] + Environment.formatDate(myExpiry, texts[9]) + "");

			} else {
				
				expiryLabel.setText("");
				
			}
		} else {
		// Non-live branch: creditLabel always shows the regular credit, even though the total
		// below still uses the spot price when spot is ticked.
		creditLabel.setText(Double.toString(serverTypes[serverCombo.getSelectedIndex()].getCredit()));

		specsLabel.setText(serverTypes[serverCombo.getSelectedIndex()].getCpu()
				+ texts[3]
				+serverTypes[serverCombo.getSelectedIndex()].getMemory() + texts[19]);

		descriptionLabel.setText(serverTypes[serverCombo.getSelectedIndex()].getDescription());

		toolChain1Label.setText(serverTypes[serverCombo.getSelectedIndex()].getToolChain1());

		toolChain1CreditLabel
				.setText(Double.toString(serverTypes[serverCombo.getSelectedIndex()].getToolChain1Credit()));

		String toolChain2 = serverTypes[serverCombo.getSelectedIndex()].getToolChain2();

		Double toolChain2Credit = 0.0;

		// Same price choice as the live branch: spot price when ticked, otherwise regular credit.
		if (spotCheckBox.isSelected()) {
			toolChain2Credit = serverTypes[serverCombo.getSelectedIndex()].getSpotCredit();
			
		} else {
			toolChain2Credit = serverTypes[serverCombo.getSelectedIndex()].getCredit();
		}

		Double myCredit = 0.0;

		myCredit = serverTypes[serverCombo.getSelectedIndex()].getMyCredit();

		String myExpiry = serverTypes[serverCombo.getSelectedIndex()].getMyExpiryDate();

		Double defaultCredit = toolChain2Credit
				+ serverTypes[serverCombo.getSelectedIndex()].getToolChain1Credit();

		if (toolChain2.equalsIgnoreCase(texts[21])) {

			toolChain2Label.setText("");
			toolChain2CreditLabel.setText("");
			
		} else {

			toolChain2Label.setText(serverTypes[serverCombo.getSelectedIndex()].getToolChain2());

			toolChain2CreditLabel
					.setText(Double.toString(serverTypes[serverCombo.getSelectedIndex()].getToolChain2Credit()));

			defaultCredit = defaultCredit
					+ serverTypes[serverCombo.getSelectedIndex()].getToolChain2Credit();
		}

		DecimalFormat decimalFormat = new DecimalFormat(texts[28]);

		defaultCredit = Double.valueOf(decimalFormat.format(defaultCredit));

		totalLabel.setText(Double.toString(defaultCredit));

		if (myCredit >= defaultCredit) {

			buyButton.setEnabled(true);

		} else {
			buyButton.setEnabled(false);
		}

		myCreditLabel.setText(Double.toString(Double.valueOf(decimalFormat.format(myCredit))));

		if ((myCredit > 0) && (myCredit < 10)) {

			myCreditLabel.setForeground(new Color(230, 173, 18));
		
		} else if (myCredit >= 10) {

			myCreditLabel.setForeground(new Color(0, 0, 0));
			
		} else {
			
			myCreditLabel.setForeground(new Color(230, 68, 18));
			
		}

		// Unlike the live branch, a non-numeric expiry here blanks the label instead of being
		// parsed.
		if (StringUtils.isNotBlank(myExpiry)) {

			if (StringUtils.isNumeric(myExpiry)) {

				long now = System.currentTimeMillis() / 1000;

				if (now > Long.valueOf(myExpiry)) {

					expiryLabel.setForeground(new Color(230, 68, 18));
				}

				expiryLabel.setText(texts[7] + Environment.formatDate(myExpiry, texts[9]) + "");

			} else {

				expiryLabel.setText("");
				
			}
		} else {

			expiryLabel.setText("");
			
		}
		}
		// Runs after either branch, so the credit label's weight follows the checkbox on every
		// refresh.
		if (spotCheckBox.isSelected()) {
			
			creditLabel.setFont(new Font(texts[22], Font.PLAIN, 14));
			
		} else {
			
			creditLabel.setFont(new Font(texts[22], Font.BOLD, 14));
			
		}

	}
	
	/**
	 * Static entry point to the private updateDetails, for code outside this class in the package.
	 */
	static void refreshDetails(ServerPurchaseDialog serverPurchaseDialog, ServerType[] serverTypes) {
		
		serverPurchaseDialog.updateDetails(serverTypes);
		
	}
	
	static int getCountdown() {
		return countdown;
	}

	/**
	 * Post-decrement returns the value before the change: with countdown 5 it returns 5 and leaves
	 * 4.
	 */
	static int decrementCountdown() {
		return countdown--;
	}
  
	/**
	 * Declared after its uses, which is fine for a static field. It is assigned only when the
	 * static initializer reaches its final exit.
	 */
	private static String[] texts;
	
	// Decodes the dialog texts: two encoded blocks of length-prefixed chunks, XOR-masked with a per-block key
	static {

		// 31 slots, all prefilled with "", so a slot the decoder does not reach reads as an empty
		// string rather than null.
		String[] encStrings = new String[31];
		java.util.Arrays.fill(encStrings, "");

		int cnt = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		// The first chunk length is this initial value. Every later length is read from the
		// character that directly follows the previous chunk.
		char chunkLength = '\u0011';
		int position = -1;

		outer: while (true) {
			// Key 208 applies to the first block; key 103 is set below for the second.
			int key = 208;
			position++;
			String enc = encoded.substring(Math.min(position, encoded.length()), Math.min(position + chunkLength, encoded.length()));
			int block = -1;

			while (true) {
				char[] decStr = enc.toCharArray();
				// Each character is XORed with key ^ mask, where the mask cycles with period 7
				// over the position inside the chunk. Running the same XOR again restores the
				// input.
				for (int j = 0; j < decStr.length; j++) {
					int mask;
					switch (j % 7) {
					case 0:
						mask = 248;
						break;
					case 1:
						mask = 58;
						break;
					case 2:
						mask = 49;
						break;
					case 3:
						mask = 75;
						break;
					case 4:
						mask = 25;
						break;
					case 5:
						mask = 247;
						break;
					default:
						mask = 51;
						break;
					}
					decStr[j] = (char) (decStr[j] ^ (key ^ mask));
				}

				// cnt runs across both blocks, so the two blocks together must hold at most 31
				// chunks or the store goes out of bounds.
				encStrings[cnt++] = new String(decStr).intern();
				position += chunkLength;

				// In the second block, reaching the end publishes the array and leaves both loops;
				// otherwise the next length is read and decoding continues with key 103.
				if (block == 0) {
					if (position >= encodedLength) {
						texts = encStrings;
						break outer;
					}
					chunkLength = encoded.charAt(position);
				} else {
					// In the first block, a following length character restarts the outer loop.
					// There position++ skips that character and the key goes back to 208.
					if (position < encodedLength) {
						chunkLength = encoded.charAt(position);
						continue outer;
					}
					// After the first block ends, decoding switches to the second block with a
					// first chunk length of 12 ('\f') and restarts the position.
					encoded = "";
					encodedLength = encoded.length();
					chunkLength = '\f';
					position = -1;
				}

				// position++ skips the length character, and both substring bounds are clamped
				// with Math.min so a short last chunk cannot throw.
				key = 103;
				position++;
				enc = encoded.substring(Math.min(position, encoded.length()), Math.min(position + chunkLength, encoded.length()));
				block = 0;
			}
		}
	}
}
