package com.renrorix.ui;

import com.renrorix.config.AppConfig;
import com.renrorix.i.ProjectFileInfo;
import com.renrorix.websocket.client.LogWindow;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JDialog;

/**
 * a mouse listener for project info table.
 * 
 * opens logs for silent revision.
 */
class InfoRowMouseListener implements MouseListener {

	final MainFrame owner;
	final List infos;

	private static final String[] labels;

	static {
		// decodes the packed label strings
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0004';
		int[] masks = { 136, 152, 15, 215, 93, 166, 239 };
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(Math.min(pos, packed.length()), Math.min(pos + chunkLength, packed.length())).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ (82 ^ masks[j % 7]));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		labels = decoded;
	}

	@SuppressWarnings("rawtypes")
	InfoRowMouseListener(MainFrame owner, List infos) {
		this.owner = owner;
		this.infos = infos;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		String[] strs = Startup.getStrings();
		// if there is a double click
		if (e.getClickCount() == 2) {
			int rowNumber = MainFrame.getTable(owner).rowAtPoint(e.getPoint());
			if (MainFrame.getDialogs(owner).containsKey(rowNumber)) {
				JDialog d1 = MainFrame.getDialogs(owner).get(rowNumber);
				d1.toFront();
				d1.repaint();
				if (strs != null) {
					return;
				}
			}
			// connect to the server of the selected row
			String user = AppConfig.wsUser;
			String pass = AppConfig.wsToken;

			/**
			 * the silent revision for this dialog
			 */
			final ProjectFileInfo silentRevision = (ProjectFileInfo) infos
					.get(rowNumber);

			if (silentRevision.getIp() == null
					|| silentRevision.getIp().isEmpty())
				return;

			final String serverAddress = silentRevision.getIp();
			String host = serverAddress.split("")[0];
			int port = Integer.parseInt(serverAddress.split("")[1]);

			LogWindow window = new LogWindow(silentRevision.getRevision()
					+ labels[0], user, pass, host, port);
			/*
			 * open a dialog with the content of the log window
			 */
			JDialog dialog1 = new JDialog(MainFrame.getFrame(owner),
					silentRevision.getRevision() + labels[1]
							+ silentRevision.getJobId() + "", true);
			dialog1.setBounds(100, 100, 1022, 864);
			dialog1.setModal(false);
			dialog1.add(window.getContentPane());
			dialog1.setResizable(true);
			dialog1.setVisible(true);

			dialog1.addWindowListener(new ProjectWindowListener(this, rowNumber));

			MainFrame.getDialogs(owner).put(rowNumber, dialog1);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
}
