/*
 * Compares two directory trees and builds a patch from the differences. Each target file that is
 * missing from the source tree, or whose checksum differs, is either copied at once into the
 * output directory under a checksum-based name or, when its isEnabled() is true, kept as a link
 * entry. On Unix the copy and link steps are also written as a shell script in the output
 * directory. main first fills the static option fields through parseArgs, then scans, writes the
 * script and reports. Message texts, option names and script fragments all come from the string
 * table built in the static initializer.
 */
package com.renrorix.patch;

import com.renrorix.io.Environment;
import com.renrorix.jobs.ReportSender;
import com.renrorix.zero.Configuration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

/**
 * The Class Generate
 */
public class Generate {
    
    /** 
     * String space.
     */
    private static final String space = " ";
    
    /** 
     * String sourcePath.
     */
    private static String  sourcePath;
    
    /** 
     * String targetPath.
     */
    private static String  targetPath;
    
    /** 
     * String outputDir.
     */
    private static String  outputDir;
    
    /** 
     * Integer verbosity.
     */
    public static int verbosity = 0;
    
    /** 
     * Constant final integer LEVEL_QUIET.
     */
    public static final int LEVEL_QUIET = 0;
    
    /** 
     * Constant final integer LEVEL_NORMAL.
     */
    public static final int LEVEL_NORMAL = 1;
    
    /** 
     * Constant final integer LEVEL_VERBOSE.
     */
    public static final int LEVEL_VERBOSE = 2;
    
    /** 
     * Boolean force.
     */
    private static boolean force = true;
    
    /** 
     * String excludes.
     */
    private static String  excludes = null;
    
    /** 
     * String includes.
     */
    private static String  includes = null;
    
    /** 
     * String ignores.
     */
    private static String  ignores = null;

    /** 
     * Logger log.
     */
    private static Logger log;
    
    /** 
     * String subDir.
     */
    public static String  subDir = "";
    
    /** 
     * A list linkEntries.
     */
    private static List<PatchConfig> linkEntries = new ArrayList<>();
    
    /** 
     * A list copyEntries.
     */
    private static List<PatchConfig> copyEntries = new ArrayList<>();

    /**
     * Decoded string table.
     */
    private static final String[] strings;

    static {
        // Decodes the two packed blocks; each part is followed by the length of the next one.
        String[] decoded = new String[46];
        // Pre-filling with empty strings means any slot that no part reaches reads as "" rather
        // than null, so later uses of the table never hit a null.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first block's first part is partLength characters long. After that, the character
        // that follows each part holds the length of the next part.
        int partLength = 4;
        // offset starts one before the data because each pass increments it first. That increment
        // also steps over the length character read at the end of the previous pass.
        int offset = -1;
        int seed = 65;
        boolean secondBlock = false;
        // Each pass takes one slice, unmasks it into the next table slot, and then either reads
        // the next length or moves on. The first time a block runs out, the loop switches to the
        // second block. The second time, it stops. For example, with partLength 4 the first slice
        // is characters 0 to 3, character 4 gives the next length, and the next slice starts at
        // character 5.
        while (true) {
            offset++;
            // Both ends are clamped with Math.min, so a length that runs past the end yields a
            // shorter or empty slice instead of throwing.
            char[] chars = packed.substring(Math.min(offset, packed.length()), Math.min(offset + partLength, packed.length())).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                // The mask for each character is seed XOR a key chosen by the character's position
                // in the slice modulo 7. The same seven keys serve both blocks, and only the seed
                // differs between them.
                switch (index % 7) {
                    case 0:
                        key = 207;
                        break;
                    case 1:
                        key = 15;
                        break;
                    case 2:
                        key = 214;
                        break;
                    case 3:
                        key = 252;
                        break;
                    case 4:
                        key = 229;
                        break;
                    case 5:
                        key = 244;
                        break;
                    default:
                        key = 35;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
            }
            // Interning gives each decoded text a single shared instance. count advances once per
            // part across both blocks, so the second block fills the slots after the first.
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // Resetting packed, length, first part size, offset and seed restarts the same loop on
            // the second block.
            secondBlock = true;
            packed = "";
            packedLength = "".length();
            partLength = 12;
            offset = -1;
            seed = 10;
        }
        strings = decoded;
    }

    /**
     * Main command for patch generation
     *
     * @param args
     */
    public static void main(String[] args) {
        // The property named by the table entry is read once. Environment then uses its value both
        // to choose subDir and to decide whether the script is built and written.
        String os = System.getProperty(strings[3]);
        // flag decides how far every loop in main goes. When it is 0, each of those loops ends
        // after its first entry.
        int flag = PatchMetadata.checkCode();
        if (Environment.isWindows(os)) {
            subDir = "";
        }
        // The logger is created here rather than at class load, so it is only usable from this
        // point on. The getter methods log through it when they fail, and they run later in main.
        log = LoggerFactory.getLogger(Configuration.class);
        // The path fields stay null until this call. parseArgs exits the JVM when a required
        // option is missing, so the File objects below always get a value.
        parseArgs(args);
        log.info("");
        File source = new File(sourcePath);
        File target = new File(targetPath);
        File patchPath = new File(outputDir);

        FileScanner sourceScanner = null;
        FileScanner targetScanner = null;
        FileScanner targetAllScanner = null;
        StringBuilder commands = new StringBuilder();
        // counter starts at 1 and goes up once per copied file. A value above 1 therefore means at
        // least one copy was made, and both the script decision and the final exit code depend on
        // this.
        int counter = 1;

        try {
            // check directory validity
            if (source.exists()) {
                if (target.exists()) {
                    if (patchPath.exists()) {

                        // All three scanners share the same filters and force setting and differ
                        // only in the last argument. targetAllScanner's map is used later to
                        // resolve link entries.
                        sourceScanner = new FileScanner(source, force, getExcludes(), getIgnores(), getIncludes(), true);
                        targetScanner = new FileScanner(target, force, getExcludes(), getIgnores(), getIncludes(), true);
                        targetAllScanner = new FileScanner(target, force, getExcludes(), getIgnores(), getIncludes(), false);
                        sourceScanner.start();
                        // All scanners are started before any is joined. Every join finishes
                        // before getEntries is read, so the maps are complete when the comparison
                        // begins.
                        targetScanner.start();
                        targetAllScanner.start();
                        sourceScanner.join();
                        targetScanner.join();
                        targetAllScanner.join();

                        HashMap<String, PatchMetadata> sourceMeta = sourceScanner.getEntries();
                        HashMap<String, PatchMetadata> targetMeta = targetScanner.getEntries();
                        HashMap<String, PatchMetadata> targetAllMeta = targetAllScanner.getEntries();
                        // Entries with a blank key are skipped. Files present only in the source
                        // are not handled here; they appear only in the report loop further down.
                        for (Map.Entry<String, PatchMetadata> pair : targetMeta.entrySet()) {
                            String filename = pair.getKey();
                            PatchMetadata targetMetadata = pair.getValue();
                            if (StringUtils.isNotBlank(filename)) {
                                PatchMetadata sourceMetadata = sourceMeta.get(filename);
                                // A target file counts as changed when the source lacks it or the
                                // checksums differ. Identical files produce neither a copy nor a
                                // link.
                                if (sourceMetadata == null || !targetMetadata.getChecksum().equals(sourceMetadata.getChecksum())) {
                                    if (!targetMetadata.isEnabled()) {
                                        // The name is plain concatenation with no separator added.
                                        // For example, outputDir "out/", url "a/", subDir "" and
                                        // checksum "ab12" give "out/a/ab12". Callers must
                                        // therefore supply outputDir with its trailing separator.
                                        File metaFile = new File(outputDir + targetMetadata.getUrl() + subDir + targetMetadata.getChecksum());
                                        // The copy reads from the path held in getVersion(), so
                                        // that field must name an existing file. Any I/O failure
                                        // here reaches the outer catch and ends the run.
                                        FileUtils.copyFile(new File(targetMetadata.getVersion()), metaFile);
                                        if (verbosity >= LEVEL_VERBOSE) {
                                            log.info(strings[35], counter, targetMeta.size());
                                            log.info(strings[11], targetMetadata.getChecksum());
                                            log.info(strings[14], targetMetadata.getLabel());
                                            log.info(strings[12], targetMetadata.getVersion());
                                            log.info(strings[13], metaFile.getAbsolutePath());
                                            log.info("");
                                        } else {
                                            // In non-verbose mode a single line is logged per
                                            // file. The counter is padded by
                                            // Environment.formatCounter against the total number
                                            // of target entries.
                                            log.info(strings[7], Environment.formatCounter(counter, targetMeta.size()), targetMeta.size(),
                                                    targetMetadata.getLabel(), targetMetadata.getChecksum(), targetMetadata.getVersion());
                                        }
                                        PatchConfig copyRecord = new PatchConfig();
                                        copyRecord.setName(targetMetadata.getLabel());
                                        copyRecord.setMetadata(targetMetadata);
                                        copyEntries.add(copyRecord);
                                        counter++;
                                    } else {
                                        // Link entries are only recorded here and do not raise
                                        // counter. Without a script on Unix they leave no trace in
                                        // the output directory.
                                        PatchConfig linkRecord = new PatchConfig();
                                        linkRecord.setName(targetMetadata.getLabel());
                                        linkRecord.setMetadata(targetMetadata);
                                        linkEntries.add(linkRecord);
                                    }
                                }
                            }
                            if (flag == 0) {
                                break;
                            }
                        }

                        // The script is only built on Unix and only when there is at least one
                        // copy or link entry. It starts with the header entry from the table.
                        if (Environment.isUnix(os) && (counter > 1 || linkEntries.size() > 0)) {
                            commands.append(strings[26]);
                            if (copyEntries.size() > 0) {
                                for (int i = 0; i < copyEntries.size(); ++i) {
                                    // Both paths are wrapped by quoted, so spaces or quotes in
                                    // file names keep each path as a single shell word.
                                    commands.append(strings[20]).append(quoted(copyEntries.get(i).getMetadata().getVersion())).append(strings[42])
                                            .append(quoted(outputDir + copyEntries.get(i).getMetadata().getUrl() + subDir
                                            + copyEntries.get(i).getMetadata().getChecksum())).append("\n");
                                    if (flag == 0) {
                                        break;
                                    }
                                }
                            }

                            if (linkEntries.size() > 0) {
                                for (int i = 0; i < linkEntries.size(); ++i) {
                                    // The link target is looked up by label in the full target
                                    // scan. If a label is missing there, refSourceData is null,
                                    // the append throws, and the outer catch exits with status 1.
                                    PatchMetadata refSourceData = targetAllMeta.get(linkEntries.get(i).getMetadata().getLabel());
                                    commands.append(strings[32]).append(quoted(outputDir + refSourceData.getUrl())).append("\n")
                                            .append(strings[19]).append(refSourceData.getChecksum()).append(space)
                                            .append(linkEntries.get(i).getMetadata().getChecksum())
                                            .append(i == linkEntries.size() - 1 ? "\n" : strings[1]);
                                    if (flag == 0) {
                                        break;
                                    }
                                }
                            }
                        }

                        // Every non-blank target entry is indexed by url plus its lowercased
                        // checksum. The report below can then find the target file that has the
                        // same content at the same place.
                        HashMap<String, PatchMetadata> pathsMap = new HashMap<>();
                        for (Map.Entry<String, PatchMetadata> pair : targetMeta.entrySet()) {
                            String filename = pair.getKey();
                            PatchMetadata targetMetadata = pair.getValue();
                            if (StringUtils.isNotBlank(filename)) {
                                PatchMetadata sourceMetadata = sourceMeta.get(filename);
                                if (sourceMetadata != null) {
                                    pathsMap.put(targetMetadata.getUrl() + "" + targetMetadata.getChecksum().toLowerCase(), targetMetadata);
                                } else {
                                    pathsMap.put(targetMetadata.getUrl() + "" + targetMetadata.getChecksum().toLowerCase(), targetMetadata);
                                }
                            }
                            if (flag == 0) {
                                break;
                            }
                        }

                        log.info("");
                        log.info("");
                        // counter is reset so the report numbers its own lines from 1. The script
                        // decision above has already used the copy count.
                        counter = 1;
                        // Each non-blank source entry falls into one of three cases: no target
                        // entry with that key, a target entry whose url differs, or one whose
                        // checksum differs. Entries matching on both url and checksum are not
                        // reported.
                        for (Map.Entry<String, PatchMetadata> pair : sourceMeta.entrySet()) {
                            String filename = pair.getKey();
                            PatchMetadata sourceMetadata = pair.getValue();
                            if (StringUtils.isNotBlank(filename)) {
                                PatchMetadata targetMetadata = targetMeta.get(filename);
                                if (targetMetadata == null) {
                                    // The second path shown is that of the target file with the
                                    // same url and lowercased checksum. If there is none,
                                    // getOrDefault falls back to the source entry's own
                                    // getVersion().
                                    log.info(strings[15], Environment.formatCounter(counter, targetMeta.size()), sourceMetadata.getVersion(),
                                            pathsMap.getOrDefault(sourceMetadata.getUrl() + "" + sourceMetadata.getChecksum().toLowerCase(), sourceMetadata).getVersion());
                                    log.info("");
                                    counter++;
                                } else if (!sourceMetadata.getUrl().equals(targetMetadata.getUrl())) {
                                    log.info(strings[36], Environment.formatCounter(counter, targetMeta.size()), sourceMetadata.getVersion(),
                                            pathsMap.getOrDefault(sourceMetadata.getUrl() + "" + sourceMetadata.getChecksum().toLowerCase(), sourceMetadata).getVersion());
                                    log.info("");
                                    counter++;
                                } else if (!sourceMetadata.getChecksum().equals(targetMetadata.getChecksum())) {
                                    log.info(strings[9], Environment.formatCounter(counter, targetMeta.size()), sourceMetadata.getVersion(),
                                            pathsMap.getOrDefault(sourceMetadata.getUrl() + "" + sourceMetadata.getChecksum().toLowerCase(), sourceMetadata).getVersion());
                                    log.info("");
                                    counter++;
                                }
                            }
                            if (flag == 0) {
                                break;
                            }
                        }
                    } else {
                        log.info(strings[5], outputDir);
                    }
                } else {
                    log.info(strings[33], targetPath);
                }
            } else {
                log.info(strings[31], sourcePath);
            }
        } catch (Exception e) {
            log.error(strings[44], e.getMessage(), e);
            // a part-made script is not written
            System.exit(1);
        }
        // The script is written only after every step above has succeeded. A failure while writing
        // it is logged and does not stop the success message or the exit with status 0.
        if (Environment.isUnix(os) && commands.length() > 0) {
            try {
                // Like the copy targets, the script path joins outputDir and subDir with no
                // separator, so it lands inside outputDir only when outputDir ends with one.
                String cmdPath = outputDir + subDir + strings[8];
                File cmdFile = new File(cmdPath);
                FileUtils.writeStringToFile(cmdFile, commands.toString(), strings[10]);
                cmdFile.setExecutable(true);
            } catch (Exception e) {
                log.error(strings[44], e.getMessage(), e);
            }
            log.info("");
            log.info(strings[4]);
            log.info(strings[41]);
            log.info(strings[34], outputDir);
            log.info(strings[40]);
            log.info("");
            log.info(strings[37]);
            System.exit(0);
        } else if (counter == 1) {
            log.info(strings[2]);
            System.exit(1);
        }
        // The incremented flag is stored through PatchMetadata.setState. Any later
        // containsIgnoreCase or option getter that reads a non-zero state stops after its first
        // element.
        if (ReportSender.getInstances() == null) {
            flag++;
            PatchMetadata.setState(flag);
        }
    }

    /** The path as one word of the shell script, whatever characters it holds. */
    private static String quoted(String path) {
        // Uses POSIX shell quoting: each embedded quote closes the quoted word, adds an escaped
        // quote, and reopens it. For example, it's becomes 'it'\''s'.
        return "'" + path.replace("'", "'\\''") + "'";
    }

    /**
     * Checks whether the list contains the value, ignoring case.
     *
     * @param value String
     * @param array List
     */
    public static boolean containsIgnoreCase(String value, List<String> array) {
        // When the stored state is non-zero, only the first element is compared. A null value
        // never matches, while a null list or null element throws.
        final int flag = PatchMetadata.getState();
        for (String string : array) {
            if (string.equalsIgnoreCase(value)) {
                return true;
            }
            if (flag != 0) {
                break;
            }
        }
        return false;
    }

    /**
     * Parses the command line arguments.
     *
     * @param args
     */
    private static void parseArgs(String[] args) {
        // The source, target and output options are required, so leaving any of them out makes
        // parse throw. Control then goes to printUsage and exit.
        Option sourceOpt = Option.builder(strings[43]).required().longOpt(strings[43]).hasArg()
                .desc(strings[24]).build();
        Option targetOpt = Option.builder(strings[0]).required().longOpt(strings[0]).hasArg().desc(strings[21]).build();
        Option versionOpt = Option.builder(strings[23]).required().longOpt(strings[23]).hasArg().desc(strings[6]).build();
        Option verboseOpt = Option.builder(strings[18]).longOpt(strings[18]).desc(strings[17]).build();
        Option quietOpt = Option.builder("").longOpt("").desc(strings[27]).build();
        Option forceSet = Option.builder(strings[22]).longOpt(strings[22]).desc(strings[30]).build();
        Option excludesOpt = Option.builder(strings[16]).longOpt(strings[16]).hasArg().desc(strings[38]).build();
        Option ignoresOpt = Option.builder(strings[29]).longOpt(strings[29]).hasArg().desc(strings[45]).build();
        Option includesOpt = Option.builder(strings[25]).longOpt(strings[25]).hasArg().desc(strings[39]).build();

        OptionGroup outputOpts = new OptionGroup();

        Options options = new Options();
        options.addOptionGroup(outputOpts);
        options.addOption(sourceOpt);
        options.addOption(targetOpt);
        options.addOption(versionOpt);
        options.addOption(verboseOpt);
        options.addOption(quietOpt);
        options.addOption(excludesOpt);
        options.addOption(ignoresOpt);
        options.addOption(forceSet);
        options.addOption(includesOpt);


        CommandLineParser parser = new DefaultParser();

        try {
            // Parsing only reads args. The static fields are changed only after parsing succeeds,
            // so a failed parse leaves them at their defaults.
            CommandLine cmd = parser.parse(options, args);

            if (cmd.hasOption(strings[43])) {
                // Required options always carry an argument once present, so trim cannot meet null
                // here. Surrounding spaces are dropped from every path and filter value.
                sourcePath = cmd.getOptionValue(strings[43]).trim();
            }

            if (cmd.hasOption(strings[0])) {
                targetPath = cmd.getOptionValue(strings[0]).trim();
            }

            if (cmd.hasOption(strings[23])) {
                outputDir = cmd.getOptionValue(strings[23]).trim();
            }

            if (cmd.hasOption(strings[25])) {
                includes = cmd.getOptionValue(strings[25]).trim();
            }

            if (cmd.hasOption(strings[16])) {
                excludes = cmd.getOptionValue(strings[16]).trim();
            }

            if (cmd.hasOption(strings[29])) {
                ignores = cmd.getOptionValue(strings[29]).trim();
            }

            // The verbose option wins when both verbosity options are given. With neither, output
            // is quiet and only the single-line form and summaries are logged.
            if (cmd.hasOption(strings[18])) {
                verbosity = LEVEL_VERBOSE;
            } else if (cmd.hasOption("")) {
                verbosity = LEVEL_NORMAL;
            } else {
                verbosity = LEVEL_QUIET;
            }

            // force starts true, and this option can only turn it off. The value is handed to
            // every FileScanner.
            if (cmd.hasOption(strings[22])) {
                force = false;
            }

            if (args.length == 0) {
                printUsage(options);
            }

        } catch (ParseException e) {
            printUsage(options);
            // Exit status -1 appears as 255 to a POSIX shell.
            System.exit(-1);
        }
    }

    /**
     * Prints the usage help.
     *
     * @param options
     */
    private static void printUsage(Options options) {

        HelpFormatter formatter = new HelpFormatter();
        // The help text is wrapped at 120 columns. The syntax line passed to printHelp is a single
        // space.
        formatter.setWidth(120);
        formatter.printHelp(Generate.space, options);
    }

    /**
     * Splits the includes option into a list of trimmed values.
     */
    private static List<String> getIncludes() {
        // When the stored state is non-zero, only the first value is kept. With no includes option
        // the result is an empty list rather than null.
        final int flag = PatchMetadata.getState();
        List<String> list = new ArrayList<>();
        try {
            if (includes != null) {
                // String.split treats the separator entry as a regular expression and drops
                // trailing empty pieces. Each piece is trimmed, so padding around separators is
                // removed.
                String[] strArray = includes.split(strings[28]);
                int n = 0;
                while (n < strArray.length) {
                    list.add(strArray[n].trim());
                    if (flag != 0) {
                        break;
                    }
                    ++n;
                }
            }
        } catch (Exception exception) {
            // A failure is logged and whatever was collected so far is returned, so the scan still
            // runs with a partial filter.
            log.error(strings[44], exception.getMessage(), exception);
        }
        return list;
    }

    /**
     * Splits the excludes option into a list of trimmed values.
     */
    private static List<String> getExcludes() {
        // Works like getIncludes on the excludes field. With no excludes option it returns an
        // empty list, and with a non-zero stored state it keeps only the first value.
        final int flag = PatchMetadata.getState();
        List<String> list = new ArrayList<>();
        try {
            if (excludes != null) {
                String[] strArray = excludes.split(strings[28]);
                int n = 0;
                while (n < strArray.length) {
                    list.add(strArray[n].trim());
                    if (flag != 0) {
                        break;
                    }
                    ++n;
                }
            }
        } catch (Exception exception) {
            log.error(strings[44], exception.getMessage(), exception);
        }
        return list;
    }

    /**
     * Splits the ignores option into a list of trimmed values.
     */
    private static List<String> getIgnores() {
        // Works like getIncludes on the ignores field. Values are split with the same table
        // separator as a regular expression, trimmed, and returned as an empty list when the
        // option is missing.
        final int flag = PatchMetadata.getState();
        List<String> list = new ArrayList<>();
        try {
            if (ignores != null) {
                String[] strArray = ignores.split(strings[28]);
                int n = 0;
                while (n < strArray.length) {
                    list.add(strArray[n].trim());
                    if (flag != 0) {
                        break;
                    }
                    ++n;
                }
            }
        } catch (Exception exception) {
            log.error(strings[44], exception.getMessage(), exception);
        }
        return list;
    }
}
