package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartLoadListener implements ActionListener {
	final FpgaImageDialog panel;

	StartLoadListener(final FpgaImageDialog panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		FpgaImageDialog.getDefaultButton(this.panel).setEnabled(false);

		FpgaImageDialog.setHandler(this.panel, new FileLoadTask(this.panel));
		FpgaImageDialog.getHandler(this.panel).execute();
	}
}
