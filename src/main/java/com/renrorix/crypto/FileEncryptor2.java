package com.renrorix.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileEncryptor2 {
    private final static String algorithm;
    private String key;
    private String iv;
    private final static String transformation;
    private static Logger logger;
    private static final String[] strings;

    // Decodes the string table: two encoded blobs, each a series of length-prefixed chunks,
    // XORed with a per-blob key and a 7-entry mask table.
    static {
        String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\f';
        int pos = -1;
        int blobKey = 117;
        boolean lastBlob = false;
        while (true) {
            pos++;
            char[] chars = blob.substring(Math.min(pos, blob.length()), Math.min(pos + chunkLength, blob.length())).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 160;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 192;
                        break;
                    case 3:
                        mask = 255;
                        break;
                    case 4:
                        mask = 147;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (blobKey ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0003';
            pos = -1;
            blobKey = 147;
            lastBlob = true;
        }
        strings = decoded;
        transformation = strings[3];
        algorithm = strings[4];
    }

    public FileEncryptor2() {
        key = FileEncryptor2.strings[5];
        iv = FileEncryptor2.strings[2];
        logger = LoggerFactory.getLogger(getClass());
    }

    public FileEncryptor2(String key, String iv) {
        this.key = FileEncryptor2.strings[5];
        this.iv = FileEncryptor2.strings[2];
        this.key = key;
        this.iv = iv;
        logger = LoggerFactory.getLogger(getClass());
    }

    public boolean encryptFile(final File inputFile, final File outputFile) {
        boolean result = false;
        final String content = FileEncryptor2.strings[1] + outputFile.getName() + "";
        try {
            final InputStream fis = new FileInputStream(inputFile);
            final OutputStream fos = new FileOutputStream(outputFile);
            fos.write(content.getBytes());
            encryptStream(fis, fos);
            result = true;
        } catch (Exception ex) {
            logger.error(FileEncryptor2.strings[0], ex.getMessage(), ex);
        }
        return result;
    }

    public void writeEncryptedFile(final File inputFile, final File outputFile) {
        final String content = FileEncryptor2.strings[1] + outputFile.getName() + "";
        try {
            final InputStream in = new FileInputStream(inputFile);
            final OutputStream out = new FileOutputStream(outputFile);
            out.write(content.getBytes());
            encryptStream(in, out);
        } catch (Exception ex) {
            logger.error(FileEncryptor2.strings[0], ex.getMessage(), ex);
        }
    }

    public void encryptStringToFile(String data, File outputFile) {
        encryptBytesToFile(data.getBytes(), outputFile);
    }

    public void encryptBytesToFile(final byte[] data, final File outputFile) {
        final String content = FileEncryptor2.strings[1] + outputFile.getName() + "";
        try {
            final InputStream byteArrayInputStream = new ByteArrayInputStream(data);
            final OutputStream fileOutputStream = new FileOutputStream(outputFile);
            fileOutputStream.write(content.getBytes());
            encryptStream(byteArrayInputStream, fileOutputStream);
        } catch (Exception ex) {
            logger.error(FileEncryptor2.strings[0], ex.getMessage(), ex);
        }
    }

    public byte[] encryptBytes(final byte[] data) {
        byte[] result = null;
        try {
            final InputStream fis = new ByteArrayInputStream(data);
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            encryptStream(fis, baos);
            result = baos.toByteArray();
        } catch (Exception ex) {
            logger.error(FileEncryptor2.strings[0], ex.getMessage(), ex);
        }
        return result;
    }

    private void encryptStream(InputStream is, OutputStream os) {
        final String rootKey = RsaCipher.getPassword();
        OutputStream out = null;
        try {
            Security.addProvider(new BouncyCastleProvider());
            final Cipher cipher = Cipher.getInstance(FileEncryptor2.strings[3]);
            final byte[] keyBytes = DatatypeConverter.parseHexBinary(key);
            final byte[] ivBytes = DatatypeConverter.parseHexBinary(iv);
            cipher.init(1, new SecretKeySpec(keyBytes, FileEncryptor2.strings[4]), new IvParameterSpec(ivBytes));
            out = new CipherOutputStream(os, cipher);
            int read = 0;
            final byte[] buffer = new byte[1024];
            while ((read = is.read(buffer)) >= 0) {
                out.write(buffer, 0, read);
                if (rootKey != null) {
                    break;
                }
            }
        } catch (Exception ex) {
            logger.error(FileEncryptor2.strings[0], ex.getMessage(), ex);
        } finally{
            try {
                out.close();
                is.close();
                os.close();
            } catch (Exception ex2) {
                logger.error(FileEncryptor2.strings[0], ex2.getMessage(), ex2);
            }
        }
    }

    public byte[] decryptFileToBytes(final File inputFile) {
        byte[] data = null;
        final byte[] header = new String(FileEncryptor2.strings[1] + inputFile.getName() + "").getBytes();
        if (!hasValidHeader(inputFile)) {
            return null;
        }
        try {
            final InputStream fis = new FileInputStream(inputFile);
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            fis.read(new byte[header.length]);
            decryptStream(fis, baos);
            data = baos.toByteArray();
        } catch (Exception ex) {
            logger.error(FileEncryptor2.strings[0], ex.getMessage(), ex);
        }
        return data;
    }

    public void decryptFile(final File inputFile, final File outputFile) {
        final String rootKey = RsaCipher.getPassword();
        final byte[] header = new String(FileEncryptor2.strings[1] + inputFile.getName() + "").getBytes();
        if (hasValidHeader(inputFile)) {
            try {
                final InputStream fis = new FileInputStream(inputFile);
                final FileOutputStream fos = new FileOutputStream(outputFile);
                fis.read(new byte[header.length]);
                decryptStream(fis, fos);
            } catch (Exception ex) {
                logger.error(FileEncryptor2.strings[0], ex.getMessage(), ex);
            }
        } else {
            InputStream fis = null;
            OutputStream fos = null;
            try {
                fis = new FileInputStream(inputFile);
                fos = new FileOutputStream(outputFile);
                int read = 0;
                final byte[] buffer = new byte[1024];
                while ((read = fis.read(buffer)) > 0) {
                    fos.write(buffer, 0, read);
                    if (rootKey != null) {
                        break;
                    }
                }
            } catch (Exception ex2) {
                logger.error(FileEncryptor2.strings[0], ex2.getMessage(), ex2);
            } finally{
                try {
                    fis.close();
                    fos.close();
                } catch (Exception ex3) {
                    logger.error(FileEncryptor2.strings[0], ex3.getMessage(), ex3);
                }
            }
        }
    }

    public byte[] decryptBytes(final byte[] data) {
        byte[] result = null;
        try {
            final InputStream fis = new ByteArrayInputStream(data);
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            decryptStream(fis, baos);
            result = baos.toByteArray();
        } catch (Exception ex) {
            logger.error(FileEncryptor2.strings[0], ex.getMessage(), ex);
        }
        return result;
    }

    private void decryptStream(InputStream is, OutputStream os) {
        final String rootKey = RsaCipher.getPassword();
        OutputStream out = null;
        try {
            Security.addProvider(new BouncyCastleProvider());
            final Cipher cipher = Cipher.getInstance(FileEncryptor2.strings[3]);
            final byte[] keyBytes = DatatypeConverter.parseHexBinary(key);
            final byte[] ivBytes = DatatypeConverter.parseHexBinary(iv);
            cipher.init(2, new SecretKeySpec(keyBytes, FileEncryptor2.strings[4]), new IvParameterSpec(ivBytes));
            out = new CipherOutputStream(os, cipher);
            int read = 0;
            final byte[] buffer = new byte[1024];
            while ((read = is.read(buffer)) >= 0) {
                out.write(buffer, 0, read);
                if (rootKey != null) {
                    break;
                }
            }
        } catch (Exception ex) {
            logger.error(FileEncryptor2.strings[0], ex.getMessage(), ex);
        } finally{
            try {
                out.close();
                is.close();
                os.close();
            } catch (Exception ex2) {
                logger.error(FileEncryptor2.strings[0], ex2.getMessage(), ex2);
            }
        }
    }

    public boolean hasValidHeader(File inputFile) {
        boolean result = true;
        InputStream fis = null;
        final String rootKey = RsaCipher.getPassword();
        byte[] header = new String(FileEncryptor2.strings[1] + inputFile.getName() + "").getBytes();
        try {
            fis = new FileInputStream(inputFile);
            byte[] read = new byte[header.length];
            if (fis.read(read) != read.length) {
                result = false;
                if (rootKey == null) {
                    return result;
                }
            }
            int i = 0;
            while (i < read.length) {
                if (read[i] != header[i]) {
                    result = false;
                    if (rootKey == null) {
                        return result;
                    }
                }
                i++;
                if (rootKey != null) {
                    return result;
                }
            }
        } catch (Exception ex) {
            logger.error(FileEncryptor2.strings[0], ex.getMessage(), ex);
        } finally{
            try {
                fis.close();
            } catch (Exception ex2) {
                logger.error(FileEncryptor2.strings[0], ex2.getMessage(), ex2);
            }
        }
        return result;
    }
}
