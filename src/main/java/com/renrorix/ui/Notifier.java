package com.renrorix.ui;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

/**
 * A message window. When it counts down, its button shows the seconds left and the window closes
 * itself at zero; otherwise it stays until the user closes it. Nothing is shown without a display.
 */
public class Notifier {
	private static final int COUNTDOWN_SECONDS = 10;
	private final String title;
	private final String message;
	private final boolean active;
	private int countdown = COUNTDOWN_SECONDS;

	public Notifier(String title, String message, boolean active) {
		this.title = title;
		this.message = message;
		this.active = active;
	}

	public void show() {
		if (java.awt.GraphicsEnvironment.isHeadless()) {
			return;
		}
		JTextArea text = new JTextArea(message);
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		JOptionPane pane = new JOptionPane(new ScaledScrollPane(this, text), JOptionPane.INFORMATION_MESSAGE);
		JDialog dialog = pane.createDialog(title);
		Timer timer = new Timer(1000, new CountOptionListener(this, pane, dialog));
		timer.start();
		dialog.setVisible(true);
		timer.stop();
		dialog.dispose();
	}

	static boolean isActive(Notifier notifier) {
		return notifier.active;
	}

	static int getCountdown(Notifier notifier) {
		return notifier.countdown;
	}

	static void decrementCountdown(Notifier notifier) {
		notifier.countdown--;
	}
}
