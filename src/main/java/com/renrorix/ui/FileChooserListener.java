/*
 * Handles the approve and cancel style commands of a JFileChooser shown for a FileChooserPanel.
 * The labels table is built once when the class loads. Each action command is compared with its
 * entries, and a match records state 1 or 0 on the panel and closes the chooser's window.
 */
package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

class FileChooserListener implements ActionListener{
	final FileChooserPanel owner;
	
	private static final String[] labels;

	// Decodes the packed string table.
	static{
		String[] decoded=new String[2];
		java.util.Arrays.fill(decoded, "");
		int count=0;
		String packed="";
		int packedLength=packed.length();
		// The first part is 16 chars long. After each part, the char at the new offset gives the
		// next part's length, and offset++ then skips that length char.
		char partLength='\u0010';
		int offset=-1;

		while(true){
			offset++;
			char[] chars=packed.substring(Math.min(offset, packed.length()), Math.min(offset+partLength, packed.length())).toCharArray();

			for(int index=0;index<chars.length;index++){
				int mask;

				switch(index%7){
					case 0:
						mask=97;
						break;
					case 1:
						mask=32;
						break;
					case 2:
						mask=131;
						break;
					case 3:
						mask=194;
						break;
					case 4:
						mask=9;
						break;
					case 5:
						mask=153;
						break;
					default:
						mask=64;
						break;
				}

				// The mask cycles every seven chars by index mod 7. For example, index 8 uses the
				// case 1 mask, 32, XORed with 243.
				chars[index]=(char)(chars[index]^(243^mask));
			}

			decoded[count++]=new String(chars).intern();

			if((offset+=partLength)<packedLength){
				partLength=packed.charAt(offset);
				continue;
			}

			// There is a single pass, so the loop ends once the offset runs past the packed text.
			break;
		}

		labels=decoded;
	}

	FileChooserListener(FileChooserPanel owner){
		this.owner=owner;
	}

	public void actionPerformed(ActionEvent e){
		String[] sharedStrings=AnnouncementDialog2.getSharedStrings();

		// A command matching labels[1] stores state 1.
		if(labels[1].equals(e.getActionCommand())){
			FileChooserPanel.setState(owner,1);
			// The event source must be a JFileChooser or the cast fails. Disposing its enclosing
			// window closes the chooser dialog.
			SwingUtilities.windowForComponent((JFileChooser)e.getSource()).dispose();

			if(sharedStrings!=null){
				return;
			}
		}

		// A command matching labels[0] stores state 0 and closes the chooser the same way.
		if(labels[0].equals(e.getActionCommand())){
			FileChooserPanel.setState(owner,0);
			SwingUtilities.windowForComponent((JFileChooser)e.getSource()).dispose();
		}
	}
}
