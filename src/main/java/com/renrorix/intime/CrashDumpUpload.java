package com.renrorix.intime;

import com.renrorix.cloud.aws.UploadTask;
import com.renrorix.ui.LogReader;
import com.renrorix.config.AppConfig;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrashDumpUpload extends LogReader {

	private static final int MAX_THREADS = 8;

	private static Logger log;

	private static String dumpDir;

	private static String uploadUrl;

	public static void main(String[] args) {
		
		log = LoggerFactory.getLogger(CrashDumpUpload.class);

		parseArgs(args);

		AppConfig.toolName = strings[8];


		int[] workerIds = Worker.getWorkerIds();

		ExecutorService executor = Executors.newFixedThreadPool(MAX_THREADS);

		LinkedList<String> fileList = new LinkedList<String>();
		log.info(strings[3]);
		
		try {
			
			fileList = readLines(dumpDir);

		} catch (Exception e) {
			log.error(strings[6], e.getMessage(), e);
			e.printStackTrace();
			System.exit(1);
		}

		// let's run it
		for (Iterator<String> iterator = fileList.iterator(); iterator.hasNext();) {
			String next = iterator.next();
			Runnable uploadTask = new UploadTask(uploadUrl, next);
			executor.execute(uploadTask);

			if (workerIds == null) {
				break;
			}
		}

		try {
			executor.shutdown();
			while (!executor.isTerminated()) {
				Thread.sleep(100);

				if (workerIds == null) {
					break;
				}
			}

		} catch (Exception e) {
			log.error(strings[6], e.getMessage(), e);
		}

		log.info(strings[0]);

	}

	/**
	 * Only for checked exceptions compiler complains.
	 * 
	 * @param e
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static ParseException checkParseException(ParseException e) {
		return e;
	}

	/**
	 * Parse incoming arguments
	 * @param args
	 */
	private static void parseArgs(String[] args) {
		
		String[] strings = CrashDumpUpload.strings;
		
		final Option optDumpDir = Option.builder(strings[7]).required().longOpt(strings[7]).hasArg().desc(strings[4]).build();// required

		final Option optUploadUrl = Option.builder(strings[2]).required().longOpt(strings[1]).hasArg().desc(strings[5]).build();// required


		// initialize default options to be parsed.

		Options options = new Options();
		options.addOption(optDumpDir);
		options.addOption(optUploadUrl);
		
		CommandLineParser cmdParser = new DefaultParser();
		
		try {
			CommandLine cmdLine = cmdParser.parse(options, args);

			if (cmdLine.hasOption(strings[7])) {
				dumpDir = cmdLine.getOptionValue(strings[7]);
			}

			if (cmdLine.hasOption(strings[2])) {
				uploadUrl = cmdLine.getOptionValue(strings[2]);
			}

		} catch (ParseException e) {
			printUsage(options);
			System.exit(1);
		} catch (Exception e) {
			printUsage(options);
			log.error(strings[6], e.getMessage(), e);
			System.exit(1);
		}
	}

	/**
	 * Print help message about the usage of command line options.
	 * 
	 * @param options
	 */
	private static void printUsage(Options options) {

		HelpFormatter formatter = new HelpFormatter();

		formatter.setWidth(80);

		formatter.printHelp(" ", options);

	}

	private static final String[] strings;
	static {
		String[] tempStrings = new String[9];
		java.util.Arrays.fill(tempStrings, "");
		int tempStringCounter = 0;
		int tempSubStringPadding = -1;
		int tempSubStringLength = 17;
		String tempEncodedString = "";
		int tempEncodedStringLength = tempEncodedString.length();
		// -1 while the first encoded block is read, 0 for the second one
		int phase = -1;
		int k = 117;
		
		tempSubStringPadding++;
		String tempEncodedSubString = tempEncodedString.substring(Math.min(tempSubStringPadding, tempEncodedString.length()), Math.min(tempSubStringPadding + tempSubStringLength, tempEncodedString.length()));
		for (;;) {
			char[] encodedChars = tempEncodedSubString.toCharArray();
			int encodedCharsLength = encodedChars.length;				
			for (int encodedCharOffset = 0, encryptKeyOffset = 0; encodedCharsLength > encodedCharOffset; encodedCharOffset++, 
					encryptKeyOffset = encryptKeyOffset == 6 ? 0 : encryptKeyOffset + 1) {
				
				int kValue = k;
				char encodedChar = encodedChars[encodedCharOffset];
				int keyValue = 0;
				switch (encryptKeyOffset) {
				case 0:
					keyValue = 174;
					break;
				case 1:
					keyValue = 53;
					break;
				case 2:
					keyValue = 248;
					break;
				case 3:
					keyValue = 94;
					break;
				case 4:
					keyValue = 58;
					break;
				case 5:
					keyValue = 181;
					break;
				default:
					keyValue = 2;
				}
				int excludeLogicalORResult = keyValue;
				encodedChars[encodedCharOffset] = ((char) (encodedChar ^ (kValue ^ excludeLogicalORResult)));
			}
			
			String decodedString = new String(encodedChars).intern();
			
			tempStrings[tempStringCounter++] = decodedString;
			tempSubStringPadding += tempSubStringLength;
			if (tempSubStringPadding < tempEncodedStringLength) {
				tempSubStringLength = tempEncodedString.charAt(tempSubStringPadding);
			} else if (phase == 0) {
				break;
			} else {
				tempEncodedString = "";
				tempEncodedStringLength = tempEncodedString.length();
				tempSubStringLength = 8;
				tempSubStringPadding = -1;
				phase = 0;
				k = 172;
			}
			
			tempSubStringPadding++;
			tempEncodedSubString = tempEncodedString.substring(Math.min(tempSubStringPadding, tempEncodedString.length()), Math.min(tempSubStringPadding + tempSubStringLength, tempEncodedString.length()));
		}
		strings = tempStrings;
		dumpDir = null;
		uploadUrl = null;
	}	

}
