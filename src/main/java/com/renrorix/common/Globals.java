package com.renrorix.common;

/**
 * Run state of the archiver: its run id, install path, the system property it reads, the folder
 * option and the log level that an option sets.
 */
public class Globals {
	public static String generated;
	public static String basePath;
	public static String systemProperty;
	public static String folder;
	public static String logLevel = "";
}
