/*
 * Checked exception built from a single message and no other state.
 */
package com.renrorix.error;

public class NetworkException extends Exception {
	
	private static final long serialVersionUID = -5263056399644696731L;

	public NetworkException(String message) {
		
		super(message);
		
	}

}
