package com.renrorix.splash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class SplashWindowTest {

	private static boolean anyDialogShowing() {
		for (Window window : Window.getWindows()) {
			if (window instanceof javax.swing.JDialog && window.isShowing()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theSplashIsShownAndHidden() throws Exception {
		SplashWindow splash = new SplashWindow("starting", null);
		splash.show();
		for (int i = 0; i < 50 && !anyDialogShowing(); i++) {
			Thread.sleep(100);
		}
		assertTrue(anyDialogShowing());
		splash.hide();
		SwingUtilities.invokeAndWait(() -> { });
		assertFalse(anyDialogShowing());
	}
}
