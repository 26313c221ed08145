/*
 * Declares a single method producing a string from a template script and three integers.
 */
package com.renrorix.jobs;

public interface TemplateFormatter {
	public String format(String templateScript, int revision, int size, int crc);
}
