/*
 * Checked exception that carries only a message; the class also holds one static String array,
 * shared by every instance and read or replaced through getValues and setValues.
 */
package com.renrorix.error;

public class StorageException extends Exception {
	
	private static final long serialVersionUID = -5134091545409713724L;
	private static String[] values;
	static {
		if(getValues()!=null){
			
			setValues(new String[5]);
		}
	}
	

	public StorageException(String message) {
		super(message);
		
		
	}

	public static void setValues(String[] values) {
		StorageException.values = values;
	}

	public static String[] getValues() {
		return values;
	}
	
	

}
