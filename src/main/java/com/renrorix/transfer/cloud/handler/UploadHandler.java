package com.renrorix.transfer.cloud.handler;

import com.renrorix.error.TimeoutException;
import com.renrorix.io.Environment;
import com.renrorix.jobs.ReportSender;
import com.renrorix.cloud.ObjectStore;
import com.renrorix.storage.cos.CosStorage;
import com.renrorix.verify.ConnectionVerifier;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uploads and downloads files through an object store.
 *
 */
public class UploadHandler implements ConnectionVerifier {

    private static Logger log;

    private ObjectStore uploader = new CosStorage();
    private String remoteTarget = "";
    private boolean connected = false;
    private String baseDirectory;
    private String suffix;
    private static String sessionId;

    /**
     * Encoded setting keys, log messages and defaults.
     */
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[10];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        setSessionId("");
        String[] blobs = { "", "" };
        int[] firstLengths = { 9, 9 };
        int[] keys = { 135, 57 };
        int[] mask = { 247, 105, 7, 217, 183, 164, 35 };
        for (int part = 0; part < blobs.length; part++) {
            String blob = blobs[part];
            int length = firstLengths[part];
            int pos = 0;
            // each entry is followed by the length of the next one
            while (true) {
                char[] chars = blob.substring(Math.min(pos, blob.length()), Math.min(pos + length, blob.length())).toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    chars[k] = (char) (chars[k] ^ (keys[part] ^ mask[k % 7]));
                }
                decoded[index++] = new String(chars).intern();
                pos += length;
                if (pos >= blob.length()) {
                    break;
                }
                length = blob.charAt(pos);
                pos++;
            }
        }
        STRINGS = decoded;
    }

    public UploadHandler() {

        baseDirectory = STRINGS[8];
        suffix = "";
        log = LoggerFactory.getLogger(this.getClass());

        if (ReportSender.getInstances() == null) {
            setSessionId(STRINGS[2]);
        }
    }

    @Override
    public boolean upload(String path, String object, int taskId, int totalTasks) throws TimeoutException {
        File file = new File(path);
        if (!connected) {
            return false;
        }
        log.info(STRINGS[7], file);
        if (Environment.isMultipart()) {
            return uploader.uploadPart(baseDirectory, object, file, taskId, totalTasks);
        } else {
            return uploader.upload(baseDirectory, object, file);
        }
    }

    @Override
    public boolean download(String object, String path, int taskId, int totalTasks) throws TimeoutException {
        File file = new File(path);
        if (!connected) {
            return false;
        }
        if (Environment.isMultipart()) {
            return uploader.downloadPart(baseDirectory, object, file, taskId, totalTasks);
        } else {
            return uploader.download(baseDirectory, object,
                    file);
        }
    }

    @Override
    public void applySettings(HashMap<String, String> set) {

        String defSess = getSessionId();

        if (StringUtils.isNotBlank(set.get(STRINGS[4]))) {
            remoteTarget = set.get(STRINGS[4]);
        }
        if (StringUtils.isNotBlank(set.get(STRINGS[3]))) {
            baseDirectory = set.get(STRINGS[3]);
        }
        if (StringUtils.isNotBlank(set.get(STRINGS[9]))) {
            suffix = set.get(STRINGS[9]);
        }
        baseDirectory = baseDirectory + "" + suffix;

        log.info(STRINGS[6], suffix);
        log.info(STRINGS[5], baseDirectory);

        connected = uploader.connect(suffix, set.get(STRINGS[0]),
                set.get(STRINGS[1]), remoteTarget);
        if (defSess == null) {
            ReportSender[] rs = new ReportSender[1];
            ReportSender.setInstances(rs);
        }
    }

    @Override
    public void close() {
        uploader.shutdown();
    }

    public static void setSessionId(String sessionId) {
        UploadHandler.sessionId = sessionId;
    }

    public static String getSessionId() {
        return sessionId;
    }

}
