/*
 * Runs a command-line archiving job: it parses the required folder and config options, sets the
 * root log level, reads a JSON config into an ArchiverFile, submits one ArchiveTask per listed
 * source that exists to a fixed thread pool, waits for them all, and exits with a status code.
 * Shared state lives in static fields of Globals and in configFile. lookupStrings is filled by the
 * static initializer before main runs, and parseArguments must run before the log level is chosen
 * and before the config is read, because both depend on values it sets.
 */
package com.renrorix.intime;

import ch.qos.logback.classic.Level;

import com.google.gson.Gson;
import com.renrorix.common.Globals;
import com.renrorix.i.ArchiverFile;
import com.renrorix.task.ArchiveTask;
import com.renrorix.util.Generator;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Archiver {

    /**
     * Assigned at the start of main; readConfigFile and the task loop log through it, so they must
     * not run before main sets it.
     */
    private static Logger log;
    /**
     * Set only by parseArguments from the trimmed config option value; both main and
     * readConfigFile read it.
     */
    private static String configFile;

    /**
     * Holds 19 slots that supply every option name, log message and path fragment in this class by
     * index.
     */
    private static final String[] lookupStrings;

    static {
        String[] decoded = new String[19];
        // The fill means no slot is ever null, including slots the decoding loop never reaches.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        /* Two encoded sources, each decoded with its own key */
        String[] sources = { "", "" };
        int[] keys = { 64, 37 };
        for (int pass = 0; pass < sources.length; pass++) {
            String source = sources[pass];
            int length = source.length();
            // The first chunk is 13 characters long (the value of '\r'); each later chunk length
            // is read from the source itself.
            char chunkLength = '\r';
            int index = -1;
            while (true) {
                index++;
                // Math.min clamps both ends, so a short final chunk or an empty source gives a
                // short or empty array rather than an exception; an empty source yields one empty
                // entry, after which index 13 >= 0 ends the pass.
                char[] chars = source.substring(Math.min(index, source.length()), Math.min(index + chunkLength, source.length())).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    // The mask cycles every 7 characters and restarts with each chunk; combined
                    // with the pass key, pass 0 (key 64) at j = 0 XORs with 64 ^ 224 = 160.
                    switch (j % 7) {
                        case 0:
                            mask = 224;
                            break;
                        case 1:
                            mask = 27;
                            break;
                        case 2:
                            mask = 224;
                            break;
                        case 3:
                            mask = 30;
                            break;
                        case 4:
                            mask = 64;
                            break;
                        case 5:
                            mask = 43;
                            break;
                        default:
                            mask = 31;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (keys[pass] ^ mask));
                }
                // count runs across both passes, so the total number of chunks must not exceed the
                // 19 slots.
                decoded[count++] = new String(chars).intern();
                /* Each following chunk is prefixed by its length */
                index += chunkLength;
                if (index >= length) {
                    break;
                }
                chunkLength = source.charAt(index);
            }
        }
        lookupStrings = decoded;
    }

    public static void main(String[] args) {

        boolean success = true;
        long startTime = System.currentTimeMillis();

        log = LoggerFactory.getLogger(Archiver.class);

        Globals.generated = Generator.generate(6);

        /* Resolve the location the code runs from */
        try {
            // The path comes from the code source location of Worker via a URI. On
            // URISyntaxException the trace is only printed and basePath keeps its earlier value.
            Globals.basePath = Worker.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
            // Removes every occurrence of lookupStrings[11] from the path.
            Globals.basePath = Globals.basePath.replace(lookupStrings[11], "");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        Globals.systemProperty = System.getProperty(lookupStrings[3]);

        /* Process cmd args */
        parseArguments(args);

        /* Set log level */
        ch.qos.logback.classic.Logger root = (ch.qos.logback.classic.Logger) LoggerFactory
                .getLogger(lookupStrings[18]);
        // parseArguments only ever sets logLevel to lookupStrings[7] or lookupStrings[2]. With
        // neither flag, the level falls to ERROR; for example, the info flag gives INFO.
        if (Globals.logLevel.equalsIgnoreCase(lookupStrings[7])) {
            root.setLevel(Level.INFO);
        } else if (Globals.logLevel.equalsIgnoreCase(lookupStrings[2])) {
            root.setLevel(Level.WARN);
        } else {
            root.setLevel(Level.ERROR);
        }

        // If the path is blank or the file does not exist, all archive work is skipped while
        // success stays true, so the process exits 0.
        if (StringUtils.isNotBlank(configFile) && new File(configFile).exists()) {

            Gson gson = new Gson();
            String json = readConfigFile();
            ArchiverFile archiverFile = gson.fromJson(json, ArchiverFile.class);

            // Defaults: mode lookupStrings[13], an empty type and a count of 0.
            String FILE_MODE = lookupStrings[13];
            String AWS_FILE_TYPE = "";
            int FILE_COUNT = 0;

            if (archiverFile != null) {

                /* Validate file type */
                if (StringUtils.isNotBlank(archiverFile.getType()) && !archiverFile.getType().equalsIgnoreCase("")) {
                    AWS_FILE_TYPE = archiverFile.getType();
                }

                /* Validate file mode */
                if (StringUtils.isNotBlank(archiverFile.getMode()) && !archiverFile.getMode().equalsIgnoreCase(lookupStrings[13])) {
                    FILE_MODE = archiverFile.getMode();
                }

                // isNumeric rejects null, empty, signed and decimal text, so "-1" and "2.5" leave
                // 0; "0" passes isNumeric but fails the > 0 test.
                if (StringUtils.isNumeric(archiverFile.getFile_count()) && Integer.valueOf(archiverFile.getFile_count()) > 0) {
                    FILE_COUNT = Integer.valueOf(archiverFile.getFile_count());
                }

                List<Future<Boolean>> list = new ArrayList<Future<Boolean>>();

                // FILE_COUNT only gates the run and sizes the pool; tasks are submitted once per
                // list entry, whatever its value. For example, "3" gives one thread and "10" gives
                // four.
                if (FILE_COUNT > 0) {

                    int threadCount = 4;

                    if (FILE_COUNT < 4) {
                        threadCount = 1;
                    }

                    /* Create execution service with a fixed number of threads */
                    ExecutorService executor = Executors.newFixedThreadPool(threadCount);

                    /* Submit a task for each existing source file */
                    boolean exists = false;
                    // Entries whose src does not exist are skipped without being counted, so they
                    // never affect the success comparison.
                    for (int i = 0; i < archiverFile.getArchiver_list().size(); i++) {
                        exists = new File(archiverFile.getArchiver_list().get(i).getSrc()).exists();
                        if (exists) {
                            Future<Boolean> future = executor.submit(new ArchiveTask(
                                                    AWS_FILE_TYPE,
                                                    FILE_MODE,
                                                    archiverFile.getArchiver_list().get(i).getSrc(),
                                                    archiverFile.getArchiver_list().get(i).getDest()));
                            list.add(future);
                        }
                    }

                    /* Read task results */
                    int successes = 0;
                    boolean result = false;
                    // get blocks in submission order; a task that throws lands in the catch and is
                    // not counted as a success.
                    for (Future<Boolean> fut : list) {
                        try {
                            result = fut.get();
                            if (result) ++successes;
                            log.info(lookupStrings[16], result);
                        } catch (Exception e) {
                            log.error(lookupStrings[6], e.getMessage(), e);
                        }
                    }

                    /* Terminate executor service */
                    try {
                        // Every future has already been awaited, so shutdown finds the pool idle
                        // and the one-second poll usually ends at once.
                        executor.shutdown();
                        while (!executor.isTerminated()) {
                            Thread.sleep(1 * 1000);
                        }
                    } catch (InterruptedException e) {
                        log.error(lookupStrings[9], e.getMessage(), e);
                        success = false;
                    } catch (Exception e) {
                        log.error(lookupStrings[6], e.getMessage(), e);
                        success = false;
                    }

                    // The counts are compared only if shutdown succeeded. For example, 5 submitted
                    // and 4 succeeded logs (5, 4) and fails the run; an empty list gives 0 == 0
                    // and passes.
                    if (success) {
                        if (successes != list.size()) {
                            log.info(lookupStrings[0], list.size(), successes);
                            success = false;
                        } else {
                            log.info(lookupStrings[4], list.size(), successes);
                        }
                    }

                }
            } else {
                /* an unreadable or empty configuration runs no archive */
                success = false;
            }
        }

        long endTime = System.currentTimeMillis();
        // Elapsed milliseconds since startTime, including argument parsing and config reading.
        log.info(lookupStrings[10], (endTime - startTime));

        // Exits 0 on success and -2 on failure; a parse error has already exited with -1 inside
        // parseArguments.
        if (success) {
            System.out.println(lookupStrings[17]);
            System.exit(0);
            return;
        }
        System.out.println(lookupStrings[14]);
        System.exit(-2);
    }

    private static String readConfigFile() {

        // Any read failure returns this empty string, which Gson turns into null, so main marks
        // the run failed.
        String content = "";
        try {
            content = FileUtils.readFileToString(new File(configFile), StandardCharsets.UTF_8);
        } catch (Exception e) {
            log.error(lookupStrings[6], e.getMessage(), e);
        }
        return content;
    }

    private static void parseArguments(String[] args) {

        // Folder and config are both required and each takes one argument; leaving either out
        // makes parse throw ParseException.
        final Option folder = Option.builder(lookupStrings[8])
                                    .required()
                                    .longOpt(lookupStrings[8])
                                    .hasArg()
                                    .desc(lookupStrings[12])
                                    .build();

        final Option config = Option.builder(lookupStrings[15])
                                    .required()
                                    .longOpt(lookupStrings[15])
                                    .hasArg()
                                    .desc(lookupStrings[5])
                                    .build();

        // The warn and info flags take no argument; if both are given, info wins because it is
        // checked last.
        final Option warn = Option.builder(lookupStrings[2])
                                    .longOpt(lookupStrings[2])
                                    .desc(lookupStrings[1])
                                    .build();

        final Option info = Option.builder(lookupStrings[7])
                                    .longOpt(lookupStrings[7])
                                    .desc(lookupStrings[1])
                                    .build();

        // The group holds no options, so adding it does not change what parse accepts.
        final OptionGroup commands = new OptionGroup();
        final Options clOptions = new Options();
        clOptions.addOptionGroup(commands);
        clOptions.addOption(folder);
        clOptions.addOption(config);
        clOptions.addOption(warn);
        clOptions.addOption(info);

        final CommandLineParser parser = new DefaultParser();
        CommandLine commandLine;
        try {
            commandLine = parser.parse(clOptions, args);
            if (commandLine.hasOption(lookupStrings[8])) Globals.folder = commandLine.getOptionValue(lookupStrings[8]).trim();
            if (commandLine.hasOption(lookupStrings[15])) configFile = commandLine.getOptionValue(lookupStrings[15]).trim();
            if (commandLine.hasOption(lookupStrings[2])) Globals.logLevel = lookupStrings[2];
            if (commandLine.hasOption(lookupStrings[7])) Globals.logLevel = lookupStrings[7];
        } catch (ParseException e) {
            // Prints the trace and usage, then exits with -1, so main never continues with unset
            // fields.
            e.printStackTrace();
            printUsage(clOptions);
            System.exit(-1);
        }
    }

    private static void printUsage(Options options) {
        HelpFormatter formatter = new HelpFormatter();
        // Help lines wrap at 120 columns, and a single space serves as the command name in the
        // usage line.
        formatter.setWidth(120);
        formatter.printHelp(" ", options);
    }
}
