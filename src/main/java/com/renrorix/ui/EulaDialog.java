/*
 * Shows a modal license-agreement dialog with one tab per agreement unit, where the terms check
 * box and the Accept button start disabled and a per-tab state map decides what the check box
 * shows as the user switches tabs. A static block first decodes the text table that supplies every
 * label, font name, layout constraint and the Base64 icon. main builds two units from that table,
 * and the constructor lays out the labels, the tabs (each filled by an EulaLoader) and the
 * buttons. Listener classes reach the dialog's private state through the static package-private
 * accessors at the end.
 */
package com.renrorix.ui;

import com.renrorix.i.EulaJUnit;
import com.renrorix.i.EulaJson;
import com.renrorix.io.Environment;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EulaDialog extends AnnouncementDialog2
{

	private static final long serialVersionUID = -4089133495096565231L;
	private int unitCount, tabIndex;
	private final JPanel contentPanel;
	private static Logger logger;
	private JCheckBox termsCheckBox;
	private JButton acceptButton;
	private boolean accepted;
	/**
	 * Maps each tab title to a two-element array: index 0 is whether the check box is enabled on
	 * that tab, index 1 is whether it is ticked. Units with the same tab name share one entry.
	 */
	private TreeMap<String, boolean[]> tabStates;
	private String selectedTab;
	private final String termsSuffix;
	private static final String[] strings;

	// Decodes the dialog's text table from its packed form.
	static
	{
		// Slots are prefilled with empty strings, so any index the decoder does not reach reads as
		// "" rather than null.
		String[] decoded = new String[19];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 6;
		int offset = -1;
		int key = 48;
		boolean secondPart = false;

		// Reads length-prefixed chunks: the first chunk spans offset 0 to chunkLength, and the
		// character right after each chunk gives the next chunk's length. For example, with an
		// initial length of 6, the chunk is [0,6), charAt(6) holds the next length L, and the next
		// chunk is [7,7+L). After the first source runs out, the loop restarts once with a second
		// source, key and initial length.
		while (true)
		{
			++offset;
			char[] chars = packed.substring(Math.min(offset, packed.length()), Math.min(offset + chunkLength, packed.length())).toCharArray();

			for (int pos = 0; pos < chars.length; ++pos)
			{
				int mask;

				switch (pos % 7)
				{
					case 0 :
						mask = 37;
						break;
					case 1 :
						mask = 18;
						break;
					case 2 :
						mask = 46;
						break;
					case 3 :
						mask = 11;
						break;
					case 4 :
						mask = 137;
						break;
					case 5 :
						mask = 82;
						break;
					default :
						mask = 161;
				}

				// Each character is XORed with the current key combined with a mask that cycles
				// every seven positions. For example, position 0 under key 48 uses 48 ^ 37 = 21.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
			}

			decoded[count++] = new String(chars).intern();
			offset += chunkLength;

			if (offset < packedLength)
			{
				chunkLength = packed.charAt(offset);
				continue;
			}

			if (secondPart)
			{
				break;
			}

			packed = "";
			packedLength = packed.length();
			chunkLength = 2;
			offset = -1;
			key = 71;
			secondPart = true;
		}

		strings = decoded;
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args)
	{
		try
		{
			byte[] decodedIcon = Base64.decodeBase64(strings[11].getBytes());
			ByteArrayInputStream iconStream = new ByteArrayInputStream(decodedIcon);
			BufferedImage icon = ImageIO.read(iconStream);
			iconStream.close();

			ArrayList<EulaJUnit> units = buildUnits();

			EulaDialog dialog = new EulaDialog(units);
			dialog.setIconImage(icon);
			// The window's close control does nothing, so the dialog is left only through its own
			// buttons.
			dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			dialog.setResizable(false);
			dialog.setVisible(true);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static ArrayList<EulaJUnit> buildUnits()
	{
		EulaJson j2 = new EulaJson();
		EulaJUnit u1 = new EulaJUnit();
		EulaJUnit u2 = new EulaJUnit();

		String[] texts = strings;

		// Only tab names, content and terms are set; the pairing of indices to units decides which
		// text appears on which tab.
		u1.setTabName(texts[18]);
		u2.setTabName(texts[16]);

		u1.setEulaContent(texts[5]);
		u2.setEulaContent(texts[8]);

		u1.setTerms(texts[3]);
		u2.setTerms(texts[7]);

		ArrayList<EulaJUnit> units = new ArrayList<EulaJUnit>();
		units.add(u1);
		units.add(u2);

		j2.setUnits(units);
		// Returns whatever EulaJson hands back for the list it was given.
		return j2.getUnits();
	}

	private JTabbedPane createTabs(ArrayList<EulaJUnit> units, JTabbedPane tabPane)
	{
		for (EulaJUnit unit : units)
		{
			// Each tab first shows the read-only placeholder text from strings[14] in a scroll
			// pane. An EulaLoader, given the dialog, unit, text area and pane, is started before
			// the tab is added.
			JScrollPane pane = new JScrollPane();
			JTextArea textPane = new JTextArea();

			String[] texts = strings;

			textPane.setText(texts[14]);
			textPane.setFont(new Font(texts[9], Font.PLAIN, 14));
			textPane.setEditable(false);

			pane.setViewportView(textPane);

			EulaLoader loader = new EulaLoader(this, unit, textPane, pane);
			loader.start();

			tabPane.setFont(new Font(texts[9], Font.PLAIN, 14));
			tabPane.addTab(unit.getTabName(), null, pane, null);
		}

		return tabPane;
	}

	public void onTabChanged(ChangeEvent tabEvent, ArrayList<EulaJUnit> units)
	{
		// The source is assumed to be the tabbed pane the listener was attached to; any other
		// source throws ClassCastException.
		int indexNr = ((JTabbedPane) tabEvent.getSource()).getSelectedIndex();
		selectedTab = ((JTabbedPane) tabEvent.getSource()).getTitleAt(indexNr);
		// A title missing from tabStates yields null and throws on the next line; titles are
		// inserted by the constructor from the same units.
		boolean[] states = tabStates.get(selectedTab);
		termsCheckBox.setEnabled(states[0]);
		termsCheckBox.setSelected(states[1]);
		// Stays empty if no unit has the selected title, which clears the check box label.
		String newText = "";
		for (EulaJUnit u : units)
		{
			if (u.getTabName().equals(selectedTab))
			{
				newText = u.getTerms() + strings[13];
				break;
			}
		}
		termsCheckBox.setText(newText);
	}

	/**
	 * Create the dialog.
	 */
	public EulaDialog(ArrayList<EulaJUnit> units)
	{
		contentPanel = new JPanel();
		termsSuffix = strings[13];
		accepted = false;
		selectedTab = "";
		tabStates = new TreeMap<String, boolean[]>();
		unitCount = 0;
		tabIndex = 0;
		setFont(new Font(strings[9], Font.PLAIN, 14));
		this.setTitle(strings[15]);
		// The logger is static but only assigned here, so getLogger returns null until a dialog
		// has been constructed.
		logger = LoggerFactory.getLogger(this.getClass());

		boolean isWindows = false;
		boolean isLinux = false;
		// Detection failures are ignored and leave both flags false, so the default look and feel
		// is kept.
		try
		{
			if (Environment.isWindows())
			{
				isWindows = true;
			}
			else if (Environment.isLinux())
			{
				isLinux = true;
			}
		}
		catch (Exception e)
		{

		}
		try
		{
			if (isWindows)
			{
				UIManager.setLookAndFeel(strings[2]);
			}
			else if (isLinux)
			{
			}
		}
		catch (Exception e)
		{
		}
		setBounds(100, 100, 720, 500);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[0]);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[] { 0, 0 };
		gbl_contentPanel.rowHeights = new int[] {};
		gbl_contentPanel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		// Rows 2 and 3 (tabs and check box) share the extra vertical space, while the two labels
		// keep their natural height.
		gbl_contentPanel.rowWeights = new double[] { 0.0, 0.0, 1.0, 1.0, Double.MIN_VALUE };
		contentPanel.setLayout(gbl_contentPanel);
		JLabel lblWarning = new JLabel(strings[1]);
		lblWarning.setFont(new Font(strings[9], Font.BOLD, 14));
		lblWarning.setHorizontalAlignment(SwingConstants.LEFT);
		GridBagConstraints gbc_lblWarning = new GridBagConstraints();
		gbc_lblWarning.anchor = GridBagConstraints.WEST;
		gbc_lblWarning.insets = new Insets(0, 0, 5, 0);
		gbc_lblWarning.gridx = 0;
		gbc_lblWarning.gridy = 0;
		contentPanel.add(lblWarning, gbc_lblWarning);
		unitCount = units.size();
		// Requires a non-empty list; an empty one throws IndexOutOfBoundsException here.
		selectedTab = units.get(0).getTabName();
		for (EulaJUnit u : units)
		{
			String k = u.getTabName();
			tabStates.put(k, new boolean[] { false, false });
		}
		// Substitutes the unit count for the placeholder token, e.g. two units turn the token into
		// "2".
		JLabel numOfTabs = new JLabel(strings[12].replace(strings[10], String.valueOf(unitCount)));
		numOfTabs.setHorizontalAlignment(SwingConstants.LEFT);
		numOfTabs.setFont(new Font(strings[9], Font.BOLD, 14));
		GridBagConstraints gbc_lblWarning2 = new GridBagConstraints();
		gbc_lblWarning2.anchor = GridBagConstraints.WEST;
		gbc_lblWarning2.insets = new Insets(0, 0, 5, 0);
		gbc_lblWarning2.gridx = 0;
		gbc_lblWarning2.gridy = 1;
		contentPanel.add(numOfTabs, gbc_lblWarning2);
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		GridBagConstraints gbc_tabbedPane = new GridBagConstraints();
		gbc_tabbedPane.insets = new Insets(0, 0, 5, 0);
		gbc_tabbedPane.fill = GridBagConstraints.BOTH;
		gbc_tabbedPane.gridx = 0;
		gbc_tabbedPane.gridy = 2;

		// Tabs are created before the change listener is attached, so adding them fires no
		// onTabChanged calls through it.
		tabbedPane = createTabs(units, tabbedPane);

		tabbedPane.addChangeListener(new EulaTabListener(this, this, units));
		contentPanel.add(tabbedPane, gbc_tabbedPane);
		termsCheckBox = new JCheckBox("");
		termsCheckBox.setFont(new Font(strings[9], Font.PLAIN, 14));
		String newText = "";
		for (EulaJUnit u : units)
		{
			if (u.getTabName().equals(selectedTab))
			{
				newText = u.getTerms() + termsSuffix;
				break;
			}
		}
		termsCheckBox.setText(newText);
		// Starts disabled on every tab, matching the initial {false, false} state entries.
		termsCheckBox.setEnabled(false);
		termsCheckBox.addItemListener(new CheckListener(this, numOfTabs));
		GridBagConstraints gbc_termsCheckBox = new GridBagConstraints();
		gbc_termsCheckBox.anchor = GridBagConstraints.WEST;
		gbc_termsCheckBox.gridx = 0;
		gbc_termsCheckBox.gridy = 3;
		contentPanel.add(termsCheckBox, gbc_termsCheckBox);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, strings[4]);
			{
				acceptButton = new JButton(strings[17]);
				acceptButton.setFont(new Font(strings[9], Font.PLAIN, 14));
				acceptButton.setActionCommand(strings[17]);
				// Accept stays disabled until something enables it. It is still the root pane's
				// default button, so Enter triggers it once it is enabled.
				acceptButton.setEnabled(false);
				buttonPane.add(acceptButton);
				getRootPane().setDefaultButton(acceptButton);
				acceptButton.setPreferredSize(new Dimension(114, 40));
				acceptButton.addActionListener(new ModalOkListener(this));
			}
			{
				JButton cancelButton = new JButton(strings[6]);
				cancelButton.setFont(new Font(strings[9], Font.PLAIN, 14));
				cancelButton.setActionCommand(strings[6]);
				buttonPane.add(cancelButton);
				cancelButton.setPreferredSize(new Dimension(114, 40));
				cancelButton.addActionListener(new ModalCancelListener(this));
			}
		}
	}

	public boolean isAccepted()
	{
		return accepted;
	}

	public void setAccepted(boolean accepted)
	{
		this.accepted = accepted;
	}


	static Logger getLogger()
	{
		return logger;
	}

	/**
	 * The static accessors below give the listener classes in this package access to private state
	 * without public getters.
	 */
	static JCheckBox getTermsCheckBox(EulaDialog dialog)
	{
		return dialog.termsCheckBox;
	}

	static JButton getAcceptButton(EulaDialog dialog)
	{
		return dialog.acceptButton;
	}

	/**
	 * Returns the raw map of boolean[2] entries described on the tabStates field.
	 */
	@SuppressWarnings("rawtypes")
	static TreeMap getTabStates(EulaDialog dialog)
	{
		return dialog.tabStates;
	}

	static String getSelectedTab(EulaDialog dialog)
	{
		return dialog.selectedTab;
	}

	static int getUnitCount(EulaDialog dialog)
	{
		return dialog.unitCount;
	}

	static int getTabIndex(EulaDialog dialog)
	{
		return dialog.tabIndex;
	}

	static void setTabIndex(EulaDialog dialog, int index)
	{
		dialog.tabIndex = index;
	}

	/**
	 * Increments without bound, so callers that compare it with getUnitCount must apply any limit
	 * themselves.
	 */
	static void nextTabIndex(EulaDialog dialog)
	{
		dialog.tabIndex++;
	}
}
