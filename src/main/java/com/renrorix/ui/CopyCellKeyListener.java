/*
 * Copies the table's selected cell to the system clipboard when Ctrl+C is pressed, using the same
 * conversion as the copy action: an FpgaImageState becomes its toString text and other values are
 * cast to String. Only keyPressed does any work; typed and released events are ignored.
 */
package com.renrorix.ui;

import com.amazonaws.services.ec2.model.FpgaImageState;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTable;

/**
 * Handle KeyEvent ctrl-C to copy the cell that is currently in focus and copy
 * it to the system clipboard.
 */
class CopyCellKeyListener extends Object implements KeyListener {

	final JTable table;
	final FpgaImageDialog owner;

	CopyCellKeyListener(final FpgaImageDialog fpgaImageDialog, final JTable table) {
		super();
		this.owner = fpgaImageDialog;
		this.table = table;
	}

	public void keyTyped(final KeyEvent e) {
	}

	public void keyPressed(final KeyEvent e) {
		final String[] sharedStrings = AnnouncementDialog2.getSharedStrings();
		// The key code is tested in keyPressed because keyTyped events carry VK_UNDEFINED as their
		// key code and would never match VK_C.
		if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_C) {
			String output = "";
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
			clipboard.setContents(ss, ss);
		}
	}

	public void keyReleased(final KeyEvent e) {
	}

}
