package com.renrorix.ui;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollToEndListener implements AdjustmentListener {
	
	final EulaLoader tab;
	
	ScrollToEndListener(EulaLoader panel) {
		tab = panel;
	}

	public void adjustmentValueChanged(AdjustmentEvent e) { 
        int extent = e.getAdjustable().getMaximum() - e.getAdjustable().getVisibleAmount(); 
        if (e.getValue() == extent) {
        	EulaDialog.getTermsCheckBox(tab.owner).setEnabled(true);
        	EulaDialog.getTabStates(tab.owner).put(tab.eula.getTabName(), new boolean[]{true,false});
        }
    }
	
}
