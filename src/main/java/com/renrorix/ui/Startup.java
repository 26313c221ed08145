package com.renrorix.ui;

/**
 * What the desktop program was started with. The windows' flow checks test these tables for null,
 * and a null table cuts their loops and branches short, so each is an array (the arguments are empty until the start sets them).
 */
public class Startup {
	private static String[] arguments = new String[0];
	private static final String[] strings = new String[0];
	private static final String[] sharedStrings = new String[0];
	private static final String[] securityLayer = new String[0];

	public static String[] getArguments() {
		return arguments;
	}

	public static String[] getStrings() {
		return strings;
	}

	public static String[] getSharedStrings() {
		return sharedStrings;
	}

	public static String[] getSecurityLayer() {
		return securityLayer;
	}
}
