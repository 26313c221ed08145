package com.renrorix.ui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The main window: the table of a project's files and jobs on the server (one revision, filtered),
 * loaded by its Refresh button (RefreshTask) as soon as it opens. A double click on a row opens the
 * log window of the row's job; Close ends it.
 */
public class MainFrame extends JDialog {
	private static final long serialVersionUID = 1L;
	private final String projectName;
	private final String revision;
	private final String fileFilter;
	private final Map<Integer, JDialog> dialogs = new HashMap<Integer, JDialog>();
	private final JButton refreshButton = new JButton("Refresh");
	private final JOptionPane optionPane;
	private final JDialog frame;
	private JTable table = new JTable();
	private JScrollPane scrollPane = new JScrollPane(table);
	private RefreshTask refreshTask;

	public MainFrame(String projectName, String revision, String fileFilter) {
		this.projectName = projectName;
		this.revision = revision;
		this.fileFilter = fileFilter;
		refreshButton.addActionListener(new RefreshListener(this));
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new CloseDialogListener(this));
		JButton[] options = { refreshButton, closeButton };
		optionPane = new JOptionPane(scrollPane, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options,
				options[0]);
		frame = optionPane.createDialog(null, projectName + " " + revision);
		frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		frame.setModal(false);
		frame.setResizable(true);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		refreshButton.doClick();
	}

	/** The table of the files: its row numbers follow the sort, a double click opens a row's log. */
	static JTable buildTableFor(MainFrame owner, List files, String[] columns, ProjectFileTableModel model) {
		FileTable table = new FileTable(owner, model, model.toCancelColumn, model.revisionColumn, files);
		table.setAutoCreateRowSorter(true);
		table.getRowSorter().addRowSorterListener(new RowNumberListener(owner, model.noColumn));
		table.addMouseListener(new InfoRowMouseListener(owner, files));
		return table;
	}

	static JDialog getFrame(MainFrame owner) { return owner.frame; }
	static JTable getTable(MainFrame owner) { return owner.table; }
	static void setTable(MainFrame owner, JTable table) { owner.table = table; }
	static Map<Integer, JDialog> getDialogs(MainFrame owner) { return owner.dialogs; }
	static JButton getRefreshButton(MainFrame owner) { return owner.refreshButton; }
	static JScrollPane getScrollPane(MainFrame owner) { return owner.scrollPane; }
	static void setScrollPane(MainFrame owner, JScrollPane scrollPane) { owner.scrollPane = scrollPane; }
	static JOptionPane getOptionPane(MainFrame owner) { return owner.optionPane; }
	static RefreshTask getRefreshTask(MainFrame owner) { return owner.refreshTask; }
	static void setRefreshTask(MainFrame owner, RefreshTask task) { owner.refreshTask = task; }
	static String getProjectName(MainFrame owner) { return owner.projectName; }
	static String getRevision(MainFrame owner) { return owner.revision; }
	static String getFileFilter(MainFrame owner) { return owner.fileFilter; }
}
