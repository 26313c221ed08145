package com.renrorix.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Forgets a row's log window when it closes, so that a double click opens a new one. */
class ProjectWindowListener extends WindowAdapter {
	final InfoRowMouseListener owner;
	private final int row;

	ProjectWindowListener(InfoRowMouseListener owner, int row) {
		this.owner = owner;
		this.row = row;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		MainFrame.getDialogs(owner.owner).remove(row);
	}

	@Override
	public void windowClosed(WindowEvent e) {
		MainFrame.getDialogs(owner.owner).remove(row);
	}
}
