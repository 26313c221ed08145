/*
 * Checked exception holding just a message string, passed straight to Exception.
 */
package com.renrorix.error;

public class FileException extends Exception{

	
	private static final long serialVersionUID = 6668661883253511031L;
	
	
	public  FileException(String message){
		super(message);
	}
}
