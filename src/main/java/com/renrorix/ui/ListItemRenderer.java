/*
 * Renders each TaggedCheckBox list element by styling the element and returning it, so its checked
 * state shows directly. Highlighted boxes get red text, and selected rows get the list's selection
 * background and a look-and-feel border. Any other element is drawn by the default renderer,
 * showing its class name.
 */
package com.renrorix.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * renders a checkbox list panel for the project files to display.
 */
class ListItemRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = -4882831954652366760L;
	/**
	 * Insets unselected rows by one pixel on each side.
	 */
	protected Border emptyBorder = new EmptyBorder(1, 1, 1, 1);
	
	final JobSelectionDialog owner;
	
	ListItemRenderer(JobSelectionDialog owner){
		super();
		this.owner = owner;
	}
	
	private static final String borderKey;

	static {
		// decodes the border lookup key
		char[] chars = "".toCharArray();
		int[] masks = { 132, 232, 109, 227, 95, 79, 140 };
		for (int j = 0; j < chars.length; j++) {
			chars[j] = (char) (chars[j] ^ (116 ^ masks[j % 7]));
		}
		borderKey = new String(chars).intern();
	}
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		String[] strings = Startup.getStrings();

		if (value instanceof TaggedCheckBox) {
			TaggedCheckBox checkbox = (TaggedCheckBox) value;
			checkbox.setBackground(isSelected ? list.getSelectionBackground()
					: list.getBackground());
			if (checkbox.getHighlighted()){
				checkbox.setForeground(Color.red);
				// When Startup returns no strings, highlighting is dropped and the usual list
				// colours apply.
				if(strings==null){
					checkbox.setForeground(isSelected ? list.getSelectionForeground()
						: list.getForeground());
				}
			}else{
				checkbox.setForeground(isSelected ? list.getSelectionForeground()
					: list.getForeground());
			}
			checkbox.setEnabled(isEnabled());
			checkbox.setFont(getFont());
			checkbox.setFocusPainted(false);
			checkbox.setBorderPainted(true);
			// Selected rows take the border looked up by borderKey; other rows get the one-pixel
			// empty border.
			checkbox
					.setBorder(isSelected ? UIManager.getBorder(borderKey)
							: emptyBorder);
			return checkbox;
		}

		// Because the class name is passed instead of the value, non-checkbox elements never show
		// their own text.
		return super.getListCellRendererComponent(list, value.getClass()
				.getName(), index, isSelected, cellHasFocus);
	}
}
