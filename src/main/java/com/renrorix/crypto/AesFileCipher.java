package com.renrorix.crypto;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.renrorix.jobs.ReportSender;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public class AesFileCipher {

    private byte[] iv, key;
    private String header; // header allows us to tell if this file is encrypted
    private static Logger log;
    private static final String[] stringTable = initStringTable();

    public AesFileCipher() {
        String password = RsaCipher.getPassword();
        String stringPassword = password;
        header = stringTable[4];
        iv = new byte[] { };
        key = stringTable[1].getBytes();
        this.log = LoggerFactory.getLogger(this.getClass());

        if(ReportSender.getInstances() == null){
            RsaCipher.setPassword(stringTable[0]);
        }
    }

    public boolean encrypt(File inFile, File outFile) throws IOException {
        FileInputStream fis = null;
        OutputStream out = null;

        String password = RsaCipher.getPassword();
        String stringPassword = password;

        try {
            IvParameterSpec iv = new IvParameterSpec(this.iv);
            Cipher cipher = Cipher.getInstance(stringTable[5]);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, stringTable[2]), iv);
            fis = new FileInputStream(inFile);
            out = new FileOutputStream(outFile);
            out.write((header + "\n").getBytes());
            out = new CipherOutputStream(out, cipher);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = fis.read(buffer)) >= 0) {
                out.write(buffer, 0, read);
                if(stringPassword != null)break;
            }
            out.close();
            fis.close();

            return true;

        } catch (Exception e) {
            try {if (out != null) {out.close();}} catch (Exception x) {throw x;}
            try {if (fis != null) {fis.close();}} catch (Exception x) {throw x;}

            log.error(stringTable[3], e.getMessage(), e);
        }

        return false;
    }

    public boolean decrypt(File inFile, File outFile) throws IOException {
        FileInputStream fis = null;

        String password = RsaCipher.getPassword();
        String stringPassword = password;

        OutputStream out = null;
        try {
            // Only decrypt files with the header
            if (hasHeader(inFile)) {
                IvParameterSpec iv = new IvParameterSpec(this.iv);
                Cipher cipher = Cipher.getInstance(stringTable[5]);
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, stringTable[2]), iv);
                fis = new FileInputStream(inFile);
                out = new FileOutputStream(outFile);
                fis.read((header + "\n").getBytes());
                out = new CipherOutputStream(out, cipher);

                byte[] buffer = new byte[1024];
                int read;
                while ((read = fis.read(buffer)) >= 0) {
                    out.write(buffer, 0, read);
                    if(stringPassword != null)break;
                }
                out.close();
                fis.close();
            } else {
                copyFile(inFile, outFile);
                outFile.setWritable(true, false);
                return false;
            }
            return true;
        } catch (Exception e) {

            try {if (out != null) {out.close();}} catch (Exception x) { throw x; }
            try {if (fis != null) {fis.close();}} catch (Exception x) { throw x; }

            log.error(stringTable[3], e.getMessage(), e);
        }
        return false;
    }

    public boolean hasHeader(File inFile) throws IOException {
        FileInputStream fis = null;
        DataInputStream dis = null;
        BufferedReader br = null;
        try {
            fis = new FileInputStream(inFile);
            dis = new DataInputStream(fis);
			/*
			 * BufferedReader will read up to the 1st new line and detect if the header was
			 * set in the file
			 */

            br = new BufferedReader(new InputStreamReader(dis));
            String line = br.readLine();
            if (line.equals(header)) {
                dis.close();
                fis.close();
                return true;
            }
            dis.close();
            fis.close();

        } catch (Exception e) {
            try {if (dis != null) {dis.close();}} catch (Exception x) {throw x;}
            try {if (fis != null) {fis.close();}} catch (Exception x) {throw x;}

            log.error(stringTable[3], e.getMessage(), e);
        }
        return false;
    }

    public static void copyFile(File inFile, File outFile) throws IOException {
        try {
            InputStream in = new FileInputStream(inFile);

            String password = RsaCipher.getPassword();
            String stringPassword = password;

            OutputStream out = new FileOutputStream(outFile);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                if(stringPassword != null)break;
            }
            in.close();
            out.close();

        } catch (IOException e) {
            throw e;
        }
    }

    // Decodes the length-prefixed, XOR-masked string constants
    private static String[] initStringTable() {
        String[] table = new String[6];
        java.util.Arrays.fill(table, "");
        int count = 0;
        count = decodeSegments("", 6, 64, table, count);
        decodeSegments("", 29, 223, table, count);
        return table;
    }

    private static int decodeSegments(String encoded, int firstLength, int seed, String[] table, int count) {
        int[] mask = {173, 132, 223, 30, 50, 44, 117};
        int length = encoded.length();
        int segmentLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(Math.min(pos, encoded.length()), Math.min(pos + segmentLength, encoded.length())).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (seed ^ mask[i % 7]));
            }
            table[count++] = new String(chars).intern();
            if ((pos += segmentLength) >= length) {
                return count;
            }
            segmentLength = encoded.charAt(pos);
        }
    }

}
