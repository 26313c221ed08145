/*
 * Enables the acknowledge box and bottom button of a LogPanel once the scrollbar reaches its end
 * while auto-scroll is on.
 */
package com.renrorix.ui;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollEndListener implements AdjustmentListener{
	final LogPanel owner;

	ScrollEndListener(final LogPanel owner){
		this.owner=owner;
	}

	public void adjustmentValueChanged(AdjustmentEvent e){
		// For example, a maximum of 500 with 100 visible gives an end of 400. Only a value of
		// exactly 400 counts.
		int end=e.getAdjustable().getMaximum()-e.getAdjustable().getVisibleAmount();

		if(e.getValue()==end){
			if(LogPanel.isAutoScroll(owner)){
				LogPanel.getAcknowledgeBox(owner).setEnabled(true);
				// Nothing here disables them again, so they stay enabled after scrolling back up.
				LogPanel.getBottomButton(owner).setEnabled(true);
			}
		}
	}
}
