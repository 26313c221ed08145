/*
 * Renumbers the given column after each sort so the first visible row shows 1, the second 2, and
 * so on, by writing through the table.
 */
package com.renrorix.ui;

import javax.swing.JTable;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;

/**
 * A listener that updates the row numbering column when the grid is sorted.
 */
class RowNumberSorterListener extends Object implements RowSorterListener {

	final JTable table;
	final int column;
	final FpgaImageDialog owner;

	RowNumberSorterListener(final FpgaImageDialog fpgaImageDialog, final JTable table, final int column) {
		super();
		this.owner = fpgaImageDialog;
		this.table = table;
		this.column = column;
	}

	public void sorterChanged(final RowSorterEvent rse) {
		final String[] sharedStrings = AnnouncementDialog2.getSharedStrings();
		for (int i = 0; i < this.table.getRowCount(); i++) {
			// Row i is a view index, so JTable maps it to the matching model row before calling
			// the model's setValueAt.
			this.table.setValueAt((i + 1), i, this.column);

			if (sharedStrings == null) {
				break;
			}
		}
	}
}
