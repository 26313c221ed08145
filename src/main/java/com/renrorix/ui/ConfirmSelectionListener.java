package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmSelectionListener implements ActionListener {
	final JobSelectionDialog dialog;

	ConfirmSelectionListener(final JobSelectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final String[] strings = Startup.getStrings();
		JobSelectionDialog.setSelectionsOf(this.dialog, new boolean[JobSelectionDialog.getTotalCountOf(this.dialog)]); 

		for (int i = 0; i < JobSelectionDialog.getTotalCountOf(this.dialog); i++) {
			JobSelectionDialog.getSelectionsOf(this.dialog)[i] = JobSelectionDialog.getRowsOf(this.dialog)[i].isSelected();

			JobSelectionDialog.getSelectionsOf(this.dialog)[i] = (Boolean) JobSelectionDialog.getTableModelOf(this.dialog).rows[i][0];

			if (strings == null) {
				break;
			}
		}

		this.dialog.setSelections(JobSelectionDialog.getSelectionsOf(this.dialog));
		this.dialog.setVisible(false);
		this.dialog.setModal(false);
		this.dialog.setLoaded(true);
	}
}
