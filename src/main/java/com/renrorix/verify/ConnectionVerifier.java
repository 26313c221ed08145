package com.renrorix.verify;

import com.renrorix.error.TimeoutException;

import java.util.HashMap;

/** Moves one file between this machine and a remote store: applySettings first, then upload or download, then close. */
public interface ConnectionVerifier {
	
	boolean upload(String source, String target, int taskId, int totalTasks) throws TimeoutException;
	
	boolean download(String source, String target, int taskId, int totalTasks) throws TimeoutException;

	void applySettings(HashMap<String, String> settings);

	void close();

}
