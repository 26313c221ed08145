package com.renrorix.ssh;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class MaxLengthDocument extends PlainDocument {

    private static final long serialVersionUID = 8811244992566564704L;

    private int m_maxLength;

    final TunnelUi m_ui;

    MaxLengthDocument(TunnelUi ui, int maxLength) {
    	super();
    	m_ui = ui;
    	m_maxLength = maxLength;
    }

    MaxLengthDocument(TunnelUi ui, int maxLength, boolean ignored) {
    	super();
    	m_ui = ui;
    	m_maxLength = maxLength;
    }

	@Override
	public void insertString(int offs, String s,
			AttributeSet attributeSet) throws BadLocationException {
		if (s == null) {
			return;
		}

		if ((this.getLength() + s.length()) <= m_maxLength) {
			super.insertString(offs, s, attributeSet);
		}
	}
}
