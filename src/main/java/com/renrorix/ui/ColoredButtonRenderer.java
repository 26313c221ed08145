/*
 * Renders table cells as one reused button that carries the cell value, coloured like
 * ButtonCellRenderer. The unselected background comes instead from the look-and-feel colour stored
 * under a key built once when the class loads.
 */
package com.renrorix.ui;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * this class defines a colouredbutton cell renderer
 * 
 */

public class ColoredButtonRenderer extends JButton implements TableCellRenderer {

	private static final long serialVersionUID = -860260887313105700L;

	private static final String backgroundKey;

	static {
		// decodes the background colour lookup key
		char[] chars = "".toCharArray();
		int[] masks = { 253, 77, 43, 243, 38, 128, 87 };
		for (int j = 0; j < chars.length; j++) {
			// Each character is XORed with 8 combined with the mask at its position modulo 7, so
			// the eighth character reuses the first mask.
			chars[j] = (char) (chars[j] ^ (8 ^ masks[j % 7]));
		}
		backgroundKey = new String(chars).intern();
	}

	public ColoredButtonRenderer() {
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		String[] strs = Startup.getStrings();
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
			// When Startup returns no strings, selection is ignored and the cell gets the table
			// foreground on the look-and-feel background.
			if (strs == null) {
				setForeground(table.getForeground());
				setBackground(UIManager.getColor(backgroundKey));
			}
		} else {
			setForeground(table.getForeground());
			setBackground(UIManager.getColor(backgroundKey));
		}
		setText(value == null ? "" : value.toString());
		return this;
	}
}
