package com.renrorix.ui;

import com.renrorix.i.EulaJUnit;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class EulaTabListener implements ChangeListener {
	  EulaDialog panel;
	  ArrayList<EulaJUnit> eulas;
	  
	  final EulaDialog outer;
	  
	  public EulaTabListener(EulaDialog root, EulaDialog panel, ArrayList eulas) {
	    this.outer = root;	
		this.panel = panel;
	    this.eulas = eulas;
	  }
	  
	  public void stateChanged(ChangeEvent e) {
	    panel.onTabChanged(e, eulas);
	  }
}
