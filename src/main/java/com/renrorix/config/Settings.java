package com.renrorix.config;

import org.apache.commons.lang3.math.NumberUtils;

import com.renrorix.io.Environment;

/**
 * Settings of the file uploads, each read like AppConfig's (Environment.getSetting) under its own
 * name; a text that is absent is empty, a number 0 and a switch off. The separator is "/" unless set.
 */
public class Settings {
	public static boolean sendPublicKey = Environment.isSet(Environment.getSetting("sendPublicKey"));
	public static boolean SEND_PUBKEY_ALWAYS = Environment.isSet(Environment.getSetting("SEND_PUBKEY_ALWAYS"));
	public static boolean DELETE_TEMP_FILE_ON_EXIT = Environment.isSet(Environment.getSetting("DELETE_TEMP_FILE_ON_EXIT"));
	public static String UPLOAD_STATUS_FILE_NAME = text("UPLOAD_STATUS_FILE_NAME", "");
	public static String UPLOAD_FAILURE_NOTE = text("UPLOAD_FAILURE_NOTE", "");
	public static String SEPARATOR = text("SEPARATOR", "/");
	public static String KEY_FILE_LOCATION = text("KEY_FILE_LOCATION", "");
	public static String REGION = text("REGION", "");
	public static String ENDPOINT = text("ENDPOINT", "");
	public static String PROGRESS_INTERVAL = text("PROGRESS_INTERVAL", "");
	public static int SYNC_DIRECTION_UPLOAD = NumberUtils.toInt(text("SYNC_DIRECTION_UPLOAD", "").trim());
	public static String CLOUD_STORAGE_FILESYSTEM_BASE = text("CLOUD_STORAGE_FILESYSTEM_BASE", "");

	private static String text(String name, String absent) {
		String value = Environment.getSetting(name);
		return value == null ? absent : value;
	}
}
