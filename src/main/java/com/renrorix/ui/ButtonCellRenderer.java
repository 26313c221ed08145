/*
 * Renders each table cell as one reused button that shows the cell value as its text. Selected
 * cells use the table's selection colours; other cells use the table's foreground colour on gray.
 */
package com.renrorix.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * this class defines a button cell renderer to display the button in a table
 * cell.
 *
 */
public class ButtonCellRenderer extends JButton implements TableCellRenderer {

	private static final long serialVersionUID = -860260887313105700L;

	public ButtonCellRenderer() {
		// Opaque so the button paints its own background, which carries the gray or selection
		// colour set for each cell.
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		String[] strs = Startup.getStrings();
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
			// When Startup returns no strings, a selected cell is drawn exactly like an unselected
			// one.
			if (strs == null) {
				setForeground(table.getForeground());
				setBackground(Color.GRAY);
			}
		} else {
			setForeground(table.getForeground());
			setBackground(Color.GRAY);
		}
		// A null value shows as a blank button rather than the text null.
		setText(value == null ? "" : value.toString());
		return this;
	}
}
