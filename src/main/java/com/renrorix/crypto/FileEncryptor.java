package com.renrorix.crypto;

import java.io.File;

import com.renrorix.io.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileEncryptor {

    private String inputPath, outputPath;
    private static Logger log;
    private static final String[] stringTable = initStringTable();

    public FileEncryptor(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        log = LoggerFactory.getLogger(this.getClass());
    }

    public boolean encryptFile() {
        File inputFile = new File(inputPath);
        File outputFile = new File(outputPath);

        String key = Environment.decodeValue(stringTable[0]);

        String iv = Environment.decodeValue(stringTable[2]);

        FileCipher3 cipher3 = new FileCipher3(key, iv);
        try {
            return cipher3.encryptFile(inputFile, outputFile);

        } catch (Exception e) {
            log.error(stringTable[1], e.getMessage(), e);
        }
        return false;
    }

    public boolean encryptFileWithKey(String encryptionKey) {
        File inputFile = new File(inputPath);
        File outputFile = new File(outputPath);

        String key = Environment.decodeValue(stringTable[0]);

        String iv = Environment.decodeValue(stringTable[2]);

        FileCipher3 cipher3 = new FileCipher3(key, iv);
        try {
            return cipher3.decryptFile(inputFile, outputFile, encryptionKey);
        } catch (Exception e) {
            log.error(stringTable[1], e.getMessage(), e);
        }
        return false;
    }

    // Decodes the length-prefixed, XOR-masked string constants
    private static String[] initStringTable() {
        int[] mask = {145, 253, 254, 147, 200, 241, 172};
        String[] table = new String[3];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int segmentLength = 128;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(Math.min(pos, encoded.length()), Math.min(pos + segmentLength, encoded.length())).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (175 ^ mask[i % 7]));
            }
            table[count++] = new String(chars).intern();
            if ((pos += segmentLength) >= length) {
                return table;
            }
            segmentLength = encoded.charAt(pos);
        }
    }

}
