package com.renrorix.ui;

import com.renrorix.intime.Worker;
import com.renrorix.io.Environment;

import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.SwingWorker;

/*
 * Task class for reloading the table content 
 */
class RefreshTask extends SwingWorker<Long, Long> {
	final MainFrame frame;
	private static final String[] labels;
	static {
		// decodes the column headers from two packed parts
		String[] lab = new String[8];
		java.util.Arrays.fill(lab, "");
		int i = 0;
		String codes = "";
		int codesLen = "".length();
		char c0 = 7;
		int seed0 = -1;
		int keyseed = 81;
		boolean lastPart = false;
		while (true) {
			seed0++;
			char[] cs = codes.substring(Math.min(seed0, codes.length()), Math.min(seed0 + c0, codes.length())).toCharArray();
			for (int seed = 0; seed < cs.length; seed++) {
				int c2;
				switch (seed % 7) {
				case 0:
					c2 = 168;
					break;
				case 1:
					c2 = 128;
					break;
				case 2:
					c2 = 38;
					break;
				case 3:
					c2 = 20;
					break;
				case 4:
					c2 = 207;
					break;
				case 5:
					c2 = 84;
					break;
				default:
					c2 = 186;
					break;
				}
				cs[seed] = (char) (cs[seed] ^ (keyseed ^ c2));
			}
			lab[i++] = new String(cs).intern();
			seed0 += c0;
			if (seed0 < codesLen) {
				c0 = codes.charAt(seed0);
				continue;
			}
			if (lastPart) {
				break;
			}
			codes = "";
			codesLen = "".length();
			c0 = 10;
			seed0 = -1;
			keyseed = 230;
			lastPart = true;
		}
		labels = lab;
	}

	public RefreshTask(MainFrame frame) {
		this.frame = frame;
	}

	@Override
	protected void done() {
		MainFrame.getRefreshButton(this.frame).setEnabled(true);
	}

	@Override
	protected Long doInBackground() throws Exception {
		String payLoad = labels[3];
		if (!Environment.isSelectionEnabled()) payLoad = labels[2];
		final List l = Worker.parseProjectFiles(Worker.fetchProjectFiles(
				MainFrame.getProjectName(this.frame), MainFrame.getRevision(this.frame), MainFrame.getFileFilter(this.frame)));

		final String[] columnHeaders = new String[] { labels[5], payLoad, labels[7], Environment.isSelectionEnabled() ? 
				labels[1]: "", labels[0], labels[4], 
				labels[6] };
		final ProjectFileTableModel mytableModel = new ProjectFileTableModel(l, columnHeaders);
		MainFrame.setTable(frame, MainFrame.buildTableFor(this.frame, l, columnHeaders, mytableModel));
		this.frame.getContentPane().remove(MainFrame.getScrollPane(this.frame));
		MainFrame.setScrollPane(this.frame, new JScrollPane(MainFrame.getTable(this.frame)));
		this.frame.getContentPane().add(MainFrame.getScrollPane(this.frame));
		MainFrame.getOptionPane(this.frame).setMessage(MainFrame.getScrollPane(this.frame));
		return 0l;
	}

	@Override
	protected void process(final List<Long> chunks) {
	}
}
