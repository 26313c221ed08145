package com.renrorix.config;

import com.renrorix.io.Environment;

/**
 * Settings of the file uploads, each read with AppConfig's helpers under its own name; a text that
 * is absent is empty, a number 0 and a switch off. The separator is "/" unless set.
 */
public class Settings {
	public static boolean sendPublicKey = Environment.isSet(AppConfig.setting("sendPublicKey", ""));
	public static boolean SEND_PUBKEY_ALWAYS = Environment.isSet(AppConfig.setting("SEND_PUBKEY_ALWAYS", ""));
	public static boolean DELETE_TEMP_FILE_ON_EXIT = Environment.isSet(AppConfig.setting("DELETE_TEMP_FILE_ON_EXIT", ""));
	public static String UPLOAD_STATUS_FILE_NAME = AppConfig.setting("UPLOAD_STATUS_FILE_NAME", "");
	public static String UPLOAD_FAILURE_NOTE = AppConfig.setting("UPLOAD_FAILURE_NOTE", "");
	public static String SEPARATOR = AppConfig.setting("SEPARATOR", "/");
	public static String KEY_FILE_LOCATION = AppConfig.setting("KEY_FILE_LOCATION", "");
	public static String REGION = AppConfig.setting("REGION", "");
	public static String ENDPOINT = AppConfig.setting("ENDPOINT", "");
	public static String PROGRESS_INTERVAL = AppConfig.setting("PROGRESS_INTERVAL", "");
	public static int SYNC_DIRECTION_UPLOAD = AppConfig.setting("SYNC_DIRECTION_UPLOAD", 0);
	public static String CLOUD_STORAGE_FILESYSTEM_BASE = AppConfig.setting("CLOUD_STORAGE_FILESYSTEM_BASE", "");
}
