/*
 * Declares one operation that sends an HTML message with a subject line.
 */
package com.renrorix.mail;

public interface Mailer {

	public boolean sendMessage(String subject, String htmlBody);
	
}
