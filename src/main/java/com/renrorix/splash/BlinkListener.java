/*
 * Swing timer listener that blinks a MessageLabel by alternating its text color between the
 * foreground and background saved at construction, and restores the foreground once the label goes
 * inactive.
 */
package com.renrorix.splash;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BlinkListener implements ActionListener{
	private MessageLabel label;
	private Color foreground;
	private Color background;
	private boolean toggled;
    public BlinkListener(MessageLabel messageLabel,MessageLabel messageLabel2) {
    	toggled=true;
    	label=messageLabel2;
    	foreground=messageLabel2.getForeground();
    	background=messageLabel2.getBackground();
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		int code=StatusChecker.getCode();
		if (label.active) {

    		if(toggled)
    		{
    			label.setForeground(foreground);
    			if(code==0)
    			{
    				label.setForeground(background);
    			}

    		}

    		else
    		{
    			label.setForeground(background);
    		}
    		toggled=!toggled;

    			// With code 104 (mode 0), each active tick ends here, so the color simply
    			// alternates from tick to tick.
    			if(code!=0)
    			{
    				return;
    			}

		}
    		if(toggled)
    		{
    			label.setForeground(foreground);
    			toggled=false;
    		}


}
}
