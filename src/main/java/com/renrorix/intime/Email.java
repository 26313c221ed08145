package com.renrorix.intime;

import com.renrorix.config.AppConfig;
import com.renrorix.io.Environment;
import com.renrorix.mail.smtp.SmtpMailer;

import java.net.URISyntaxException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

/**
 * Entry-point email utility.
 * 
 */
public class Email {
	
	private static String b64EncSubject;
	private static String b64EncBody;
	private static String subject;
	private static String body;

	public static void main(String[] args) {

		AppConfig.runId = Environment.generateId(6);

		// locate the directory the program runs from.

		try {
			AppConfig.installPath = Worker.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
			AppConfig.installPath = AppConfig.installPath.replace(strings[11], "");

		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		AppConfig.systemProperty = System.getProperty(strings[13]);

		// arguments.
		parseArgs(args);

		// subject and body.
		
		if(b64EncSubject != null) {
			byte[] decodeBase64 = Base64.decodeBase64(b64EncSubject.replace("", "").getBytes());
			subject = new String(decodeBase64) + " " + Environment.getMachineInfo();
		}
		
		if(b64EncBody != null) {
			byte[] decodeBase64 = Base64.decodeBase64(b64EncBody.replace("", "").getBytes());
			body = new String(decodeBase64).replace("\n", strings[14]);
		} else {
			body = " ";
		}

		// send.

		try {
			boolean sent = new SmtpMailer().sendMessage(subject, body);
			if (sent) {
				System.out.println(strings[12]);
				System.exit(0);
			} else {
				System.exit(-2);
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.exit(-3);
		}

	}

	/**
	 * Parse incoming arguments
	 * 
	 * @param args
	 */
	private static void parseArgs(String[] args) {
		final Option optHost = Option.builder(strings[3]).required().longOpt(strings[3]).hasArg().desc(strings[4]).build();// required

		// message subject
		final Option optSubject = Option.builder(strings[7]).required().longOpt(strings[7]).hasArg().desc(strings[8]).build();

		// message text
		final Option optText = Option.builder(strings[2]).longOpt(strings[2]).hasArg().desc(strings[15]).build();

		final Option optRecipients = Option.builder(strings[5]).required().longOpt(strings[5]).hasArg().desc(strings[1]).build();

		final Option optProperty = Option.builder(strings[6]).longOpt(strings[6]).hasArg().desc(strings[0]).build();

		OptionGroup optionGroup = new OptionGroup();

		// initialize default options to be parsed.

		Options options = new Options();
		options.addOptionGroup(optionGroup);
		options.addOption(optHost);
		options.addOption(optSubject);
		options.addOption(optText);
		options.addOption(optRecipients);
		options.addOption(optProperty);

		CommandLineParser cmdParser = new DefaultParser();
		try {
			CommandLine cmdLine = cmdParser.parse(options, args);

			if (cmdLine.hasOption(strings[3])) {
				AppConfig.host = cmdLine.getOptionValue(strings[3]).trim();
			}

			// an explicitly given property value overrides the default one
			if (cmdLine.hasOption(strings[6])) {
				System.setProperty(strings[9], cmdLine.getOptionValue(strings[6]).trim());
			} else {

				if (StringUtils.isBlank(AppConfig.configName)) {
					System.setProperty(strings[9], AppConfig.host + AppConfig.separator + strings[10]);
				} else {
					System.setProperty(strings[9], AppConfig.host + AppConfig.separator + AppConfig.configFile);
				}
			}

			if (cmdLine.hasOption(strings[7])) {
				b64EncSubject = cmdLine.getOptionValue(strings[7]).trim();
			}

			if (cmdLine.hasOption(strings[2])) {
				b64EncBody = cmdLine.getOptionValue(strings[2]).trim();
			}

		} catch (ParseException e) {
			e.printStackTrace();
			printUsage(options);
			System.exit(-1);
		}
	}

	/**
	 * Print help message about the usage of command line options.
	 * 
	 * @param options
	 */
	private static void printUsage(Options options) {

		HelpFormatter formatter = new HelpFormatter();

		formatter.setWidth(120);

		formatter.printHelp(" ", options);

	}

	/**
	 * Only for checked exceptions compiler complains.
	 * 
	 * @param e
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static Exception checkException(Exception e) {
		return e;
	}

	private static final String[] strings;
	static {
		String[] tempStrings = new String[16];
		java.util.Arrays.fill(tempStrings, "");
		int tempStringCounter = 0;
		int tempSubStringPadding = -1;
		int tempSubStringLength = 19;
		String tempEncodedString = "";
		int tempEncodedStringLength = tempEncodedString.length();
		// -1 while the first encoded block is read, 0 for the second one
		int phase = -1;
		int k = 151;
		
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
					keyValue = 28;
					break;
				case 1:
					keyValue = 101;
					break;
				case 2:
					keyValue = 107;
					break;
				case 3:
					keyValue = 32;
					break;
				case 4:
					keyValue = 105;
					break;
				case 5:
					keyValue = 9;
					break;
				default:
					keyValue = 9;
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
				tempSubStringLength = 5;
				tempSubStringPadding = -1;
				phase = 0;
				k = 150;
			}
			
			tempSubStringPadding++;
			tempEncodedSubString = tempEncodedString.substring(Math.min(tempSubStringPadding, tempEncodedString.length()), Math.min(tempSubStringPadding + tempSubStringLength, tempEncodedString.length()));
		}
		strings = tempStrings;
		b64EncSubject = null;
		b64EncBody = null;
		subject = null;
		body = null;
	}	

}
