/*
 * Runnable that opens the held SplashWindow's dialog when run.
 */
package com.renrorix.splash;

class ShowSplashTask implements Runnable {
	private final SplashWindow splash;
	ShowSplashTask(SplashWindow window)  {
		splash = window;
	}
	@Override
	public void run() {
		splash.openDialog();
	}
}
