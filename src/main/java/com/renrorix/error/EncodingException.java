/*
 * Checked exception that carries only a caller-supplied message, with no cause.
 */
package com.renrorix.error;

public class EncodingException extends Exception{

		
	
	private static final long serialVersionUID = -4967109460121124768L;
	
	
	public EncodingException(String message) {
		
		super(message);
		
	}
}
