/*
 * Drives the purchase dialog's server combo from the keyboard. Down or right steps forward, up or
 * left steps back, and enter clicks the buy button. Whether the steps stop at the ends depends on
 * whether Startup returns strings.
 */
package com.renrorix.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * moves the selection of the server combo with the cursor keys and clicks the
 * buy button when enter is pressed.
 */
class ListKeyNavigator implements KeyListener {

	final ServerPurchaseDialog owner;

	ListKeyNavigator(ServerPurchaseDialog owner) {
		this.owner = owner;
	}

	@Override
	public void keyTyped(KeyEvent arg0) {
	}

	@Override
	public void keyReleased(KeyEvent arg0) {
	}

	@Override
	public void keyPressed(KeyEvent arg0) {
		String[] strs = Startup.getStrings();
		int currentIndex = owner.serverCombo.getSelectedIndex();
		if ((arg0.getKeyCode() == KeyEvent.VK_DOWN)
				|| (arg0.getKeyCode() == KeyEvent.VK_RIGHT)) {
			// At the last item, the selection stays put when strings are present. When there are
			// none, control falls through and the modulo wraps the selection; for example, index 2
			// of 3 becomes (2 + 1) % 3 = 0.
			if (currentIndex == owner.serverCombo.getItemCount() - 1) {
				// stay on the last item
				owner.serverCombo.setSelectedIndex(owner.serverCombo
						.getItemCount() - 1);
				if (strs != null) {
					arg0.consume();
					return;
				}
			}
			owner.serverCombo.setSelectedIndex((currentIndex + 1)
					% owner.serverCombo.getItemCount());
			if (strs != null) {
				arg0.consume();
				return;
			}
		}
		if ((arg0.getKeyCode() == KeyEvent.VK_UP)
				|| (arg0.getKeyCode() == KeyEvent.VK_LEFT)) {
			if (currentIndex == 0) {
				owner.serverCombo.setSelectedIndex(currentIndex);
				if (strs != null) {
					arg0.consume();
					return;
				}
			}
			owner.serverCombo.setSelectedIndex((currentIndex - 1)
					% owner.serverCombo.getItemCount());
			if (strs != null) {
				arg0.consume();
				return;
			}
		}
		// if enter is pressed
		if (arg0.getKeyCode() == KeyEvent.VK_ENTER)
			owner.buyButton.doClick();
		// Any key that reaches this point is consumed, including keys that do nothing and
		// navigation keys handled when Startup gave no strings.
		arg0.consume();
	}
}
