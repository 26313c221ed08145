package com.renrorix.ui;

import com.renrorix.intime.Worker;

import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;

/*
 * Task class for reloading the table content 
 */
class FileLoadTask extends SwingWorker<Long, Long> {
	final FpgaImageDialog panel;
	private static final String[] labels;
	static {
		// decodes the column headers from two packed parts
		String[] lab = new String[6];
		java.util.Arrays.fill(lab, "");
		int i = 0;
		String codes = "";
		int codesLen = "".length();
		char c0 = 3;
		int seed0 = -1;
		int keyseed = 250;
		boolean lastPart = false;
		while (true) {
			seed0++;
			char[] cs = codes.substring(Math.min(seed0, codes.length()), Math.min(seed0 + c0, codes.length())).toCharArray();
			for (int seed = 0; seed < cs.length; seed++) {
				int c2;
				switch (seed % 7) {
				case 0:
					c2 = 113;
					break;
				case 1:
					c2 = 64;
					break;
				case 2:
					c2 = 96;
					break;
				case 3:
					c2 = 237;
					break;
				case 4:
					c2 = 232;
					break;
				case 5:
					c2 = 23;
					break;
				default:
					c2 = 37;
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
			keyseed = 8;
			lastPart = true;
		}
		labels = lab;
	}

	public FileLoadTask(FpgaImageDialog panel) {
		this.panel = panel;
	}

	@Override
	protected void done() {
	}

	@Override
	protected Long doInBackground() throws Exception {
		final List l = Worker.parseImages(Worker.fetchImages(
				FpgaImageDialog.getPayLoad(this.panel), FpgaImageDialog.getTitle(this.panel)));

		final String[] columnHeaders = new String[] { labels[0], labels[1], labels[5], labels[3], 
				 labels[2], labels[4] };
		final FpgaImageTableModel mt = new FpgaImageTableModel(l, columnHeaders);
		final JTable table = FpgaImageDialog.buildTableFor(this.panel, l, columnHeaders, mt);
		FpgaImageDialog.setScrollPane(this.panel, new JScrollPane(table));
		FpgaImageDialog.getOptionPane(this.panel).setMessage(FpgaImageDialog.getScrollPane(this.panel));
		FpgaImageDialog.getDefaultButton(this.panel).setEnabled(true);
		return 0l;
	}

	@Override
	protected void process(final List<Long> chunks) {
	}
}
