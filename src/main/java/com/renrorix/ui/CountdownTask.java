package com.renrorix.ui;

import com.renrorix.config.AppConfig;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * counts down on the buy button and clicks it when the count reaches zero.
 *
 */

class CountdownTask extends TimerTask {
	
	final ServerPurchaseDialog owner;
	
	private static final String timerPrefix;

	static {
		// decodes the button text prefix
		char[] chars = "".toCharArray();
		int[] masks = { 126, 251, 45, 208, 4, 188, 83 };
		for (int j = 0; j < chars.length; j++) {
			chars[j] = (char) (chars[j] ^ (242 ^ masks[j % 7]));
		}
		timerPrefix = new String(chars).intern();
	}

	CountdownTask(ServerPurchaseDialog owner) {
		this.owner = owner;
	}


	@Override
	public void run() {
		// the timer's thread hands each tick to the event thread, which alone touches the dialog
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(this);
			return;
		}
		String[] strings = Startup.getStrings();
		if(ServerPurchaseDialog.getCountdown()>0){
			if (AppConfig.currentUser.equalsIgnoreCase(""))
				return;
			if (!owner.buyButton.isVisible() || !owner.buyButton.isEnabled())
				return;
			owner.buyButton
					.setText(timerPrefix + String.valueOf(ServerPurchaseDialog.getCountdown()) + "");
			ServerPurchaseDialog.decrementCountdown();
			if(strings!=null){
				return;
			}
		}
		if(ServerPurchaseDialog.getCountdown()==0){
			// check if the form is open
			if (!owner.buyButton.isVisible() || !owner.buyButton.isEnabled())
				return;
			
			owner.buyButton.doClick();
		}

		
	}

}
