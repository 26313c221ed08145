/*
 * Runs external commands through ProcessBuilder and captures their merged output. The static
 * initializer fills the messages table, which supplies the command prefixes, the charset name and
 * the log formats. execute(String) picks a prefix from the SHELL_MODE setting and the shared
 * array, then hands the list to execute(List), which starts the process and, when waiting, reads
 * all output into the output field before taking the exit code.
 */
package com.renrorix.n;

import com.renrorix.io.Environment;
import com.renrorix.config.AppConfig;
import com.renrorix.jobs.ReportSender;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandRunner {

	private static Logger log;
	private String output;

	private static String[] sharedStrings;
	/**
	 * Ten slots, each starting as an empty string; only slots written by the loop below are
	 * replaced.
	 */
	private static final String[] messages;
	static {
		String[] decoded = new String[10];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String[] strings2 = new String[2];
		String string = "";
		int length = string.length();
		char keyLength = 4;

		setSharedStrings(strings2);

		int startindex = -1;
		// the first table is decoded with 146, the second one with 144
		int keyStartValue = 146;
		boolean secondTable = false;

		// Each pass takes a chunk of keyLength chars, XORs each char with a value cycling over
		// seven positions combined with keyStartValue, and stores it in the next slot; the char
		// right after the chunk gives the next chunk's length.
		while (true) {
			startindex++;
			String stringDecrypted = string.substring(Math.min(startindex, string.length()), Math.min(startindex + keyLength, string.length()));
			char xor = 0;
			char c;
			char[] chars = stringDecrypted.toCharArray();
			int cLen = chars.length;
			int cIndex = 0;
			while (cLen > cIndex) {
				c = chars[cIndex];
				switch (cIndex % 7) {
				case 0:
					xor = 0xe4;
					break;
				case 1:
					xor = 0x3a;
					break;
				case 2:
					xor = 0x9f;
					break;
				case 3:
					xor = 0x54;
					break;
				case 4:
					xor = 0x68;
					break;
				case 5:
					xor = 0x57;
					break;
				default:
					xor = 0x5A;
				}
				c ^= xor ^ keyStartValue;
				chars[cIndex] = c;
				cIndex += 1;
			}
			stringDecrypted = new String(chars).intern();
			decoded[index++] = stringDecrypted;
			startindex += keyLength;
			if (startindex < length) {
				keyLength = string.charAt(startindex);
				continue;
			}
			// When the first table runs out, the loop switches to the second with its own start
			// length and key, and stops once that one runs out too.
			if (secondTable) {
				break;
			}
			string = "";
			length = string.length();
			keyLength = 2;
			startindex = -1;
			keyStartValue = 144;
			secondTable = true;
		}
		messages = decoded;
	}

	/**
	 * Each instance replaces the static logger, and it resets the shared array to a new one-slot
	 * array whenever ReportSender has no instances array.
	 */
	public CommandRunner() {
		log = LoggerFactory.getLogger(this.getClass());
		if (ReportSender.getInstances() == null) {
			setSharedStrings(new String[1]);
		}
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public boolean execute(String cmd, boolean wait) {

		List<String> commands = new ArrayList<String>();

		if (Environment.isSet(AppConfig.SHELL_MODE)) {
			commands.add(messages[5]);
			commands.add(messages[4]);
			commands.add(cmd);
			// A null shared array here registers five ReportSender slots and appends a second
			// group, so cmd appears twice in one list.
			if (getSharedStrings() == null) {
				ReportSender.setInstances(new ReportSender[5]);
				commands.add(messages[0]);
				commands.add(messages[8]);
				commands.add(cmd);
			}
		} else {
			commands.add(messages[0]);
			commands.add(messages[8]);
			commands.add(cmd);
		}
		return execute(commands, wait);
	}

	/** Runs the program and arguments as given, with no shell between, so no argument is read as shell syntax. */
	public boolean execute(List<String> commands, boolean wait) {
		// With wait false this stays true once the process starts, and output keeps its earlier
		// value.
		boolean ret = true;

		Process proc = null;
		InputStream is = null;

		ProcessBuilder processBuilder = new ProcessBuilder(commands);
		// Merging stderr into stdout leaves one stream to read, so an unread error pipe cannot
		// stall the process.
		processBuilder.redirectErrorStream(true);

		try {
			proc = processBuilder.start();

			if (wait) {

				is = proc.getInputStream();

				// read the output before waiting so a full pipe cannot block the process
				this.output = "";
				this.output = readStream(is);

				int exitValue = proc.waitFor();

				// Any nonzero exit code, such as 1, logs the captured output and the code and
				// makes the call return false.
				if (exitValue != 0) {
					log.info(messages[3], this.output);
					log.info(messages[7], exitValue);
					ret = false;
				}
			}

		} catch (IOException ex) {
			log.error(messages[1], ex.getMessage(), ex);
			ret = false;
		} catch (InterruptedException ex) {
			log.error(messages[9], ex.getMessage(), ex);
			ret = false;
		} catch (Exception ex) {
			log.error(messages[2], ex.getMessage(), ex);
			ret = false;
		} finally {
			// Each close and the destroy sit in separate try blocks, so one failure is logged
			// without skipping the rest; destroy runs on every path, even when wait is false.
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception ex) {
				log.error(messages[2], ex.getMessage(), ex);
			}
			try {
				if (proc != null) {
					proc.getInputStream().close();
				}
			} catch (Exception ex) {
				log.error(messages[2], ex.getMessage(), ex);
			}
			try {
				if (proc != null) {
					proc.getOutputStream().close();
				}
			} catch (Exception ex) {
				log.error(messages[2], ex.getMessage(), ex);
			}
			try {
				if (proc != null) {
					proc.getErrorStream().close();
				}
			} catch (Exception ex) {
				log.error(messages[2], ex.getMessage(), ex);
			}
			try {
				proc.destroy();
			} catch (Exception ex) {
				log.error(messages[2], ex.getMessage(), ex);
			}
		}

		return ret;
	}

	/**
	 * Reads the stream to its end in 8 KB chunks using the charset named by messages[6], returning
	 * an empty string when is is null.
	 */
	private String readStream(InputStream is) throws IOException {
		String[] strings = getSharedStrings();
		String string = "";

		// do we have a stream?
		if (null != is) {
			// create a string writer
			Writer writer = new StringWriter();

			// create a buffer
			char[] buffer = new char[8 * 1024];
			Reader reader = null;
			try {
				// create a reader
				reader = new BufferedReader(new InputStreamReader(is, messages[6]));
				int n;
				// while we have content to read, append to string buffer
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
					// With a null shared array, only the first chunk is kept and the rest of the
					// stream stays unread.
					if (strings == null) {
						break;
					}
				}
			} finally {
				// cleanup all resources no matter what
				try {
					if (is != null) {
						is.close();
					}
					if (null != reader) {
						reader.close();
					}
				} catch (IOException ex) {
					log.error(messages[1], ex.getMessage(), ex);
				} catch (Exception ex) {
					log.error(messages[2], ex.getMessage(), ex);
				}
			}
			// return string buffer content
			string = writer.toString();
		}
		// return string content
		return string;
	}

	public static void setSharedStrings(String[] strings) {
		sharedStrings = strings;
	}

	public static String[] getSharedStrings() {
		return sharedStrings;
	}

}
