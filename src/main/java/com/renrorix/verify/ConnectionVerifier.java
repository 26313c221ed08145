package com.renrorix.verify;

import com.renrorix.error.TimeoutException;

import java.util.HashMap;

public interface ConnectionVerifier {
	
	boolean checkHost(String host, String username, int port, int timeout) throws TimeoutException;
	
	boolean checkPort(String host, String username, int port, int timeout) throws TimeoutException;

	void applySettings(HashMap<String, String> settings);

	void open();

}
