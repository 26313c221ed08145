package com.renrorix.file.copy;

import com.renrorix.verify.ConnectionVerifier;
import com.renrorix.error.TimeoutException;
import com.renrorix.jobs.ReportSender;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileCopier implements ConnectionVerifier {
    private static Logger log;

    private static final String[] STRINGS;

    private static String workingDir;

    // decodes the packed string table (two blocks, each with its own key)
    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        setWorkingDir("");
        char partLength = '\u0006';
        int pos = -1;
        int key = 146;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(Math.min(pos, packed.length()), Math.min(pos + partLength, packed.length())).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 239;
                        break;
                    case 2:
                        mask = 238;
                        break;
                    case 3:
                        mask = 145;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 126;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u0005';
            pos = -1;
            key = 114;
            lastBlock = true;
        }
        STRINGS = decoded;
    }

    public FileCopier() {
        log = LoggerFactory.getLogger(getClass());
    }

    @Override
    public boolean upload(String source, String destination, int taskId, int totalTasks) throws TimeoutException {
        boolean returnValue;
        try {
            log.info(STRINGS[0], source);
            log.info(STRINGS[1], destination);
            FileUtils.copyFile(new File(source), new File(destination));
            returnValue = true;
        } catch (Exception ex) {
            log.error(STRINGS[3], ex.getMessage(), ex);
            throw new TimeoutException(ex.getMessage());
        }
        if (ReportSender.getInstances() == null) {
            setWorkingDir(STRINGS[2]);
        }
        return returnValue;
    }

    @Override
    public boolean download(String source, String destination, int taskId, int totalTasks) throws TimeoutException {
        String tmp = getWorkingDir();
        boolean returnValue;
        try {
            log.info(STRINGS[0], source);
            log.info(STRINGS[1], destination);
            File src = new File(source);
            File dst = new File(destination);
            FileUtils.copyFile(src, dst);
            returnValue = dst.exists();
        } catch (Exception ex) {
            log.error(STRINGS[3], ex.getMessage(), ex);
            throw new TimeoutException(ex.getMessage());
        }
        if (tmp == null) {
            ReportSender.setInstances(new ReportSender[3]);
        }
        return returnValue;
    }

    @Override
    public void applySettings(HashMap<String, String> hashMap) {
    }

    @Override
    public void close() {
    }

    public static void setWorkingDir(String s) {
        workingDir = s;
    }

    public static String getWorkingDir() {
        return workingDir;
    }
}
