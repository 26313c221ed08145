package com.renrorix.error;

public class ParseException2 extends Exception{

	
	private static final long serialVersionUID = 7502102007941301969L;
	
	

	public ParseException2(String message) {
		super(message);
	}

}
