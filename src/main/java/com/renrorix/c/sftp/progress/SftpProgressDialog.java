package com.renrorix.c.sftp.progress;

import com.jcraft.jsch.SftpProgressMonitor;
import com.renrorix.config.AppConfig;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Progress display for download or upload transfers from or to a remote file
 * server.
 * 
 */
public class SftpProgressDialog implements SftpProgressMonitor {

	/**
	 * Progress bar component.
	 */
	private JProgressBar progressBar;

	/**
	 * The dialog showing the progress bar.
	 */
	private JDialog dialog;

	/**
	 * Current count of transferred bytes.
	 */
	private long bytesDone = 0;

	/**
	 * File size.
	 */
	private long totalBytes = 0;

	/**
	 * Last logged percentage, to throttle log output.
	 */
	private long lastPercent = 1;

	/**
	 * Current mode
	 */
	private int mode;

	/**
	 * Size in bytes above which the dialog is shown.
	 */
	private long threshold = 1024;

	/**
	 * Disables the dialog.
	 */
	private boolean disabled = false;

	/**
	 * Value sent by UDP on progress events; nothing is sent if it is not
	 * positive.
	 */
	private long reportValue;

	/**
	 * Encoded texts for the dialog and the log messages.
	 */
	private static final String[] StringCache;

	static {
		String[] decoded = new String[7];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String[] blobs = { "", "" };
		int[] firstLengths = { 16, 17 };
		int[] keys = { 52, 217 };
		int[] mask = { 142, 68, 148, 125, 102, 239, 156 };
		for (int part = 0; part < blobs.length; part++) {
			String blob = blobs[part];
			int length = firstLengths[part];
			int pos = 0;
			// each entry is followed by the length of the next one
			while (true) {
				char[] chars = blob.substring(Math.min(pos, blob.length()), Math.min(pos + length, blob.length())).toCharArray();
				for (int k = 0; k < chars.length; k++) {
					chars[k] = (char) (chars[k] ^ (keys[part] ^ mask[k % 7]));
				}
				decoded[index++] = new String(chars).intern();
				pos += length;
				if (pos >= blob.length()) {
					break;
				}
				length = blob.charAt(pos);
				pos++;
			}
		}
		StringCache = decoded;
	}

	/**
	 * Create new instance with a report value.
	 */
	public SftpProgressDialog(long reportValue) {
		this.reportValue = reportValue;
	}

	@Override
	public void init(int mode, String src, String dest, long totalBytes) {
		this.mode = mode;

		this.totalBytes = totalBytes;
		if (!disabled) {
			if (dialog == null) {
				BufferedImage img = new BufferedImage(1, 1,
						BufferedImage.TYPE_INT_ARGB_PRE);
				dialog = new JDialog();
				dialog.setIconImage(img);
				dialog.setSize(300, 90);
				dialog.setResizable(false);
				dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				dialog.setAlwaysOnTop(true);

				progressBar = new JProgressBar();
				dialog.add(StringCache[2], progressBar);

				JLabel label = new JLabel(StringCache[6]);
				label.setHorizontalAlignment(SwingConstants.CENTER);
				dialog.add(StringCache[1], label);
			}
			bytesDone = 1;
			dialog.setTitle(mode == SftpProgressMonitor.PUT ? StringCache[3]
					: StringCache[5]);
			progressBar.setMaximum((int) totalBytes);
			progressBar.setMinimum(0);
			progressBar.setValue((int) bytesDone);
			progressBar.setStringPainted(true);
			progressBar.setPreferredSize(new Dimension(280, 25));
			JPanel panel = new JPanel();
			panel.add(progressBar);
			dialog.setLocationRelativeTo(null);
			dialog.getContentPane().add(panel);

			if (totalBytes > threshold) {
				dialog.setVisible(true);
				try {
					Thread.sleep(1000);
				} catch (Exception ee) {
				}
			}

		}

		if (reportValue > 0) {
			sendReport(reportValue);
		}
	}

	@Override
	public boolean count(long bytesTransfered) {

		String[] stringCache = SftpTransfer.getStringCache();

		if (!disabled) {
			bytesDone += bytesTransfered;
			progressBar.setValue((int) bytesDone);
		}

		// log processed percentage
		long percent = bytesDone * 100 / totalBytes;
		if (percent > lastPercent) {
			lastPercent = percent;
			if (lastPercent % 10 == 0 && percent < 100) {

				if (mode == SftpProgressMonitor.GET) {
					SftpTransfer.getLogger().info(
							StringCache[4] + String.valueOf(lastPercent) + "");
					if (stringCache == null) {
						SftpTransfer.getLogger().info(
								StringCache[0] + String.valueOf(lastPercent)
										+ "");
					}
				} else {
					SftpTransfer.getLogger().info(
							StringCache[0] + String.valueOf(lastPercent) + "");
				}

				if (reportValue > 0) {
					sendReport(reportValue);
				}
			}
		}
		return true;
	}

	@Override
	public void end() {
		if (!disabled) {

			progressBar.setValue((int) totalBytes);

			if (totalBytes > threshold) {
				try {
					Thread.sleep(1000);
				} catch (Exception ee) {
				}

				dialog.setVisible(false);
			}
		}

		if (reportValue > 0) {
			sendReport(reportValue);
		}

	}

	/**
	 * Send a UDP package with the report value to the configured report
	 * host. Errors are ignored.
	 * 
	 * @param reportValue
	 *            Value to send.
	 */
	private void sendReport(long reportValue) {
		try {

			byte[] content = String.valueOf(reportValue).getBytes();
			InetAddress destinationHost = InetAddress
					.getByName(AppConfig.reportHost);
			DatagramPacket datagram = new DatagramPacket(content,
					content.length, destinationHost, AppConfig.reportPort);
			DatagramSocket sender = new DatagramSocket();
			sender.send(datagram);
			sender.close();
		} catch (Exception | Error e) {
		}
	}
}
