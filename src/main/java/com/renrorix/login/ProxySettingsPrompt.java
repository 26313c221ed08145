/*
 * Reads proxy settings from the user and keeps them in fields with getters and setters: user name,
 * password, an authentication answer, then domain, port, host and proxy password. readSettings
 * reads through System.console() when one exists, with passwords read without echo; otherwise it
 * reads lines from System.in. Every prompt and message text comes from the static prompts array,
 * filled once when the class loads. The static logger is assigned in the constructor and used by
 * readSettings' error handling.
 */
package com.renrorix.login;

import java.io.BufferedReader;
import java.io.Console;
import java.io.InputStreamReader;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jetty.util.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * This class reads and stores the Proxy settings. 
 *
 */
public class ProxySettingsPrompt {
	private String username;
	private String password;
	private boolean authEnabled;
	private String domain;
	private String host;
	private String proxyPassword;
	/**
	 * Default port, also restored whenever the entered port is blank or not numeric.
	 */
	private int port = 3128;

	/**
	 * Static, yet reassigned by every constructor call.
	 */
	private static Logger logger;

	/**
	 * Looked up by fixed index in readSettings; holds 17 entries.
	 */
	private static final String[] prompts;

	// decodes the prompt and message texts
	static {
		// Each chunk of the encoded text is cut at the current length, and each character is XORed
		// with the seed combined with a key picked by its position modulo 7. The result is
		// interned into the next slot. The character after a chunk gives the next chunk's length.
		// When the first block ends, the loop restarts once on a second block with its own
		// starting length and seed. Slots never reached keep their fill value.
		String[] decoded = new String[17];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '4';
		int seed = 12;
		boolean secondPart = false;
		int pos = -1;
		while (true) {
			pos++;
			// Math.min clamps both ends, so a chunk that runs past the end of data gives a shorter
			// array instead of throwing.
			char[] chars = data.substring(Math.min(pos, data.length()), Math.min(pos + chunkLength, data.length())).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 7) {
				case 0:
					key = 86;
					break;
				case 1:
					key = 51;
					break;
				case 2:
					key = 107;
					break;
				case 3:
					key = 83;
					break;
				case 4:
					key = 120;
					break;
				case 5:
					key = 15;
					break;
				default:
					key = 78;
					break;
				}
				chars[j] = (char) (chars[j] ^ (seed ^ key));
			}
			decoded[count++] = new String(chars).intern();
			// pos now points at the length character of the next chunk; the pos++ at the top of
			// the loop then skips it.
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
			} else if (!secondPart) {
				// continue with the second encoded block
				data = "";
				dataLength = ""
						.length();
				chunkLength = 'N';
				seed = 210;
				pos = -1;
				secondPart = true;
			} else {
				break;
			}
		}
		prompts = decoded;
	}

	/***
	 * default constructor
	 */
	public ProxySettingsPrompt() {
		logger = LoggerFactory.getLogger(getClass());
	}

	public void readSettings() {
		Console console = null;
		BufferedReader reader = null;
		try {
			console = System.console();

			System.out.println("");
			System.out.println(prompts[15]);
			System.out.println(prompts[3]);
			System.out.println("");

			String portStr = "";

			// No console when input or output is not a terminal, for example when redirected;
			// lines are then read with echo.
			if (System.console() == null) {
				reader = new BufferedReader(new InputStreamReader(System.in));

				System.out.println(prompts[16]);
				System.out.print(prompts[9]);
				String enteredUsername = reader.readLine();
				// Blank input leaves the field as it was; other input is stored trimmed.
				if (StringUtils.isNotBlank(enteredUsername)) {
					setUsername(enteredUsername.trim());
				}

				System.out.print(prompts[2]);
				String enteredPassword = reader.readLine();
				if (StringUtils.isNotBlank(enteredPassword)) {
					setPassword(enteredPassword.trim());
				}

				System.out.print(prompts[10]);
				String authenticationDetails = reader.readLine();
				if (StringUtils.isNotBlank(authenticationDetails)) {
					if (authenticationDetails.toLowerCase().startsWith("")) {
						this.authEnabled = true;
					}
				}
				
				// without authentication nothing more is read
				if (!this.authEnabled) {
					// Returning here still runs the finally block, which closes the reader.
					return;
				}

				System.out.print(prompts[11]);
				this.domain =  reader.readLine();

				if (StringUtils.isBlank(this.domain)) {
					this.domain = prompts[14]; 
				}

				System.out.print(prompts[4]);
				portStr = reader.readLine();

				// A digit string beyond int range makes Integer.valueOf throw; the catch logs it
				// and the remaining prompts are skipped, with the port unchanged.
				if ((StringUtils.isNotBlank(portStr)) && (StringUtils.isNumeric(portStr))) {
					this.port = Integer.valueOf(portStr);
				} else {
					this.port = 3128; // default
				}

				System.out.print(prompts[12]);
				// Host and domain are stored as typed, not trimmed like the user name and
				// password.
				this.host = reader.readLine();
				System.out.print(prompts[13]);
				String enteredProxy = reader.readLine();
				
				if (StringUtils.isNotBlank(enteredProxy)) {
					this.proxyPassword = enteredProxy;
				}
			}
			else {
				/*
				 * With a console available, the settings are read through it.
				 */
				String enteredUsername = console.readLine(prompts[9]);

				if (StringUtils.isNotBlank(enteredUsername)) {
					setUsername(enteredUsername.trim());
				}

				// readPassword reads without echo; the returned characters are turned into a
				// String before the blank check.
				String enteredPassword = String.valueOf(console.readPassword(prompts[2]));

				if (StringUtils.isNotBlank(enteredPassword)) {
					setPassword(enteredPassword.trim());
				}

				String authenticationDetails = console.readLine(prompts[0]);

				if (StringUtils.isNotBlank(authenticationDetails)) {
					if (authenticationDetails.toLowerCase().startsWith("")) {
						this.authEnabled = true;
					}
				}

				// without authentication nothing more is read
				if (!this.authEnabled) {
					return;
				}

				String prompted = prompts[11];

				this.domain = console.readLine(prompted);

				if (StringUtils.isBlank(this.domain)) {
					this.domain = prompts[14];
				}

				portStr = console.readLine(prompts[4]);

				if ((StringUtils.isNotBlank(portStr)) && (StringUtils.isNumeric(portStr))) {
					this.port = Integer.valueOf(portStr);
				} else {
					this.port = 3128; // default
				}

				// host name
				this.host = console.readLine(prompts[12]);

				// proxy password
				String proxyPass = String.valueOf(console.readPassword(prompts[13]));
				
				if (StringUtils.isNotBlank(proxyPass)) {
					this.proxyPassword = proxyPass;
				}

				// The summary is printed only on the console path; the proxy password itself is
				// never shown.
				System.out.println((new StringBuilder()).append("").toString());
				System.out.println((new StringBuilder()).append(prompts[6]).append(this.domain).toString());
				System.out.println((new StringBuilder()).append(prompts[5]).append(port).toString());
				System.out.println((new StringBuilder()).append(prompts[7]).append(this.host).toString());
				if (StringUtil.isNotBlank(this.proxyPassword)) {
					// The repeated string is emitted once per password character, or 10 times when
					// no proxy password was entered.
					System.out.println((new StringBuilder()).append(prompts[1]).append(StringUtils.repeat("", this.proxyPassword.length())).toString());
				} else {

					System.out.println((new StringBuilder()).append(prompts[1]).append(StringUtils.repeat("", 10)).toString());
				}
				System.out.println((new StringBuilder()).append("").toString());
			}
		} catch (Exception e) {
			// The exception is passed last, so SLF4J logs its stack trace; the failure is not
			// rethrown, and fields read before it stay set.
			logger.error(prompts[8], e.getMessage(), e);
		} finally {
			// Only the non-console path creates a reader; the console is not closed.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					logger.error(prompts[8], e.getMessage(), e);
				}
			}
		}
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return this.username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public boolean getAuthEnabled() {
		return this.authEnabled;
	}

	public void setAuthEnabled(boolean authEnabled) {
		this.authEnabled = authEnabled;
	}

	public String getDomain() {
		return this.domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getHost() {
		return this.host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getProxyPassword() {
		return this.proxyPassword;
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}

	public int getPort() {
		return this.port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
