package com.renrorix.util;

import com.renrorix.io.Environment;

/** Generates run ids. */
public class Generator {
	public static String generate(int length) {
		return Environment.generateId(length);
	}
}
