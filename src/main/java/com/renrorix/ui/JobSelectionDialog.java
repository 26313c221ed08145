/*
 * Dialog that lists project job steps for the user to pick from, built on AnnouncementDialog2. The
 * constructor lays out a grid holding a header label, a scrolling TooltipTable backed by a
 * SettingsTableModel, and submit and close buttons whose listeners receive this dialog. loadJobs
 * must run after construction, because it writes into the table model the constructor creates; it
 * fills both the CheckBoxList of TaggedCheckBox rows and the table model's row array from the same
 * ProjectFileInfo array. Package-level static accessors hand the rows, selections, table model and
 * total count to other classes, while plain getters and setters carry job fields and state flags.
 */
package com.renrorix.ui;

import com.renrorix.io.Environment;
import com.renrorix.i.Data;
import com.renrorix.i.PayLoad;
import com.renrorix.i.ProjectFileInfo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobSelectionDialog extends AnnouncementDialog2 {

	private static final long serialVersionUID = -1414389866560637011L;

	/**
	 * Changed only through setLoaded; nothing in this class reads it.
	 */
	private boolean loaded = false;

	/**
	 * Filled once by the static initializer; the constructor and loadJobs read labels, font names,
	 * a date pattern and split or replace tokens from it by index.
	 */
	private static final String[] strings;

	static {
		// Every slot starts as an empty string, so a slot the two unpacking loops never reach
		// still holds a non-null value.
		String[] decoded = new String[17];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 2;
		int pos = -1;
		// Each pass decodes one chunk, and the char right after that chunk gives the next chunk's
		// length. Math.min clamps both substring bounds to the packed length, so the call never
		// runs past the end. Because this is a do-while, each packed source adds at least one
		// entry.
		do {
			pos++;
			decoded[count++] = decode(packed.substring(Math.min(pos, packed.length()), Math.min(pos + chunkLength, packed.length())), 25);
			pos += chunkLength;
			if (pos < packedLength)
				chunkLength = packed.charAt(pos);
		} while (pos < packedLength);

		// The second source uses the same chunk scheme with a different key, and it keeps filling
		// decoded from wherever count stopped.
		packed = "";
		packedLength = packed.length();
		chunkLength = 16;
		pos = -1;
		do {
			pos++;
			decoded[count++] = decode(packed.substring(Math.min(pos, packed.length()), Math.min(pos + chunkLength, packed.length())), 88);
			pos += chunkLength;
			if (pos < packedLength)
				chunkLength = packed.charAt(pos);
		} while (pos < packedLength);

		strings = decoded;
	}

	// Undoes the per-character XOR applied to the packed string table
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		for (int k = 0; k < chars.length; k++) {
			int mask;
			// The mask repeats every seven positions, so characters 0 and 7 share a mask. Each
			// char is XORed with key ^ mask, so applying the same key a second time gives back the
			// input.
			switch (k % 7) {
			case 0:
				mask = 12;
				break;
			case 1:
				mask = 153;
				break;
			case 2:
				mask = 198;
				break;
			case 3:
				mask = 135;
				break;
			case 4:
				mask = 227;
				break;
			case 5:
				mask = 119;
				break;
			default:
				mask = 231;
				break;
			}
			chars[k] = (char) (chars[k] ^ (key ^ mask));
		}
		// Interned, so equal decoded strings share one instance.
		return new String(chars).intern();
	}

	private String projectName = null;
	private String revision = null;
	private String status = null;
	private PayLoad payLoad = null;
	private String remarks = null;

	private static Logger logger;

	private Data data;

	/**
	 * Plain state flags, set and read only through the accessors below; no logic in this class
	 * depends on them.
	 */
	private boolean modified = false;
	private boolean readOnly = false;
	private boolean closed = false;

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getRevision() {
		return revision;
	}

	public void setRevision(String revision) {
		this.revision = revision;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public PayLoad getPayLoad() {
		return payLoad;
	}

	public void setPayLoad(PayLoad payLoad) {
		this.payLoad = payLoad;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}


	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * Static accessors give other classes in the package the dialog's internal arrays and model.
	 * They return the live references, so any change made through them affects this dialog.
	 */
	static TaggedCheckBox[] getRowsOf(JobSelectionDialog dialog) {
		return dialog.rows;
	}

	static boolean[] getSelectionsOf(JobSelectionDialog dialog) {
		return dialog.selections;
	}

	static void setSelectionsOf(JobSelectionDialog dialog, boolean[] selections) {
		dialog.selections = selections;
	}

	static SettingsTableModel getTableModelOf(JobSelectionDialog dialog) {
		return dialog.tableModel;
	}

	static int getTotalCountOf(JobSelectionDialog dialog) {
		return dialog.totalCount;
	}

	public boolean[] getSelections() {
		return selections;
	}

	public void setSelections(boolean[] selections) {
		this.selections = selections;
	}

	private String startTime = null;
	private int pageCount = 0;
	private int pageIndex = 0;
	private int rowCount = 0;

	/**
	 * A field initializer, so it runs after the superclass constructor but before the constructor
	 * body, with this dialog as owner.
	 */
	private CheckBoxList list = new CheckBoxList(this);

	/**
	 * One TaggedCheckBox per loaded job, in the same order as tableModel.rows; null until loadJobs
	 * runs.
	 */
	private TaggedCheckBox[] rows = null;

	private int totalCount = 0;

	/**
	 * Null until setSelections or setSelectionsOf assigns it.
	 */
	private boolean[] selections = null;

	private JTable table;

	private JCheckBox rowCheck;
	private JCheckBox columnCheck;
	private JCheckBox cellCheck;

	private SettingsTableModel tableModel;

	/**
	 * Reads the first totalCount entries of daliJobSteps, so the array must hold at least that
	 * many. The list model keeps any entries from an earlier call, while rows and tableModel.rows
	 * are replaced with new arrays.
	 */
	public void loadJobs(ProjectFileInfo[] daliJobSteps, int totalCount) {
		DefaultListModel listModel = (DefaultListModel) list.getModel();

		rows = new TaggedCheckBox[totalCount];

		setTotalCount(totalCount);

		for (int i = 0; i < totalCount; ++i) {
			// Takes the last piece of the split project string, splits that on strings[0] and
			// joins the first two parts, so the name must split into at least two parts for fn[1]
			// to exist.
			String[] temp = daliJobSteps[i].getProject().split("");
			String fn0 = temp[temp.length - 1];
			String[] fn = fn0.split(strings[0]);
			fn0 = fn[0] + "" + fn[1]; // project name
			boolean selected = false;

			// A job's checkbox starts checked only when its status matches strings[8], ignoring
			// case.
			if (daliJobSteps[i].getStatus().equalsIgnoreCase(strings[8]))
				selected = true;

			rows[i] = new TaggedCheckBox(this,
					daliJobSteps[i].getJobId() + strings[9] + fn0, false, selected);
			listModel.addElement(rows[i]);
		}

		// Seven columns per job: check flag, revision joined to job id, name, status, formatted
		// remarks, start time and the getEpafFound value.
		tableModel.rows = new Object[totalCount][7];

		for (int i = 0; i < totalCount; ++i) {
			String[] temp = daliJobSteps[i].getProject().split("");
			String fn = temp[temp.length - 1];
			fn = fn.replace(strings[3], "");

			// The start time is stored as seconds since the epoch and is multiplied by 1000 for
			// Date, so "1000" becomes 1,000,000 ms. A non-numeric value throws
			// NumberFormatException.
			Date startTime = new Date(Long.parseLong(daliJobSteps[i]
					.getStartTime()) * 1000);
			// A new formatter is built for each row, using the pattern in strings[11] and the JVM
			// default time zone.
			SimpleDateFormat f = new SimpleDateFormat(strings[11]);
			f.setTimeZone(TimeZone.getDefault());

			String gmt = f.format(startTime);

			// Every table row starts unchecked, whatever state the matching list checkbox has.
			tableModel.rows[i][0] = new Boolean(false);
			tableModel.rows[i][1] = daliJobSteps[i].getRevision() + strings[16] + daliJobSteps[i].getJobId();
			tableModel.rows[i][2] = fn;
			tableModel.rows[i][3] = daliJobSteps[i].getStatus();
			tableModel.rows[i][4] = Environment.formatRemarks(daliJobSteps[i].getRemarks());
			tableModel.rows[i][5] = gmt;
			tableModel.rows[i][6] = daliJobSteps[i].getEpafFound();
		}
	}

	/**
	 * Pushes the three checkboxes into the table's selection flags, then reads the flags back into
	 * the boxes. Later setters override earlier ones: column selection is applied after row
	 * selection, and cell selection last.
	 */
	public void applySelectionMode(ActionEvent e) {
	    table.setRowSelectionAllowed(rowCheck.isSelected());
	    if(!cellCheck.isEnabled())
	    	table.setColumnSelectionAllowed(!rowCheck.isSelected());
	    table.setColumnSelectionAllowed(columnCheck.isSelected());
	    if(!cellCheck.isEnabled())
	    	table.setRowSelectionAllowed(!columnCheck.isSelected());
	    table.setCellSelectionEnabled(cellCheck.isSelected());
	    // Single selection is forced whatever the checkboxes say, and cellCheck is enabled just
	    // before the read-back, so its final branch always runs.
	    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    cellCheck.setEnabled(true);

	    rowCheck.setSelected(table.getRowSelectionAllowed());
	    columnCheck.setSelected(table.getColumnSelectionAllowed());
	    if (cellCheck.isEnabled()) {
	        cellCheck.setSelected(table.getCellSelectionEnabled());
	    }
	  }

	/**
	 * Builds the whole layout and sizes the window; table rows come later from loadJobs.
	 */
	public JobSelectionDialog(Frame frame) {
		super(frame, strings[7], true);

		getContentPane().setFont(new Font(strings[4], Font.PLAIN, 14));
		setFont(new Font(strings[4], Font.PLAIN, 14));
		setTitle(strings[15]);

		// The logger is static, so each new dialog reassigns the shared field.
		logger = LoggerFactory.getLogger(this.getClass());

		logger.debug("");
		// Any look-and-feel exception is swallowed, so the dialog still opens with whatever look
		// and feel is current.
		try {
			if (Environment.useCustomLookAndFeel())
				UIManager.setLookAndFeel(strings[10]);
			else if (Environment.useDefaultLookAndFeel()) {
				// the default look and feel is kept
			}
		} catch (Exception e0) {
		}

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		GridBagLayout gbl_contentPanel = new GridBagLayout();
		// Nine grid rows, with rows 0 and 3 taking the spare vertical space; columns 0 and 1 take
		// the spare horizontal space.
		gbl_contentPanel.rowHeights = new int[] { 20, 30, 30, 30, 30, 30, 30,
				30, 30 };
		gbl_contentPanel.columnWidths = new int[] {};
		gbl_contentPanel.rowWeights = new double[] { 1.0, 0.0, 0.0, 1.0, 0.0,
				0.0, 0.0, 0.0, 0.0 };
		gbl_contentPanel.columnWeights = new double[] { 1.0, 1.0, 0.0, 0.0, 0.0, };
		JPanel contentPanel = new JPanel(gbl_contentPanel);
		contentPanel.setBackground(UIManager.getColor(strings[12]));
		contentPanel.setForeground(UIManager.getColor(strings[12]));
		contentPanel.setBorder(new LineBorder(null, 8));

		JPanel controlsPane = new JPanel();
		controlsPane.setLayout(new GridLayout(0, 1, 0, 0));

		getContentPane().add(contentPanel, strings[1]);

		tableModel = new SettingsTableModel(this);
		table = new TooltipTable(this, tableModel);
		table.setFont(new Font(strings[4], Font.PLAIN, 14));
		table.setPreferredScrollableViewportSize(new Dimension(800, 70));
		table.setFillsViewportHeight(true);
		// Preferred widths for columns 0 to 5 are 70, 150, 150, 90, 0 and 200. Column 0 is capped
		// at 70, and columns 1, 2, 3 and 5 are capped at 500 through myWidth.
		int myWidth = 0;
		table.getColumnModel().getColumn(0).setPreferredWidth(70);
		myWidth = 500;
		table.getColumnModel().getColumn(0).setMaxWidth(70);

		int myWidth2 = myWidth - 70;
		table.getColumnModel().getColumn(1).setPreferredWidth(150);
		table.getColumnModel().getColumn(1).setMaxWidth(myWidth);

		myWidth2 -= 150;
		table.getColumnModel().getColumn(2).setPreferredWidth(150);
		table.getColumnModel().getColumn(2).setMaxWidth(myWidth);
		myWidth2 -= 150;
		table.getColumnModel().getColumn(3).setPreferredWidth(90);
		table.getColumnModel().getColumn(3).setMaxWidth(myWidth);
		myWidth2 -= 90;
		// Column 4 is held at zero width, so it takes no space in the view while its remarks stay
		// in the model.
		table.getColumnModel().getColumn(4).setPreferredWidth(0);
		table.getColumnModel().getColumn(4).setMinWidth(0);
		table.getColumnModel().getColumn(4).setMaxWidth(0);
		myWidth2 -= 0;
		table.getColumnModel().getColumn(5).setPreferredWidth(200);
		table.getColumnModel().getColumn(5).setMaxWidth(myWidth);
		myWidth2 -= 200;
		table.setRowHeight(25);

		// Centring the shared header renderer affects all header cells; a separate renderer then
		// centres only the body cells of column 1.
		DefaultTableCellRenderer renderer =
				(DefaultTableCellRenderer)table.getTableHeader().getDefaultRenderer();
		renderer.setHorizontalAlignment( SwingConstants.CENTER );

		renderer =
				new DefaultTableCellRenderer();
				renderer.setHorizontalAlignment(SwingConstants.CENTER);
				table.getColumnModel().getColumn(1).setCellRenderer(renderer);

		JLabel lblNewLabel = new JLabel(strings[2]);
		lblNewLabel.setFont(new Font(strings[4], Font.BOLD, 14));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.gridwidth = 3;
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 1;
		gbc_lblNewLabel.gridy = 0;
		contentPanel.add(lblNewLabel, gbc_lblNewLabel);

		// The scroll pane spans grid columns 1 to 4 and rows 1 to 6 and fills those cells.
		JScrollPane scrollPane = new JScrollPane(table);

		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.gridwidth = 4;
		gbc_scrollPane.gridheight = 6;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 1;
		gbc_scrollPane.gridy = 1;
		contentPanel.add(scrollPane, gbc_scrollPane);

		final JButton closeBtn = new JButton(strings[14]);
		closeBtn.setFont(new Font(strings[4], Font.PLAIN, 14));
		closeBtn.setPreferredSize(new Dimension(114, 40));
		closeBtn.addActionListener(new CloseListener2(this));

		final JButton submitBtn = new JButton(strings[13]);
		submitBtn.setFont(new Font(strings[4], Font.PLAIN, 14));
		submitBtn.setPreferredSize(new Dimension(114, 40));
		submitBtn.addActionListener(new ConfirmSelectionListener(this));

		// Submit sits in grid column 3 and close in column 4, both on the bottom row 8 and aligned
		// to the east.
		GridBagConstraints gbc_btnSaveConfiguration = new GridBagConstraints();
		gbc_btnSaveConfiguration.anchor = GridBagConstraints.EAST;
		gbc_btnSaveConfiguration.insets = new Insets(0, 0, 0, 5);
		gbc_btnSaveConfiguration.gridx = 3;
		gbc_btnSaveConfiguration.gridy = 8;
		contentPanel.add(submitBtn, gbc_btnSaveConfiguration);

		GridBagConstraints gbc_btnCancelConfiguration = new GridBagConstraints();
		gbc_btnCancelConfiguration.anchor = GridBagConstraints.EAST;
		gbc_btnCancelConfiguration.gridx = 4;
		gbc_btnCancelConfiguration.gridy = 8;
		contentPanel.add(closeBtn, gbc_btnCancelConfiguration);

		GridBagConstraints gbc_controlsPane = new GridBagConstraints();
		gbc_controlsPane.gridwidth = 2;
		gbc_controlsPane.anchor = GridBagConstraints.EAST;
		gbc_controlsPane.gridx = 1;
		gbc_controlsPane.gridy = 4;
		getContentPane().add(controlsPane, strings[5]);

		JPanel panel_3 = new JPanel();
		getContentPane().add(panel_3, strings[6]);
		panel_3.setLayout(new GridLayout(0, 2, 0, 0));

		// pack sizes the window from preferred sizes, including the 800 by 70 table viewport,
		// before resizing is turned off and the dialog is centred on frame.
		pack();
		setResizable(false);
		setLocationRelativeTo(frame);
		// A second CloseListener2 instance handles window events, so closing from the window frame
		// goes through the same listener type as the close button.
		addWindowListener(new CloseListener2(this));
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

}
