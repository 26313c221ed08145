/*
 * Check box for a JobSelectionDialog owner that carries a tag string, a highlight flag and an
 * enabled answer fixed at construction.
 */
package com.renrorix.ui;

import javax.swing.JCheckBox;

class TaggedCheckBox extends JCheckBox {

	private static final long serialVersionUID = 4448773170740208291L;

	private String tag = null;
	private boolean highlighted = false;
	/**
	 * isEnabled returns this field, and only the constructor sets it, so setEnabled does not
	 * change what isEnabled reports.
	 */
	private boolean enabled = false;
	final JobSelectionDialog owner;
	
	public TaggedCheckBox(JobSelectionDialog owner, String text, boolean selected, boolean enabled) {
		// A null text becomes an empty label, but setTag still stores the raw text, so the tag
		// stays null.
		super(text == null ? "" : "" + text, selected);
		this.owner = owner;
		this.enabled = enabled;
		setTag(text);
	}
	
	@Override
	public boolean isSelected() {
		return super.isSelected(); 
	}

	@Override
	public void setSelected(boolean b) {
		super.setSelected(b); 
	}

	public String getTag() {
		return tag;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean getHighlighted() {
		return highlighted;
	}
	
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	@Override
	public boolean isEnabled() {
		return enabled ;
	}

	
}
