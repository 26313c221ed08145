package com.renrorix.ui;

import javax.swing.JDialog;

/**
 * Opens the window of a progress dialog on the event thread: its panel, centred, and a question
 * before closing (ExitConfirmListener) that cancels the transfer when it is confirmed.
 */
class MainWindow implements Runnable {
	final ProgressDialog progressDialog;

	MainWindow(ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		JDialog dialog = ProgressDialog.setDialog(progressDialog, new JDialog());
		dialog.setTitle(ProgressDialog.getModeOf(progressDialog));
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new ExitConfirmListener(this));
		dialog.setContentPane(ProgressDialog.buildPanelOf(progressDialog));
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
	}
}
