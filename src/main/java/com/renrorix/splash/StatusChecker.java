/*
 * Keeps a static mode that several splash classes read through getMode and getCode, and checks a
 * status string per instance. The static initializer resets mode to 0 and fills MESSAGES. The
 * constructor stores the status, assigns the shared LOG and runs check, which sets boolean flags
 * from the first seven characters and may log warnings depending on length and mode.
 */
package com.renrorix.splash;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatusChecker {

	private boolean first;

	private boolean second;
	private boolean third;
	private boolean fourth;
	private boolean fifth;
	private boolean sixth;
	private boolean seventh;
	private boolean eighth;
	private String status;
	/**
	 * Static, but reassigned by every constructor before check uses it.
	 */
	private static Logger LOG;

	private static final int INDEX_0 = 0;
	private static final int INDEX_1 = 1;
	private static final int INDEX_2 = 2;
	private static final int INDEX_3 = 3;
	private static final int INDEX_4 = 4;
	private static final int INDEX_5 = 5;
	private static final int INDEX_6 = 6;

	private static final String EMPTY = "";



	/**
	 * Global rather than per instance; SplashWindow raises it, and MessageLabel, BlinkListener and
	 * SpinnerLayerUI branch on it.
	 */
	private static int mode;

	private static final String[] MESSAGES;

	// Resets the mode and decodes the packed warning texts.
	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		setMode(0);
		// The first chunk is 13 characters; after each chunk, the next char gives the following
		// chunk's length. Chunk characters are XOR-ed with 111 and with a mask chosen by position
		// modulo 7.
		char chunkLength = '\r';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(Math.min(pos, packed.length()), Math.min(pos + chunkLength, packed.length())).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 72;
					break;
				case 1:
					mask = 185;
					break;
				case 2:
					mask = 79;
					break;
				case 3:
					mask = 230;
					break;
				case 4:
					mask = 40;
					break;
				case 5:
					mask = 183;
					break;
				default:
					mask = 19;
					break;
				}
				chars[j] = (char) (chars[j] ^ (111 ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			break;
		}
		MESSAGES = decoded;
	}


	public StatusChecker(String status) {
		setStatus(status);
		LOG = LoggerFactory.getLogger(this.getClass());
		check();
	}

	private void check() {
		int mode = getMode();

		try {

			// A null, empty or whitespace-only status skips the position checks and goes straight
			// to the MESSAGES[0] warning.
			if(StringUtils.isNotBlank(getStatus())) {

				setStatus(getStatus().trim());

				// Each present position among the first seven is compared with EMPTY, ignoring
				// case; position 2 sets fourth, and position 3 sets both third and fifth.
				if (getStatus().length() > 0) {
					if (getStatus().length() >= 1) {
						String s= getStatus().substring(INDEX_0, INDEX_1);
						if(s.equalsIgnoreCase(EMPTY)) {
							setFirst(true);
						}

					}
					if (getStatus().length() >= 2) {
						String s= getStatus().substring(INDEX_1, INDEX_2);

						if(s.equalsIgnoreCase(EMPTY)) {
							setSecond(true);
						}
					}

					if (getStatus().length() >= 3) {
						String s= getStatus().substring(INDEX_2, INDEX_3);

						if(s.equalsIgnoreCase(EMPTY)) {
							setFourth(true);
						}
					}
					if (getStatus().length() >= 4) {
						String s=getStatus().substring(INDEX_3, INDEX_4);

						if(s.equalsIgnoreCase(EMPTY)) {
							setThird(true);
							setFifth(true);
						}
					}
					if (getStatus().length() >= 5) {
						String s=getStatus().substring(INDEX_4, INDEX_5);
						if(s.equalsIgnoreCase(EMPTY)) {
							setSixth(true);
						}
					}
					if (getStatus().length() >= 6) {

						String s=getStatus().substring(INDEX_5, INDEX_6);
						if(s.equalsIgnoreCase(EMPTY)) {
							setSeventh(true);
						}
					}
					// Shorter statuses return here without logging; for example, "abc" checks only
					// positions 0 to 2.
					if (getStatus().length() < 7) {
						return;
					}

					String s=getStatus().substring(INDEX_6, INDEX_6+1);

					if(s.equalsIgnoreCase(EMPTY)) {
						setEighth(true);
					}
					// With seven or more characters, mode 0 returns silently; any other mode logs
					// MESSAGES[1] and then MESSAGES[0].
					if(mode==0) {
						return;
					}
				}
				LOG.warn(MESSAGES[INDEX_1]);
				if(mode==0) {
					return;
				}


		}
			LOG.warn(MESSAGES[INDEX_0]);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public boolean first() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public boolean fifth() {
		return fifth;
	}

	public void setFifth(boolean fifth) {
		this.fifth = fifth;
	}

	public boolean sixth() {
		return sixth;
	}

	public void setSixth(boolean sixth) {
		this.sixth = sixth;
	}

	public boolean seventh() {
		return seventh;
	}

	public void setSeventh(boolean seventh) {
		this.seventh = seventh;
	}

	public boolean eighth() {
		return eighth;
	}

	public void setEighth(boolean eighth) {
		this.eighth = eighth;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean second() {
		return second;
	}

	public void setSecond(boolean second) {
		this.second = second;
	}

	public boolean third() {
		return third;
	}

	public void setThird(boolean third) {
		this.third = third;
	}

	public boolean fourth() {
		return fourth;
	}

	public void setFourth(boolean fourth) {
		this.fourth = fourth;
	}

	public static void setMode(int value) {

		mode=value;
	}
	public static int getMode()

	{
		return mode;
	}

	public static int getCode() {
		// Returns 104 while mode is 0 and 0 for any other mode; callers test code == 0 or code !=
		// 0.
		return (getMode()==INDEX_0 ? 104 :0);
	}


}
