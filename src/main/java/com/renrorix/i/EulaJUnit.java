package com.renrorix.i;

/**
 * One unit of the licence agreement: the tab it is shown on, its text and the terms to accept.
 */
public class EulaJUnit {
	private String tabName;
	private String eulaContent;
	private String terms;

	public void setTabName(String value) {
		this.tabName = value;
	}

	public String getTabName() {
		return this.tabName;
	}

	public void setEulaContent(String value) {
		this.eulaContent = value;
	}

	public String getEulaContent() {
		return this.eulaContent;
	}

	public void setTerms(String value) {
		this.terms = value;
	}

	public String getTerms() {
		return this.terms;
	}
}
