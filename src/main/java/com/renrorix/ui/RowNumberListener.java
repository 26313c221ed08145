package com.renrorix.ui;

import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;

class RowNumberListener implements RowSorterListener {
	final int column;
	final MainFrame frame;

	RowNumberListener(final MainFrame frame, final int column) {
		this.frame = frame;
		this.column = column;
	}

	@Override
	public void sorterChanged(final RowSorterEvent evt) {
		final String[] strings = Startup.getStrings();
		// renumber the rows in their new order
		for (int i = 0; i < MainFrame.getTable(this.frame).getRowCount(); i++) {
			MainFrame.getTable(this.frame).setValueAt(i + 1, i, this.column);
			if (strings == null) {
				break;
			}
		}
	}
}
