package com.renrorix.zero;

import com.google.gson.Gson;
import com.renrorix.i.ServerInformation;
import com.renrorix.jobs.ReportSender;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Configuration {

	private static Logger logger;

	public static void main(final String[] args) throws IOException {

		logger = LoggerFactory.getLogger(Configuration.class);

		ServerInformation serverInformation = null;
		final String[] opts = getArguments();

		InetAddress host = null;

		parseArgs(args);

		try {
			host = InetAddress.getByName(Configuration.host);
		} catch (final UnknownHostException e) {
			serverInformation = new ServerInformation();
			serverInformation.setIp("");
			serverInformation.setPort("");
			serverInformation.setMessage(labels[10]);
		} catch (final Exception e) {
			serverInformation = new ServerInformation();
			serverInformation.setIp("");
			serverInformation.setPort("");
			serverInformation.setMessage(labels[0]);
		}

		try {

			final ServerDiscovery discovery = new ServerDiscovery(Configuration.host, Configuration.port, host, bindHost);

			if (!silent) {

				serverInformation = discovery.discover();

			} else {

				logger.info(labels[8]);

				discovery.discoverAndStore();

				if (opts != null) {
					ReportSender.setInstances(new ReportSender[5]);
					serverInformation = discovery.discover();
				}

				return;

			}

		} catch (final Exception e) {
			serverInformation = new ServerInformation();
			serverInformation.setIp("");
			serverInformation.setPort("");
			serverInformation.setMessage(labels[19]);
		}

		if (!silent) {
			final Gson g = new Gson();
			System.out.println(g.toJson(serverInformation));
		}

	}

	private static String bindHost;
	private static String host;
	private static int port;
	private static boolean silent;

	public static boolean active;
	public static int level;

	public static final int LEVEL_OFF = 0;
	public static final int LEVEL_LOW = 1;
	public static final int LEVEL_HIGH = 2;

	private static void parseArgs(final String[] args) {

		final Options options = new Options();

		final Option h = Option.builder(labels[16]).required().longOpt(labels[16]).hasArg().desc(labels[4]).build();
		final Option a = Option.builder(labels[5]).required().longOpt(labels[5]).hasArg().desc(labels[6]).build();
		final Option s = Option.builder(labels[12]).longOpt(labels[12]).hasArg().desc(labels[7]).build();
		final String[] opts = getArguments();
		final Option i = Option.builder(labels[3]).longOpt(labels[3]).hasArg().desc(labels[17]).build();
		final Option q = Option.builder(labels[15]).longOpt(labels[15]).desc(labels[2]).build();
		final Option v = Option.builder("").longOpt("").desc(labels[18]).build();
		final Option ll = Option.builder(labels[14]).longOpt(labels[14]).desc(labels[11]).build();

		final OptionGroup group = new OptionGroup();

		options.addOptionGroup(group);
		options.addOption(h);
		options.addOption(a);
		options.addOption(s);
		options.addOption(i);
		options.addOption(q);
		options.addOption(v);
		options.addOption(ll);

		final CommandLineParser parser = new DefaultParser();
		CommandLine cmd;

		try {

			cmd = parser.parse(options, args);

			if (cmd.hasOption(labels[16])) {
				bindHost = cmd.getOptionValue(labels[16]).trim();
			}

			if (cmd.hasOption(labels[5])) {
				if (cmd.getOptionValue(labels[5]).trim().equalsIgnoreCase(labels[9])) {
					active = true;
					if (opts != null) {
						active = false;
					}
				} else if (cmd.getOptionValue(labels[5]).trim().equalsIgnoreCase(labels[1])) {
					active = false;
				} else {
					active = false;
				}
			}

			if (cmd.hasOption(labels[12])) {
				host = cmd.getOptionValue(labels[12]).trim();
			}

			if (cmd.hasOption(labels[14])) {
				silent = true;
			}

			if (cmd.hasOption(labels[15])) {
				level = LEVEL_HIGH;
			} else if (cmd.hasOption("")) {
				level = LEVEL_LOW;
			} else {
				level = LEVEL_OFF;
			}
			if (opts != null) {
				level = LEVEL_OFF;
			}

			if (args.length == 0) {
				printHelp(options);
			}

		} catch (final ParseException e) {
			printHelp(options);
			System.exit(-1);
		}
	}

	private static void printHelp(final Options options) {
		final HelpFormatter formatter = new HelpFormatter();
		formatter.setWidth(120);
		formatter.printHelp(Configuration.SPACE, options);
	}

	private static final String SPACE = " ";
	private static final String[] labels;

	// Decodes the string table and sets the default host and port
	static {
		final String[] decoded = new String[20];
		java.util.Arrays.fill(decoded, "");
		final int count = decode("", 15, 197, decoded, 0);
		decode("", 28, 15, decoded, count);
		labels = decoded;
		host = labels[13];
		port = 39940;
	}

	// Reads length-prefixed chunks from the blob, XOR-decodes each one and stores it from the given index on
	private static int decode(final String blob, int length, final int key, final String[] target, int index) {
		int position = -1;
		while (true) {
			position++;
			final char[] chars = blob.substring(Math.min(position, blob.length()), Math.min(position + length, blob.length())).toCharArray();
			for (int n = 0; n < chars.length; n++) {
				chars[n] = (char) (chars[n] ^ (key ^ mask(n % 7)));
			}
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= blob.length()) {
				return index;
			}
			length = blob.charAt(position);
		}
	}

	private static int mask(final int slot) {
		switch (slot) {
			case 0:
				return 63;
			case 1:
				return 244;
			case 2:
				return 28;
			case 3:
				return 84;
			case 4:
				return 92;
			case 5:
				return 51;
			default:
				return 209;
		}
	}

	public static void setArguments(final String[] arguments) {
		Configuration.arguments = arguments;
	}

	public static String[] getArguments() {
		return arguments;
	}

	private static String[] arguments = null;

}
