package com.renrorix.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import com.renrorix.config.AppConfig;
import com.renrorix.i.FpgaImage;
import com.renrorix.i.PayLoad;

/**
 * The main window: the table of a project's files and jobs on the server (one revision, filtered),
 * loaded by its Refresh button (RefreshTask) as soon as it opens. A double click on a row opens the
 * log window of the row's job. Upload sends a chosen design to the user's storage (UploadPanel), Sync
 * sends a chosen file to the user's profile storage (ProfileSyncPanel), both with the account of the
 * login on the server of the serverUrl setting; Images opens the list of the user's FPGA images
 * (FpgaImageDialog, loaded by its own button); Close ends the window.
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
		JButton uploadButton = new JButton("Upload");
		uploadButton.addActionListener(e -> {
			UploadPanel upload = new UploadPanel();
			upload.setUserToken(AppConfig.serverUrl);
			upload.setPayLoad(new PayLoad());
			upload.uploadArchive();
		});
		JButton syncButton = new JButton("Sync");
		syncButton.addActionListener(e -> {
			ProfileSyncPanel sync = new ProfileSyncPanel();
			sync.setHost(AppConfig.serverUrl);
			sync.setUserName(AppConfig.userName);
			sync.setEmail(AppConfig.userName);
			sync.setPassword(AppConfig.password);
			sync.setPayLoad(new PayLoad());
			sync.runSync();
		});
		JButton imagesButton = new JButton("Images");
		imagesButton.addActionListener(e -> new FpgaImageDialog(null, new ArrayList<FpgaImage>(), new PayLoad(), "FPGA images"));
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new CloseDialogListener(this));
		JButton[] options = { refreshButton, uploadButton, syncButton, imagesButton, closeButton };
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
