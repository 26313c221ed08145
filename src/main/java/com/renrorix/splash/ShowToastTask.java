/*
 * Runnable that hands the held ToastDialog to ToastDialog.show when run.
 */
package com.renrorix.splash;

class ShowToastTask implements Runnable {
	private final ToastDialog toast;
	ShowToastTask(ToastDialog dialog)  {
		toast = dialog;
	}
	@Override
	public void run() {
		ToastDialog.show(toast);
	}
}
