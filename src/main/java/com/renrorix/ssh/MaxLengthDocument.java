package com.renrorix.ssh;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class MaxLengthDocument extends PlainDocument {

    private static final long serialVersionUID = 8811244992566564704L;

    private int maxLength;

    final TunnelUi owner;

    MaxLengthDocument(TunnelUi ui, int maxLength) {
    	super();
    	owner = ui;
    	this.maxLength = maxLength;
    }

    MaxLengthDocument(TunnelUi ui, int maxLength, boolean ignored) {
    	super();
    	owner = ui;
    	this.maxLength = maxLength;
    }

	@Override
	public void insertString(int offs, String s,
			AttributeSet attributeSet) throws BadLocationException {
		if (s == null) {
			return;
		}

		if ((this.getLength() + s.length()) <= maxLength) {
			super.insertString(offs, s, attributeSet);
		}
	}
}
