/*
 * Builds a dialog that, while being constructed, reads the shared announcement from AppConfig and
 * opens an AnnouncementDialog owned by itself, but only when that announcement has a non-empty
 * header and content. A static initializer first fills the two-entry messages table used as log
 * patterns and replaces sharedStrings with a one-slot array.
 */
package com.renrorix.ui;

import com.renrorix.config.AppConfig;
import com.renrorix.i.Announcement;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnouncementDialog2 extends JDialog {
	
	private static final long serialVersionUID = 7476518076258768600L;
	private Logger logger = LoggerFactory.getLogger(getClass());
	private static String[] sharedStrings;
	private static final String[] messages;
	// Decodes the message table from its encoded block
	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int length = "".length();
		char chunkLength = '\u0010';
		setSharedStrings(new String[1]);
		int index = -1;
		while (true) {
			index++;
			// Math.min keeps both bounds inside data, so a short tail gives a shorter chunk
			// instead of an exception.
			char[] chars = data.substring(Math.min(index, data.length()), Math.min(index + chunkLength, data.length())).toCharArray();
			int key = 98;
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 254;
						break;
					case 1:
						mask = 147;
						break;
					case 2:
						mask = 44;
						break;
					case 3:
						mask = 26;
						break;
					case 4:
						mask = 63;
						break;
					case 5:
						mask = 15;
						break;
					default:
						mask = 69;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			// The character just past each chunk holds the next chunk's length, and the index++ at
			// the loop top skips over it.
			if ((index += chunkLength) < length) {
				chunkLength = data.charAt(index);
				continue;
			}
			break;
		}
		messages = decoded;
	}
	
	public AnnouncementDialog2() {
		this(null, "", true);
	}
	
	public AnnouncementDialog2(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		Announcement announcement = AppConfig.announcement;
		logger.info(messages[0], announcement);
		// The null checks must come before isEmpty to avoid a NullPointerException.
		if(announcement != null && announcement.getHeader() != null && announcement.getContent() != null 
				&& !announcement.getHeader().isEmpty() && !announcement.getContent().isEmpty()) {
			logger.info(messages[1]);
			new AnnouncementDialog(this, AppConfig.announcement).setVisible(true);
		}
		// This runs after the inner dialog is shown and overrides the modal flag given to super.
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
	}

	public static void setSharedStrings(String[] sharedStrings) {
		AnnouncementDialog2.sharedStrings = sharedStrings;
	}

	public static String[] getSharedStrings() {
		return sharedStrings;
	}
}
