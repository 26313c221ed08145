package com.renrorix.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.renrorix.io.Environment;

public class ProgressDialog {

	private JProgressBar progressBar = new JProgressBar(0, 100);

	private JDialog dialog;

	private int current = 1;
	private int total = 1;
	private String mode = STRINGS[8];

	/*
	 * Remember which milestone events we have logged to prevent logging the same
	 * milestone more than once.
	 */
	private int lastMilestone = 0;
	private boolean cancelled;

	private static Logger LOG;

	public ProgressDialog(int current, int total, String mode) {
		progressBar.setFont(new Font(STRINGS[17], Font.PLAIN, 14));
		setCurrent(current);
		setTotal(total);
		setMode(mode);
		LOG = LoggerFactory.getLogger(this.getClass());
		checkLicense();
	}

	private void checkLicense() {
		final String[] sharedStrings = AnnouncementDialog2.getSharedStrings();
		if (!Environment.isHeadless()) {
			LOG.info(STRINGS[12]);

			SwingUtilities.invokeLater(new MainWindow(this));
			if (sharedStrings != null) {
				return;
			}
		}
		LOG.info(STRINGS[6]);
	}

	private JPanel buildPanel() {
		JPanel progressBarPanel = new JPanel();
		progressBarPanel.add(progressBar);
		progressBarPanel.setSize(new Dimension(200, 20));
		progressBarPanel.setLayout(new GridLayout(0, 1, 60, 100));

		JLabel messageLabel = null;
		if (getMode().equalsIgnoreCase(STRINGS[8])) {
			messageLabel = new JLabel(STRINGS[1] + getCurrent() + STRINGS[4] + getTotal() + "");
		} else {
			messageLabel = new JLabel(STRINGS[2] + getCurrent() + STRINGS[4] + getTotal() + "");
		}
		messageLabel.setHorizontalAlignment(JLabel.CENTER);
		messageLabel.setFont(new Font(STRINGS[17], Font.PLAIN, 14));


		JPanel dialogContentPanel = new JPanel();
		dialogContentPanel.setLayout(new BorderLayout());
		dialogContentPanel.add(messageLabel, STRINGS[16]);
		dialogContentPanel.add(progressBarPanel, STRINGS[10]);

		dialogContentPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK));

		return dialogContentPanel;
	}

	public void updateProgress(int progress) {
		final String[] sharedStrings = AnnouncementDialog2.getSharedStrings();

		if (!cancelled && !Environment.isHeadless()) {

			progressBar.setValue(progress);

			if (progress >= 0 && progress < 10 && lastMilestone == 0) {
				LOG.info(STRINGS[7]);
				lastMilestone = 10;
				if (sharedStrings != null) {
					return;
				}
			}

			if (progress >= 10 && progress < 20 && lastMilestone == 10) {
				LOG.info(STRINGS[3]);
				lastMilestone = 20;
				if (sharedStrings != null) {
					return;
				}
			}

			if (progress >= 20 && progress < 30 && lastMilestone == 20) {
				LOG.info(STRINGS[13]);
				lastMilestone = 30;
				if (sharedStrings != null) {
					return;
				}
			}

			if (progress >= 30 && progress < 40 && lastMilestone == 30) {
				LOG.info(STRINGS[0]);
				lastMilestone = 40;
				if (sharedStrings != null) {
					return;
				}
			}

			if (progress >= 40 && progress < 50 && lastMilestone == 40) {
				LOG.info(STRINGS[18]);
				lastMilestone = 50;
				if (sharedStrings != null) {
					return;
				}
			}

			if (progress >= 50 && progress < 60 && lastMilestone == 50) {
				LOG.info(STRINGS[11]);
				lastMilestone = 60;
				if (sharedStrings != null) {
					return;
				}
			}

			if (progress >= 60 && progress < 70 && lastMilestone == 60) {
				LOG.info(STRINGS[9]);
				lastMilestone = 70;
				if (sharedStrings != null) {
					return;
				}
			}

			if (progress >= 70 && progress < 80 && lastMilestone == 70) {
				LOG.info(STRINGS[14]);
				lastMilestone = 80;
				if (sharedStrings != null) {
					return;
				}
			}

			if (progress >= 80 && progress < 90 && lastMilestone == 80) {
				LOG.info(STRINGS[15]);
				lastMilestone = 90;
				if (sharedStrings != null) {
					return;
				}
			}

			if (progress >= 90 && progress < 100 && lastMilestone == 90) {
				LOG.info(STRINGS[19]);
				lastMilestone = 100;
				if (sharedStrings != null) {
					return;
				}
			}

			if (progress >= 98 && progress < 100 && lastMilestone == 100) {
				LOG.info(STRINGS[5]);
				lastMilestone = 101;
			}

		}

	}

	public void setDialogVisible(boolean visible) {
		dialog.setVisible(visible);
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public boolean getCancelled() {
		return this.cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	static JProgressBar getProgressBar(ProgressDialog progressDialog) {
		return progressDialog.progressBar;
	}
	static JDialog setDialog(ProgressDialog progressDialog, JDialog dlog) {
		return progressDialog.dialog = dlog;
	}
	static JDialog getDialog(ProgressDialog progressDialog) {
		return progressDialog.dialog;
	}
	static Logger getLogger() {
		return LOG;
	}
	static JPanel buildPanelOf(ProgressDialog d) {
		return d.buildPanel();
	}
	static String getModeOf(ProgressDialog d) {
		return d.mode;
	}
	static boolean setCancelledOf(ProgressDialog progressDialog, boolean b) {
		return progressDialog.cancelled = b;
	}

	private static final String[] STRINGS;

	static {
		String[] decoded = new String[20];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0003';
		int pos = -1;
		outer: while (true) {
			int key = 120;
			pos++;
			String chunk = encoded.substring(Math.min(pos, encoded.length()), Math.min(pos + chunkLength, encoded.length()));
			int phase = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int chunkKey = key;
				int index = 0;
				while (true) {
					if (charCount <= index) {
						String value = new String(chars).intern();
						switch (phase) {
						case 0:
							decoded[count++] = value;
							if ((pos += chunkLength) < encodedLength) {
								chunkLength = encoded.charAt(pos);
								break;
							}
							STRINGS = decoded;
							break outer;
						default:
							decoded[count++] = value;
							if ((pos += chunkLength) < encodedLength) {
								chunkLength = encoded.charAt(pos);
								continue outer;
							}
							encoded = "";
							encodedLength = "".length();
							chunkLength = '\u0003';
							pos = -1;
							break;
						}
						key = 9;
						pos++;
						chunk = encoded.substring(Math.min(pos, encoded.length()), Math.min(pos + chunkLength, encoded.length()));
						phase = 0;
						break;
					}
					int mask;
					switch (index % 7) {
					case 0:
						mask = 94;
						break;
					case 1:
						mask = 41;
						break;
					case 2:
						mask = 165;
						break;
					case 3:
						mask = 14;
						break;
					case 4:
						mask = 70;
						break;
					case 5:
						mask = 236;
						break;
					default:
						mask = 82;
						break;
					}
					chars[index] = (char) (chars[index] ^ (chunkKey ^ mask));
					index++;
				}
			}
		}
	}


}
