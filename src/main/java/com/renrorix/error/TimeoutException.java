/*
 * Checked exception that stores nothing beyond the message handed to Exception.
 */
package com.renrorix.error;

public class TimeoutException extends Exception{
	

	
	private static final long serialVersionUID = -2361106305320956431L;

	public TimeoutException(String message) {
		
		super(message);
		
	}
	

}
