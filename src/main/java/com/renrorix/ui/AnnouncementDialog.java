/*
 * Shows an Announcement in a borderless, modeless, always-on-top window with one read-only text
 * pane. The constructor stores the announcement, logs it and calls buildContent. buildContent
 * joins the header and content with fragments of the static texts table, puts the pane in a scroll
 * pane in a one-cell grid, packs, then stretches the dialog to the screen width while keeping the
 * packed height. The static initializer fills texts when the class loads, before any constructor
 * can run.
 */
package com.renrorix.ui;

import com.renrorix.i.Announcement;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnouncementDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private Logger log = LoggerFactory.getLogger(this.getClass());

	private Announcement announcement;

	public AnnouncementDialog(Window parent, Announcement announcement) {
		super( parent, texts[6], Dialog.ModalityType.MODELESS);
		this.announcement = announcement;
		log.info(texts[0], announcement);
		// buildContent reads this.announcement, so the field must be assigned before this call.
		buildContent();
	}
	
	private void buildContent() {
		this.setTitle(texts[6]);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// This has to happen before pack() makes the dialog displayable, because setUndecorated
		// throws IllegalComponentStateException on a displayable dialog.
		this.setUndecorated(true);
		this.setModalityType(ModalityType.MODELESS);
		this.setAlwaysOnTop(true);
		
		JPanel panel;
		panel = new JPanel();
		
		this.getContentPane().add(panel, texts[10]);
		
		GridBagLayout layout;
		layout = new GridBagLayout();
		// The arguments are only tested for null, to pick which of the labelled breaks below are
		// taken.
		String[] args = Startup.getArguments();
		layout.columnWidths = new int[] { 0 };
		layout.rowHeights = new int[] { 0 };
		// One column and one row, each with weight 1.0, so the single cell takes all the extra
		// space in the panel.
		layout.columnWeights = new double[] { 1.0 };
		layout.rowWeights = new double[] { 1.0 };

		panel.setLayout(layout);
		
		String messageText = texts[4];
		// Trace with a non-null announcement whose header and content are both non-blank. With
		// arguments present the text is
		// texts[4]+texts[3]+header+texts[1]+texts[7]+content+texts[5]. With null arguments,
		// texts[2] follows the header part, texts[9] follows the content part, and
		// texts[2]+texts[9] is appended again at the end. A null announcement gives
		// texts[4]+texts[2]+texts[9].
		done: {
			if (announcement != null) {
				header: {
					if (StringUtils.isNotBlank(announcement.getHeader())) {
						messageText += texts[3] + announcement.getHeader() + texts[1];
						if (args != null) {
							break header;
						}
					}
					messageText += texts[2];
				}
				if (StringUtils.isNotBlank(announcement.getContent())) {
					messageText += texts[7] + announcement.getContent() + texts[5];
					if (args != null) {
						break done;
					}
				}
				messageText += texts[9];
				if (args != null) {
					break done;
				}
			}
			messageText += texts[2];
			messageText += texts[9];
		}
		
		JTextPane messageTextPane = new JTextPane();
		messageTextPane.setEditable(false);
		// The content type decides how setText below parses messageText, so it is set first.
		messageTextPane.setContentType(texts[8]);
		messageTextPane.setText(messageText);
		
		GridBagConstraints c;
		c = new GridBagConstraints();
		// BOTH lets the scroll pane fill the weighted cell in both directions.
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 0;
		JScrollPane sp = new JScrollPane(messageTextPane);
		panel.add(sp, c);
		// pack sizes the dialog to the preferred height of the text, which the next lines keep.
		this.pack();
		
		Toolkit t = Toolkit.getDefaultToolkit();
		Dimension d = t.getScreenSize();
		// Width comes from the screen and height from the packed dialog, so a 1920-wide screen and
		// a 200-high pack give 1920x200.
		d.setSize(d.getSize().getWidth(), getSize().getHeight());
		this.setSize(d);
	}

	/**
	 * Eleven entries, indexed 0 to 10 above and filled by the static block below.
	 */
	private static final String[] texts;

	static {
		// decodes the class's string table
		String[] decoded = new String[11];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		int chunkLength = 16;
		int position = -1;
		// The character at the current position gives the length of the next chunk, which starts
		// just after it.
		nextString: while (true) {
			int key = 142;
			position++;
			String chunk = encoded.substring(Math.min(position, encoded.length()), Math.min(position + chunkLength, encoded.length()));
			int mode = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				for (int index = 0; index < chars.length; index++) {
					int mask;
					// Each character is XORed with key^mask, and the mask repeats every seven
					// characters.
					switch (index % 7) {
					case 0:
						mask = 48;
						break;
					case 1:
						mask = 3;
						break;
					case 2:
						mask = 185;
						break;
					case 3:
						mask = 213;
						break;
					case 4:
						mask = 57;
						break;
					case 5:
						mask = 64;
						break;
					default:
						mask = 208;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
				}
				String value = new String(chars).intern();
				// Mode -1 is the first pass, using key 142. When that source runs out, the block
				// resets to a second source with key 98 and mode 0, and ends when that one runs
				// out.
				switch (mode) {
				case 0:
					decoded[count++] = value;
					if ((position += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(position);
						break;
					}
					break nextString;
				default:
					decoded[count++] = value;
					if ((position += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(position);
						continue nextString;
					}
					encoded = "";
					encodedLength = "".length();
					chunkLength = 19;
					position = -1;
					break;
				}
				key = 98;
				position++;
				chunk = encoded.substring(Math.min(position, encoded.length()), Math.min(position + chunkLength, encoded.length()));
				mode = 0;
			}
		}
		texts = decoded;
	}
}
