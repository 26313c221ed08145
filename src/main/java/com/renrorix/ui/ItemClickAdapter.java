/*
 * Toggles the check box under a mouse press in a CheckBoxList. It flips the model element itself
 * and then repaints, because the list isn't told that the element changed.
 */
package com.renrorix.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;

/**
 * a checkbox list mouse adapter that toggles the clicked checkbox.
 * 
 */
class ItemClickAdapter extends MouseAdapter {

	final CheckBoxList list;
	final JobSelectionDialog owner;

	ItemClickAdapter(CheckBoxList list, JobSelectionDialog owner) {
		this.list = list;
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		int index = list.locationToIndex(e.getPoint());
		// locationToIndex gives -1 for an empty list, so a press on an empty list does nothing.
		if (index != -1) {
			Object o = list.getModel().getElementAt(index);
			if (o instanceof JCheckBox) {
				JCheckBox checkbox = (JCheckBox) o;
				checkbox.setSelected(!checkbox.isSelected());
				list.repaint();
			}
		}
	}
}
