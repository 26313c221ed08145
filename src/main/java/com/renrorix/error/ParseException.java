/*
 * Checked exception whose only content is the message given to its constructor.
 */
package com.renrorix.error;

public class ParseException extends Exception{

	
	private static final long serialVersionUID = 7502102007941301969L;
	
	

	public ParseException(String message) {
		super(message);
	}

}
