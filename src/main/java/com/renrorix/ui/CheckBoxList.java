/*
 * A single-selection JList whose model holds JCheckBox items, drawn by a ListItemRenderer and
 * passing mouse clicks to an ItemClickAdapter, both tied to the owning JobSelectionDialog. The two
 * query methods walk the model in index order and report the checked boxes, either as indices or
 * as the box objects, skipping any entry that is not a JCheckBox.
 */
package com.renrorix.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

class CheckBoxList extends JList
{
	final JobSelectionDialog dialog;

	public CheckBoxList(JobSelectionDialog dialog)
	{
		this.dialog = dialog;

		setModel(new DefaultListModel());
		setCellRenderer(new ListItemRenderer(dialog));
		addMouseListener(new ItemClickAdapter(this, dialog));
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * Indices go into a list first because the number of checked boxes is not known in advance,
	 * then are copied into an exact-size array; with boxes 0 and 2 checked out of three this gives
	 * {0, 2}, and with none checked an empty array.
	 */
	public int[] getCheckedIndices() {
		List selectedIndices = new ArrayList();
		DefaultListModel listModel = (DefaultListModel) getModel();

		for (int i = 0; i < listModel.size(); i++) {
			Object anItem = getModel().getElementAt(i);
			if (anItem instanceof JCheckBox) {
				if (((JCheckBox)anItem).isSelected()) {
					selectedIndices.add(new Integer(i));
				}
			}
		}

		int iret[] = new int[selectedIndices.size()];
		for (int ii = 0; ii < selectedIndices.size(); ++ii)
			iret[ii] = ((Integer)selectedIndices.get(ii)).intValue();

		return iret;
	}

	/**
	 * Returns the checked boxes themselves in model order; an empty model gives an empty list
	 * rather than null.
	 */
	public List getCheckedBoxes() {
		List selected = new ArrayList();
		DefaultListModel listModel = (DefaultListModel) getModel();

		for (int i = 0; i < listModel.size(); i++) {
			Object anItem = getModel().getElementAt(i);
			if (anItem instanceof JCheckBox) {
				JCheckBox checkBox = (JCheckBox) anItem;
				if (checkBox.isSelected()) {
					selected.add(checkBox);
				}
			}
		}

		return selected;
	}


	private static final long serialVersionUID = -7057229632853243788L;
}
