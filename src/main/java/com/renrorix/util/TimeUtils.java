package com.renrorix.util;

import com.renrorix.io.Environment;

/** Time stamps of the jobs, in seconds since 1970 as text. */
public class TimeUtils {
	public static String currentTime() {
		return Environment.unixTime();
	}
}
