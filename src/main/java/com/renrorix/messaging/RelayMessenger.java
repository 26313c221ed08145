/*
 * Checks a connection by running an external command through CommandRunner; upload and download
 * both build that command from stored settings. applySettings must run first, since it creates the
 * client and fills the port, endpoint, account and user. Each transfer method joins these with
 * STRINGS entries into one text, which words splits into arguments. Upload joins the source to
 * that text and adds user plus target as the last argument, while download joins user plus source
 * and adds the target. Any failure is logged and returned as false.
 */
package com.renrorix.messaging;

import com.renrorix.n.CommandRunner;
import com.renrorix.verify.ConnectionVerifier;
import com.renrorix.error.TimeoutException;
import com.renrorix.jobs.ReportSender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks connections by executing a relay command.
 */
public class RelayMessenger implements ConnectionVerifier {

	private int port;
	private String endpoint;
	private String account;
	private String user;
	/**
	 * Static, so each constructor call replaces the logger that every instance shares.
	 */
	private static Logger log;
	private CommandRunner client = null;
	/**
	 * Shared by all instances; it is set once by the static block and again by the constructor
	 * when ReportSender has no instances.
	 */
	private static String baseUrl;
	private static final String[] STRINGS;

	// Decodes the string table.
	static {
		// Filled in two passes over length-prefixed chunks, with each character XORed with key ^
		// mask and the mask picked by its position modulo 7.
		String[] decoded = new String[11];
		Arrays.fill(decoded, "");
		int count = 0;
		setBaseUrl("");
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\t';
		int key = 153;
		boolean secondPart = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(Math.min(pos, data.length()), Math.min(pos + chunkLength, data.length())).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 83;
					break;
				case 1:
					mask = 184;
					break;
				case 2:
					mask = 255;
					break;
				case 3:
					mask = 69;
					break;
				case 4:
					mask = 70;
					break;
				case 5:
					mask = 241;
					break;
				default:
					mask = 111;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\f';
			key = 191;
			secondPart = true;
			pos = -1;
		}
		STRINGS = decoded;
	}
	
	
	
	public RelayMessenger() {
		log = LoggerFactory.getLogger(this.getClass());
		if (ReportSender.getInstances() == null) {
			setBaseUrl(STRINGS[3]);
		}
		
	}
	
	@Override
	public boolean upload(String fromHost, String toHost, int port, int timeInSeconds) throws TimeoutException {
		boolean retVal = false;
		
		List<String> command = words(STRINGS[2] + this.port + STRINGS[10] + this.endpoint + STRINGS[7] + this.account + STRINGS[8], fromHost);
		command.add(this.user + "" + toHost);
		log.info(STRINGS[5], command);

		// Any exception, including a null client when applySettings has not run, is logged and
		// leaves retVal false.
		try {
			retVal = client.execute(command, true);
		} catch (Exception e) {
			log.error(STRINGS[9], e.getMessage(), e);
		}
		return retVal;
	}
	
	@Override
	public void applySettings(HashMap<String, String> in) {
		client = new CommandRunner();
		this.user = in.get(STRINGS[0]);
		String currentBaseUrl = getBaseUrl();
		// Integer.valueOf throws NumberFormatException when the port entry is missing or not
		// numeric, which leaves account and endpoint unset.
		port = Integer.valueOf(in.get(STRINGS[6]));
		account = in.get(STRINGS[4]);
		endpoint = in.get(STRINGS[1]);
		// The array of four is installed only when the shared baseUrl is null at the moment
		// settings are applied.
		if (currentBaseUrl == null) {
			ReportSender.setInstances(new ReportSender[4]);
		}
	}
	
	@Override
	public boolean download(String fromHost, String toHost, int port, int timeInMills) throws TimeoutException {
		boolean retVal = false;
		
		List<String> command = words(STRINGS[2] + this.port + STRINGS[10] + this.endpoint + STRINGS[7] + this.account + STRINGS[8], this.user + "" + fromHost);
		command.add(toHost);
		log.info(STRINGS[5], command);

		try {
			retVal = client.execute(command, true);
		} catch (Exception e) {
			log.error(STRINGS[9], e.getMessage(), e);
		}
		return retVal;
	}
	
	/** The command's words: the settings' text split at its spaces, its last word joined to the host text as a shell would join them. */
	private static List<String> words(String settings, String host) {
		// The limit of -1 keeps a trailing empty word, so "a b " gives ["a", "b", ""] and the host
		// then becomes a word of its own.
		List<String> words = new ArrayList<String>(Arrays.asList(settings.split(" +", -1)));
		// An empty settings text splits to [""], so the result is just the host.
		words.set(words.size() - 1, words.get(words.size() - 1) + host);
		return words;
	}

	@Override
	public void close() {
	}

	public static String getBaseUrl() {
		return baseUrl;
	}

	public static void setBaseUrl(String baseUrl) {
		RelayMessenger.baseUrl = baseUrl;
	}

}
