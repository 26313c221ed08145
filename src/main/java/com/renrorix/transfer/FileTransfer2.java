/*
 * Runs a two-step transfer job on top of BaseJob. execute first sends the payload, with a file
 * name taken from the job data, to the configured url and parses the JSON reply as a Message. When
 * the reply's action matches a fixed value, it fetches a file from a local path under
 * AppConfig.ROOT_DIR to a destination that must lie inside data.getDest(). The file is then
 * decrypted, gzip-inflated and written out, and a second request goes to a fixed endpoint. A
 * failed fetch, a missing file and any exception each come back as a JSON error Message rather
 * than a thrown exception.
 */
package com.renrorix.transfer;

import com.google.gson.Gson;
import com.renrorix.compress.impl.GzipFileCodec;
import com.renrorix.crypto.FileEncryptor2;
import com.renrorix.config.AppConfig;
import com.renrorix.i.Data;
import com.renrorix.i.Message;
import com.renrorix.i.PayLoad;
import com.renrorix.io.Environment;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileTransfer2 extends BaseJob {
    /**
     * Copies of the constructor arguments, which are also handed to BaseJob; execute reuses them
     * to build fresh BaseJob requests.
     */
    private String url = null;
    private String username = null;
    private String password = null;
    private PayLoad payLoad = null;
    private String sessionId = null;
    /**
     * Static and reassigned by applyUserId on every construction, so all instances share one
     * logger.
     */
    private static Logger log = null;
    private Data data = null;

    /**
     * Filled once by the static initializer; execute picks entries by index, so reordering the
     * table changes which text each log call and reply uses.
     */
    private static final String[] strings;

    // Decodes the string table: two encoded blocks of length-prefixed chunks, each block with its own key.
    static {
        String[] out = new String[17];
        java.util.Arrays.fill(out, "");
        int currentIndex = 0;
        String lastString = "";
        int strLen = "".length();
        // Length of the first chunk; after that, each chunk's length is the char that follows it
        // in lastString.
        char c = '\u001e';
        // Starts at -1 so the increment at the top of the loop lands on offset 0; later the same
        // increment skips the length char just read.
        int cdx = -1;
        int key = 178;
        boolean secondBlock = false;
        while (true) {
            cdx++;
            // Math.min clamps both ends, so a chunk that runs past the end is cut short instead of
            // throwing StringIndexOutOfBoundsException.
            char[] cipher = lastString.substring(Math.min(cdx, lastString.length()), Math.min(cdx + c, lastString.length())).toCharArray();
            for (int index = 0; index < cipher.length; index++) {
                int mask;
                switch (index % 7)
                {
                    case 0: mask = 16; break;
                    case 1: mask = 234; break;
                    case 2: mask = 128; break;
                    case 3: mask = 175; break;
                    case 4: mask = 185; break;
                    case 5: mask = 11; break;
                    default: mask = 50; break;
                }
                // Each char is XORed with the block key combined with one of seven masks chosen by
                // position; for example, position 8 uses mask 234 (8 % 7 = 1), giving 178 ^ 234 in
                // the first block.
                cipher[index] = (char) (cipher[index] ^ (key ^ mask));
            }
            out[currentIndex++] = new String(cipher).intern();
            // Moves cdx past the chunk; if data remains, the char there gives the next chunk's
            // length.
            if ((cdx += c) < strLen) {
                c = lastString.charAt(cdx);
                continue;
            }
            // The flag lets the loop reset once, so exactly two blocks are read before strings is
            // assigned.
            if (secondBlock) {
                break;
            }
            // The second block brings its own data, first chunk length and key 78; the seven masks
            // stay the same.
            secondBlock = true;
            lastString = "";
            strLen = "".length();
            c = '\u001a';
            cdx = -1;
            key = 78;
        }
        strings = out;
    }

    /**
     * Keeps data for execute and, through applyUserId, copies its user id into the payload held by
     * BaseJob.
     */
    public FileTransfer2(String url, String username, String password, PayLoad payLoad, String sessionId, Data data) {
        super(url, username, password, payLoad, sessionId);
        this.url = url;
        this.username = username;
        this.password = password;
        this.payLoad = payLoad;
        this.sessionId = sessionId;
        this.data = data;
        applyUserId(data);
    }

    /**
     * Also initialises the shared logger even when data is null. A null data leaves the payload's
     * user id untouched, while a blank or null user id is stored as an empty string.
     */
    private void applyUserId(Data data)  {
        log = LoggerFactory.getLogger(this.getClass());
        if (data != null) {
            if (StringUtils.isNotBlank(data.getUserId())) {
                super.getPayLoad().setUserId(data.getUserId());
            } else {
                super.getPayLoad().setUserId("");
            }
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symlinks, and requires a separator after
     * the base. For base /a/b, the target /a/b/c passes while /a/bc and /a/b/../x fail, and the
     * base itself passes.
     */
    private static boolean isWithin(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    /**
     * Returns the first reply unchanged when its action does not match; otherwise it returns the
     * second request's reply or an error Message.
     */
    @Override
    public String execute(String checksum, int bufsize, int lines, int wordCount) {
        String returnValue = null;
        Gson gson = new Gson();
        Message message = new Message();
        try {
            // The source in data is rewritten with a suffix, so a second execute on the same job
            // appends the suffix again.
            String dest = data.getSrc();
            String dest1 = dest + strings[6];
            log.info(strings[15], data.getSrc(), dest1);
            data.setSrc(dest1);
            // The local file to fetch is ROOT_DIR plus three fixed segments plus only the file
            // name of the rewritten source.
            String src = AppConfig.ROOT_DIR + AppConfig.SEPARATOR + strings[16] + AppConfig.SEPARATOR + strings[10] + AppConfig.SEPARATOR + strings[8] + AppConfig.SEPARATOR + Environment.getFileName(data.getSrc());
            // Unlike src, dest appends the whole rewritten source path, so any directories in it
            // land under data.getDest().
            dest = data.getDest() + AppConfig.SEPARATOR + data.getSrc();
            // Destinations that escape data.getDest() end here; the catch block turns the
            // IOException into an error Message.
            if (!isWithin(new File(data.getDest()), new File(dest))) {
                throw new IOException("Destination is outside the target directory: " + dest);
            }
            log.info(strings[13], src);
            log.info(strings[3], dest);

            payLoad.setFileName(Environment.getFileName(data.getSrc()));
            payLoad.setValue(data.getValue());
            BaseJob baseJob = new BaseJob(url, username, password, payLoad, sessionId);
            returnValue = baseJob.execute(checksum, bufsize, lines, wordCount);
            // A reply that parses to null has no action, so the check below throws and the catch
            // block builds the error reply.
            message = gson.fromJson(returnValue, Message.class);
            boolean actionCalled = false;
            if (message.getAction().equalsIgnoreCase(strings[5])) {
                actionCalled = true;
                log.info(strings[5]);
                message.setMessage(message.getMessage().replace("", ""));
            } else {
                log.info(strings[12], message.getMessage());
            }

            // Nothing below runs on a non-matching action, so returnValue stays as the first
            // reply.
            if (actionCalled) {
                boolean fetched = fetchFile(src, dest, "", "", "", "", "", "", 1, 1);
                if (fetched) {
                    String parent = dest.substring(0, dest.lastIndexOf(""));
                    File dir = new File(parent);
                    String fullName = dest;
                    File out = new File(fullName);
                    if (out.exists()) {
                        FileEncryptor2 fileEncryptor2 = new FileEncryptor2();
                        // Decryption comes before inflation, and these two calls must keep that
                        // order.
                        byte[] encryptedBytes = fileEncryptor2.decryptFileToBytes(out);
                        GzipFileCodec fileCompressor = new GzipFileCodec();
                        byte[] decompressedBytes = fileCompressor.inflateBytes(encryptedBytes);
                        log.info(strings[14], dest, dir);
                        FileUtils.writeByteArrayToFile(dir, decompressedBytes);
                        payLoad.setFileName(Environment.getFileName(data.getSrc()));

                        // The follow-up request targets a fixed url from the table, not the
                        // instance url, and reuses the same payload and credentials.
                        baseJob = new BaseJob(strings[2], username, password, payLoad, sessionId);
                        returnValue = baseJob.execute(checksum, bufsize, lines, wordCount);
                    } else {
                        // This has the same shape as the other error replies; only the message
                        // text differs between a missing file, a failed fetch and an exception.
                        message = new Message();
                        message.setCode(getCode());
                        message.setCode(strings[11]);
                        message.setAction(strings[1]);
                        message.setLevel(strings[4]);
                        message.setMessage(strings[0]);
                        returnValue = gson.toJson(message);
                    }
                } else {
                    message = new Message();
                    message.setCode(getCode());
                    message.setCode(strings[11]);
                    message.setAction(strings[1]);
                    message.setLevel(strings[4]);
                    message.setMessage(strings[7]);
                    returnValue = gson.toJson(message);
                }
            }
        } catch (Exception e) {
            // Catches all exceptions, including runtime ones from null data or reply fields, and
            // appends the full stack trace to the message text.
            message = new Message();
            message.setCode(getCode());
            message.setCode(strings[11]);
            message.setAction(strings[1]);
            message.setLevel(strings[4]);
            message.setMessage(strings[9] + ExceptionUtils.getStackTrace(e));
            returnValue = gson.toJson(message);
        }
        return returnValue;
    }
}
