/*
 * Sends a BaseJob request after copying the job data's value into the payload. The constructor
 * logs which case occurred, using the two table entries decoded in the static block.
 */
package com.renrorix.transfer;

import com.renrorix.i.Data;
import com.renrorix.i.PayLoad;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValueRequest extends BaseJob {

    /**
     * Index 1 is logged when a value is present, and index 0 is logged as an error when it is
     * missing.
     */
    private static final String[] strings;

    // Decodes the string table from an encoded block of length-prefixed chunks.
    static {
        String[] out = new String[2];
        java.util.Arrays.fill(out, "");
        int currentIndex = 0;
        String lastString = "";
        int strLen = "".length();
        // Length of the first chunk; each later chunk's length is read from the char just after
        // the previous chunk.
        char c = '*';
        int cdx = -1;
        while (true) {
            cdx++;
            char[] cipher = lastString.substring(Math.min(cdx, lastString.length()), Math.min(cdx + c, lastString.length())).toCharArray();
            for (int index = 0; index < cipher.length; index++) {
                int mask;
                switch (index % 7)
                {
                    case 0: mask = 33; break;
                    case 1: mask = 228; break;
                    case 2: mask = 113; break;
                    case 3: mask = 145; break;
                    case 4: mask = 119; break;
                    case 5: mask = 178; break;
                    default: mask = 103; break;
                }
                // The key 179 is fixed for the single block and is combined with the mask chosen
                // by position modulo 7.
                cipher[index] = (char) (cipher[index] ^ (179 ^ mask));
            }
            out[currentIndex++] = new String(cipher).intern();
            // There is only one block, so the loop ends as soon as the offset passes the end of
            // the data.
            if ((cdx += c) >= strLen) {
                break;
            }
            c = lastString.charAt(cdx);
        }
        strings = out;
    }

    /**
     * Static, so each construction reassigns it for the whole class.
     */
    private static Logger log = null;

    public ValueRequest(String url, String username, String password, PayLoad payLoad, String sessionId, Data data) {
        super(url, username, password, payLoad, sessionId);
        log = LoggerFactory.getLogger(this.getClass());
        // Missing data or a null value only logs an error; construction still succeeds and the
        // payload keeps its previous value.
        if (data != null && data.getValue() != null) {
            log.info(strings[1]);
            super.getPayLoad().setValue(data.getValue());
        } else {
            log.error(strings[0]);
        }
    }

    @Override
    public String execute(String lines, int chars, int numRetries, int chunkSize) {
        return super.execute(lines, chars, numRetries, chunkSize);
    }
}
