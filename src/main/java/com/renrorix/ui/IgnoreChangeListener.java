/*
 * Receives property changes from a FileChooserPanel and drops them, since propertyChange has an
 * empty body.
 */
package com.renrorix.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class IgnoreChangeListener implements PropertyChangeListener{
	final FileChooserPanel owner;

	IgnoreChangeListener(final FileChooserPanel owner){
		this.owner=owner;
	}

	public void propertyChange(PropertyChangeEvent e){}
}
