/*
 * Copies the value of the table's selected cell to the system clipboard as plain text when an
 * action fires, such as a menu item. An FpgaImageState value becomes its toString text; any other
 * value is cast to String.
 */
package com.renrorix.ui;

import com.amazonaws.services.ec2.model.FpgaImageState;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

/**
 * Copy the selected cell of the table to the system clipboard.
 */
class CopyCellAction extends Object implements ActionListener {

	final JTable table;
	final FpgaImageDialog owner;

	CopyCellAction(final FpgaImageDialog fpgaImageDialog, final JTable table) {
		super();
		this.owner = fpgaImageDialog;
		this.table = table;
	}

	public void actionPerformed(final ActionEvent e) {
		String output = "";
		final String[] sharedStrings = AnnouncementDialog2.getSharedStrings();
		// A cell must be selected; with no selection both indices are -1.
		final Object value = this.table.getValueAt(this.table.getSelectedRow(), this.table.getSelectedColumn());

		if (value instanceof FpgaImageState) {
			output = ((FpgaImageState) value).toString();
			if (sharedStrings == null) {
				output = (String) value;
			}
		} else {
			output = (String) value;
		}

		// copy to system clipboard
		final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		final StringSelection ss = new StringSelection(output);
		// The selection is also passed as its own clipboard owner, so nothing else needs to be
		// told when another program replaces the contents.
		clipboard.setContents(ss, ss);
	}

}
