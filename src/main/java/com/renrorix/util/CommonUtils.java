package com.renrorix.util;

import com.renrorix.config.AppConfig;
import com.renrorix.io.Environment;

import org.apache.commons.lang3.StringUtils;

/** Helpers of the file uploader; each hands on to its Environment counterpart. */
public class CommonUtils {
	/** The cloud id setting when there is one, else a new id. */
	public static String generateCloudId() {
		return StringUtils.isNotBlank(AppConfig.cloudId) ? AppConfig.cloudId : Environment.generateId(8);
	}

	/** Local mode: the switch setting localMode. */
	public static boolean isLocalMode() {
		return Environment.isSet(Environment.getSetting("localMode"));
	}

	public static String derivePassword(String text) { return Environment.deriveKey(text); }
	public static String fileMd5(String path) { return Environment.fileMd5(path); }
	public static String shortName(String path) { return Environment.getFileName(path); }
	public static String parentPath(String path) { return Environment.getParentPath(path); }
	public static String unixTime() { return Environment.unixTime(); }
}
