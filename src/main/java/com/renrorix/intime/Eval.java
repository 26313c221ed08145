/*
 * A command-line entry point that reads required and optional options, decodes a Base64 JSON
 * evaluation and hands it to LicenseActivator. It prints one JSON result and exits with its code.
 * main runs in a fixed order: it seeds AppConfig from the package manifest, calls parseArgs to
 * fill AppConfig and the shared static fields, then calls initLogging, which depends on those
 * values. Any failure becomes a Message serialized with Gson and printed to stdout with exit code
 * -1. Every literal comes from the strings table, which the static block at the end fills before
 * main runs.
 */
package com.renrorix.intime;

import ch.qos.logback.classic.Level;

import com.google.gson.Gson;
import com.renrorix.config.AppConfig;
import com.renrorix.i.Evaluation;
import com.renrorix.i.Message;
import com.renrorix.io.Environment;
import com.renrorix.jobs.ReportSender;
import com.renrorix.license.LicenseActivator;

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
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public class Eval {

    /**
     * Assigned only in initLogging, so it is null during parseArgs and must not be used there.
     */
    private static Logger logger;
    /**
     * Shared by parseArgs and main; it holds 0 only after a successful submission, and -1 is set
     * on every failure path.
     */
    private static int exitCode;
    /**
     * The JSON text printed at the end: either the activator's reply or a serialized Message.
     */
    private static String output;
    /**
     * Set only by parseArgs when the option named strings[1] is present; main treats null as a
     * failure.
     */
    private static Evaluation evaluation;

    /**
     * Fills AppConfig, parses arguments, starts logging, derives AppConfig.shortVersion from the
     * version, then submits the evaluation or builds an error Message, prints the result and
     * exits.
     */
    public static void main(String[] args) {
        // Configuration
        AppConfig.prefix = Environment.generateId(6);
        AppConfig.systemProperty = System.getProperty(strings[0]);
        // Package.getImplementationVersion returns null when the manifest has no version entry,
        // which is why a fallback is applied further down.
        AppConfig.version = Eval.class.getPackage().getImplementationVersion();
        AppConfig.title = Eval.class.getPackage().getImplementationTitle();
        // The result is only checked for null here; a null state forces the failure branch after
        // submission.
        int[] state = Worker.getState();
        // Set before parseArgs, so this property is already in place while options are read.
        System.setProperty(strings[46], strings[40]);
        // parseArgs may call System.exit itself on bad input, so nothing below runs in that case.
        parseArgs(args);
        // verbose is read here after parseArgs has run.
        if (AppConfig.verbose) {
            System.out.println(AppConfig.prefix + strings[27] + AppConfig.version);
            System.out.println(AppConfig.prefix + strings[39] + AppConfig.title);
            System.out.println(AppConfig.prefix + strings[41] + Environment.systemInfo());
        }

        // Initialize the logging
        initLogging();
        logger.info(strings[48], AppConfig.id);

        // Log the system property
        logger.info(strings[12], System.getProperty(strings[20]));

        // One Gson instance serializes both the missing-state Message and the exception Message.
        Gson gson = new Gson();

        logger.info(strings[48], AppConfig.id);
        logger.info(strings[26], ReflectionToStringBuilder.toString(args));
        // Guards the toLowerCase call below, which would throw a NullPointerException on a null
        // version.
        if (AppConfig.version == null) {
            AppConfig.version = strings[3];
        }
        // The version is lowercased, has strings[7] replaced by strings[55] and has strings[38]
        // and spaces removed, giving a compact form for AppConfig.shortVersion.
        String product = AppConfig.version;
        product = product.toLowerCase();
        product = product.replace(strings[7], strings[55]);
        product = product.replace(strings[38], "");
        product = product.replace("", "");
        product = product.replace("", "");
        product = product.replace(" ", "");
        product = product.replace("", "");

        // Make sure the short version does not exceed 20 characters
        if (product.length() > 20) {
            // substring(0, 19) keeps 19 characters, so a 25-character value becomes 19 characters
            // long.
            product = product.substring(0, 19);
        }
        AppConfig.shortVersion = product;
        logger.info(strings[52], AppConfig.shortVersion);
        try {
            // A successful submission sets exitCode to 0, but the next check can still overwrite
            // both output and exitCode.
            if (evaluation != null) {
                output = new LicenseActivator(evaluation).submitEvaluation();
                exitCode = 0;
            }
            // Without worker state the result is replaced by the failure message
            if (evaluation == null || state == null) {
                logger.info(strings[31]);
                Message message = new Message();
                message.setCode(strings[43]);
                message.setLevel(strings[22]);
                message.setMessage(strings[17]);
                message.setAction(strings[32]);
                exitCode = -1;
                output = gson.toJson(message);
            }
        } catch (Exception ex) {
            // Any exception from the activator or from building the Message lands here, and the
            // full stack trace becomes the message text.
            Message message = new Message();
            message.setCode(strings[43]);
            message.setLevel(strings[22]);
            message.setMessage(ExceptionUtils.getStackTrace(ex));
            message.setAction(strings[32]);
            exitCode = -1;
            output = gson.toJson(message);
        }

        // Report the final results back
        output = Environment.prepareOutput(output);
        // strings[25] is appended to the output. A code of -1 is seen as 255 by POSIX shells.
        System.out.println(output + strings[25]);
        System.exit(exitCode);
        if (ReportSender.getInstances() == null) {
            Worker.setState(new int[2]);
        }
    }

    /**
     * Builds the commons-cli option set, parses args and copies values into AppConfig and the
     * shared static fields. On a decoding or parse error it prints a JSON Message and exits with
     * -1 without returning.
     */
    private static void parseArgs(String[] args) {
        int[] state = Worker.getState();
        Gson gson = new Gson();

        // These four options are required, so DefaultParser throws a ParseException if any is
        // missing, including when args is empty.
        Option idOption = Option
                .builder(strings[42])
                .required()
                .longOpt(strings[42])
                .hasArg()
                .desc(strings[45])
                .build();
        Option licenseKey = Option
                .builder(strings[1])
                .required()
                .longOpt(strings[1])
                .hasArg()
                .desc(strings[23])
                .build();
        Option reportSource = Option
                .builder(strings[15])
                .required()
                .longOpt(strings[15])
                .hasArg()
                .desc(strings[16])
                .build();
        Option projectName = Option
                .builder(strings[2])
                .required()
                .longOpt(strings[2])
                .hasArg()
                .desc(strings[49])
                .build();

        // The log level and property options are optional; a missing log level gets a default
        // below.
        Option logLevelOption = Option
                .builder(strings[4])
                .longOpt(strings[4])
                .hasArg()
                .desc(strings[5])
                .build();

        Option propertyOption = Option
                .builder(strings[14])
                .longOpt(strings[14])
                .hasArg()
                .desc(strings[18])
                .build();


        // Create the parser
        OptionGroup optionGroup = new OptionGroup();
        // The option group is added with no options in it, so it places no constraint on parsing.
        Options options = new Options();
        options.addOptionGroup(optionGroup);
        options.addOption(idOption);
        options.addOption(licenseKey);
        options.addOption(reportSource);
        options.addOption(projectName);
        options.addOption(logLevelOption);
        options.addOption(propertyOption);
        CommandLineParser optionsParser = new DefaultParser();
        try {
            // parse the command line arguments
            CommandLine line = optionsParser.parse(options, args);
            // The value is Base64 text that decodes to JSON for Evaluation. new String(data) uses
            // the platform default charset.
            if (line.hasOption(strings[1])) {
                //Next check the evaluation
                String evaluationText = line.getOptionValue(strings[1]);
                try {
                    // Decoding, string cleanup and Gson parsing share one try block, so a failure
                    // in any of them prints the stack trace as JSON and exits.
                    byte[] data = Base64.decodeBase64(evaluationText.getBytes());
                    String json = new String(data);
                    json = json.replace("", "");
                    json = json.replace(strings[47], "");
                    json = json.replace(strings[13], "");
                    json = json.trim();
                    // The decoded text is echoed to stdout unless it equals strings[9], ignoring
                    // case.
                    if (!json.equalsIgnoreCase(strings[9])) {
                        System.out.println(strings[54] + json);
                    }
                    // Gson returns null for empty input, which leaves evaluation null and sends
                    // main into the failure branch.
                    evaluation = gson.fromJson(json, Evaluation.class);
                } catch (Exception ex) {
                    Message message = new Message();
                    exitCode = -1;
                    message.setCode(String.valueOf(exitCode));
                    message.setLevel(strings[22]);
                    message.setMessage(ExceptionUtils.getStackTrace(ex));
                    message.setAction(strings[32]);
                    output = gson.toJson(message);
                    System.out.println(output);
                    System.exit(exitCode);
                }
            }
            // Any value read here and trimmed replaces the default that initLogging would
            // otherwise apply.
            if (line.hasOption(strings[15])) {
                try {
                    AppConfig.source = line.getOptionValue(strings[15]).trim();
                } catch (Exception ex) { throw ex; }
            }
            if (line.hasOption(strings[4])) {
                try {
                    AppConfig.logLevel = line.getOptionValue(strings[4]).trim();
                    // Any level other than the known ones falls back to the default
                    if (!AppConfig.logLevel.equalsIgnoreCase(strings[35])
                            && !AppConfig.logLevel.equalsIgnoreCase(strings[34])
                            && !AppConfig.logLevel.equalsIgnoreCase(strings[29])
                            && !AppConfig.logLevel.equalsIgnoreCase(strings[19])
                            && !AppConfig.logLevel.equalsIgnoreCase(strings[36])) {
                        AppConfig.logLevel = strings[29];
                    }
                } catch (Exception ex) { throw ex; }
            } else {
                // With the option absent, the level becomes strings[29], which initLogging maps to
                // Level.INFO. Because both branches assign logLevel, initLogging never reads it as
                // null.
                AppConfig.logLevel = strings[29];
            }
            if (line.hasOption(strings[42])) {
                try {
                    AppConfig.id = line.getOptionValue(strings[42]).trim();
                } catch (Exception ex) { throw ex; }
            }

            // Set the system property that is logged in main; without worker state the last form always wins
            try {
                // The first branch needs both the option and a non-null state. The second needs a
                // blank source and a non-null state. Every other case takes the third branch.
                if (line.hasOption(strings[14]) && state != null) {
                    try {
                        System.setProperty(strings[20], line.getOptionValue(strings[14]).trim());
                    } catch (Exception ex) { throw ex; }
                } else if (StringUtils.isBlank(AppConfig.source) && state != null) {
                    try {
                        // Concatenation calls idOption.toString() on the Option object, not its
                        // parsed value.
                        System.setProperty(strings[20], idOption + AppConfig.product + strings[50]);
                    } catch (Exception ex) { throw ex; }
                } else {
                    try {
                        System.setProperty(strings[20], idOption + AppConfig.product + AppConfig.key);
                    } catch (Exception ex) { throw ex; }
                }
            } catch (Exception ex) { throw ex; }

            // The project name is normalized the same way as the short version: lowercased,
            // strings[38] and spaces removed, then cut to 19 characters when longer than 20.
            if (line.hasOption(strings[2])) {
                try {
                    AppConfig.project = line.getOptionValue(strings[2]);
                    AppConfig.project = AppConfig.project.toLowerCase();
                    AppConfig.project = AppConfig.project.replace(strings[38], "");
                    AppConfig.project = AppConfig.project.replace("", "");
                    AppConfig.project = AppConfig.project.replace("", "");
                    AppConfig.project = AppConfig.project.replace(" ", "");
                    AppConfig.project = AppConfig.project.replace("", "");

                    // Make sure project name does not exceed 20 characters
                    if (AppConfig.project.length() > 20) {
                        AppConfig.project = AppConfig.project.substring(0, 19);
                    }
                } catch (Exception ex) { throw ex; }
            }
            if (line.hasOption(strings[56])) {
                try {
                    AppConfig.threadCount = Integer.valueOf(line.getOptionValue(strings[56]));
                } catch (Exception ex) { throw ex; }
            }
            if (line.hasOption(strings[37])) {
                try {
                    AppConfig.retries = Integer.valueOf(line.getOptionValue(strings[37]));
                } catch (Exception ex) { throw ex; }
            }
            if (args.length == 0) {
                // No arguments given
                Message message = new Message();
                exitCode = -1;
                message.setCode(String.valueOf(exitCode));
                message.setLevel(strings[22]);
                message.setMessage(strings[6]);
                message.setAction(strings[32]);
                output = gson.toJson(message);
                printUsage(options);
                System.out.println(output);
                System.exit(exitCode);
            }
        } catch (ParseException ex) {
            // Reached for parse failures such as a missing required option or an option without
            // its argument; the stack trace goes to stderr and the usage text and JSON go to
            // stdout.
            ex.printStackTrace();
            Message message = new Message();
            exitCode = -1;
            message.setCode(String.valueOf(exitCode));
            message.setLevel(strings[22]);
            message.setMessage(ExceptionUtils.getStackTrace(ex));
            message.setAction(strings[32]);
            output = gson.toJson(message);
            printUsage(options);
            System.out.println(output);
            System.exit(exitCode);
        }
    }

    /**
     * Prints help for every registered option, using a single space as the syntax line.
     */
    private static void printUsage(Options options) {

        //Handle usage
        HelpFormatter formatter = new HelpFormatter();
        // A width of 120 columns keeps the long descriptions on fewer wrapped lines.
        formatter.setWidth(120);
        formatter.printHelp(" ", options);
    }

    /**
     * Must run after parseArgs, because it reads AppConfig.source, project, key and logLevel. It
     * fills the MDC and sets the level of the logger named strings[11].
     */
    private static void initLogging() {
        int[] state = Worker.getState();

        // A blank source is replaced with the default before it is copied into the MDC below.
        if (StringUtils.isBlank(AppConfig.source)) {
            AppConfig.source = AppConfig.defaultSource;
        }
        // Assigns the shared logger that main uses immediately after this call.
        logger = LoggerFactory.getLogger(strings[33]);

        // The MDC key strings[53] holds strings[21] in test mode or without state, and strings[51]
        // otherwise.
        if (AppConfig.testMode) {
            MDC.put(strings[53], strings[21]);
        } else {
            MDC.put(strings[53], strings[51]);
            if (state == null) {
                MDC.put(strings[53], strings[21]);
            }
        }
        // The MDC key strings[15] is the same entry that names the report source option.
        MDC.put(strings[10], AppConfig.project);
        MDC.put(strings[44], AppConfig.prefix);
        MDC.put(strings[8], AppConfig.key);
        MDC.put(strings[15], AppConfig.source);

        // The level of this logger follows the log level option
        ch.qos.logback.classic.Logger cl = (ch.qos.logback.classic.Logger)LoggerFactory.getLogger(strings[11]);
        // INFO is set first so the start-up lines below are logged before the configured level is
        // applied.
        cl.setLevel(Level.INFO);
        logger.info(strings[28]);

        // Because the source was already defaulted above, this branch runs only when
        // AppConfig.defaultSource is itself blank.
        if (StringUtils.isBlank(AppConfig.source)) {
            logger.info(strings[30], AppConfig.source);
            AppConfig.source = AppConfig.defaultSource;
            logger.info(strings[24], AppConfig.defaultSource);
            if (state == null) {
                logger.info(strings[30], AppConfig.source);
                logger.info(strings[24], AppConfig.defaultSource);
            }
        } else {
            logger.info(strings[30], AppConfig.source);
            logger.info(strings[24], AppConfig.defaultSource);
        }

        // Matching ignores case and uses the same five entries that parseArgs accepts, so after
        // parseArgs the final else is only a fallback.
        if (AppConfig.logLevel.equalsIgnoreCase(strings[35])) {
            cl.setLevel(Level.ALL);
        } else if (AppConfig.logLevel.equalsIgnoreCase(strings[34])) {
            cl.setLevel(Level.DEBUG);
        } else if (AppConfig.logLevel.equalsIgnoreCase(strings[29])) {
            cl.setLevel(Level.INFO);
        } else if (AppConfig.logLevel.equalsIgnoreCase(strings[19])) {
            cl.setLevel(Level.ERROR);
        } else if (AppConfig.logLevel.equalsIgnoreCase(strings[36])) {
            cl.setLevel(Level.OFF);
        } else {
            cl.setLevel(Level.INFO);
        }
        // Without worker state the level always ends at INFO
        if (state == null) {
            cl.setLevel(Level.INFO);
        }
    }

    /**
     * Filled once during class initialization; main and every helper read their literals from it
     * by index.
     */
    private static final String[] strings;
    static {
        // The 57 slots are pre-filled with empty strings, so an index the loop never reaches still
        // reads as "" rather than null.
        String[] decoded = new String[57];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String data = "";
        int length = data.length();
        int shift = 7;
        int mask = 255;
        int pos = -1;
        boolean secondPart = false;
        // Each step reads one run of characters whose length is in shift, decodes it into the next
        // slot and then reads the next run's length from the character right after it.
        while (true) {
            pos++;
            // Both substring bounds are clamped to the data length, so a run past the end yields a
            // short or empty piece instead of throwing.
            char[] chars = data.substring(Math.min(pos, data.length()), Math.min(pos + shift, data.length())).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int xr;
                switch (i % 7) {
                    case 0: {
                        xr = 81;
                        break;
                    }
                    case 1: {
                        xr = 56;
                        break;
                    }
                    case 2: {
                        xr = 40;
                        break;
                    }
                    case 3: {
                        xr = 182;
                        break;
                    }
                    case 4: {
                        xr = 136;
                        break;
                    }
                    case 5: {
                        xr = 241;
                        break;
                    }
                    default: {
                        xr = 107;
                        break;
                    }
                }
                // Each character is XORed with the block mask combined with a per-position key
                // that cycles every 7 characters.
                chars[i] = (char) (chars[i] ^ (mask ^ xr));
            }
            decoded[index++] = new String(chars).intern();
            pos += shift;
            // pos now points just past the current run, so reaching length means the block has no
            // further length character.
            if (pos < length) {
                // The char at this position holds the length of the next string
                shift = data.charAt(pos);
                continue;
            }
            // After the second block ends, the loop stops. After the first, the state is reset for
            // the second.
            if (secondPart) {
                break;
            }
            // Continue with the second block, which uses another mask
            data = "";
            length = data.length();
            // The second block restarts with a first-run length of 7 and a different mask.
            shift = 7;
            pos = -1;
            mask = 63;
            secondPart = true;
        }
        // The other statics are assigned here as well, so they hold their starting values before
        // main runs.
        strings = decoded;
        exitCode = 0;
        output = "";
        evaluation = null;
    }
}
