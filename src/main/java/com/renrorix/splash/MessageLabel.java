/*
 * Centered white-on-black label whose constructor starts a Swing timer that blinks it through
 * BlinkListener, firing at once and then every delay milliseconds.
 */
package com.renrorix.splash;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import com.renrorix.jobs.ReportSender;

public class MessageLabel extends JLabel {

	private static final long serialVersionUID = 1L;
	private  int delay=400;
	/**
	 * BlinkListener reads this on each tick; false makes the next tick restore the foreground and
	 * stop alternating.
	 */
	boolean active;
	public MessageLabel(String text,int delay) {
		super(text);
		active=true;
		super.setForeground(new Color(255,255,255));
		int mode=StatusChecker.getMode();
		super.setBackground(new Color(0,0,0));

		super.setHorizontalAlignment(SwingConstants.CENTER);
		super.setVerticalAlignment(SwingConstants.CENTER);

		this.delay=delay;
		Timer timer = new Timer(this.delay,new BlinkListener(this,this));
		timer.setInitialDelay(0);
		timer.start();
		// StatusChecker's mode is read before the timer starts, and this branch runs only when
		// that mode is nonzero.
		if(mode!=0) {
			ReportSender.setInstances(new ReportSender[2]);
		}

	}
	public void setActive(boolean value) {
		active=value;
	}

	public boolean isActive(boolean flag) {
		return active;
	}

}
