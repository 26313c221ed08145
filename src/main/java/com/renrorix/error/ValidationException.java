/*
 * Checked exception carrying only the message passed to its single constructor.
 */
package com.renrorix.error;

public class ValidationException extends  Exception {
	

	private static final long serialVersionUID = 399968965397194579L;

	public ValidationException(String message) {
		
		super(message);
		
	}
	
	

}
