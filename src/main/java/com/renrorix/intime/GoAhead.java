package com.renrorix.intime;

import com.renrorix.crypto.FileEncryptor;

import java.io.File;

@SuppressWarnings("unused")
public class GoAhead {
    private static final String[] strings;
    public static void main(String[] args) {
        if (args.length >= 3) {
            String operation = args[0];
            File in = new File(args[1]);        // input file
            File out = new File(args[2]);       // output file
            if (!in.exists()) {
                System.out.println(strings[5]  + in.getAbsolutePath());
                System.exit(1);
            }
            boolean success = false;
            if (operation.contentEquals(strings[7])) {
                FileEncryptor fE = new FileEncryptor(in.getAbsolutePath(), out.getAbsolutePath());
                success = fE.encryptFile();
            } else if(operation.contentEquals(strings[1])) {
            	if (args.length < 4) {
            	    System.out.println(strings[8] + args.length);
            	    System.exit(1);
            	}
            	String key = args[3];
            	FileEncryptor fE = new FileEncryptor(in.getAbsolutePath(), out.getAbsolutePath());
                success = fE.encryptFileWithKey(key);
            } else {
                System.out.println(strings[0]);
                System.exit(1);
            }

            if (success) {
                System.out.println(strings[4] + operation + strings[2] + in.getAbsolutePath());
                System.exit(0);
            } else {
                System.out.println(strings[3] + operation + strings[6] + in.getAbsolutePath());
                System.exit(1);
            }

        } else {
            System.out.println(strings[8] + args.length );
            System.exit(1);
        }
    }
    
    // Decodes the string table.
    static {
        String[] decryptedStrings = new String[9];
        java.util.Arrays.fill(decryptedStrings, "");
        int counter = 0;
        String input = "";
        int length = "".length();
        char chunkLength = '\u0014';
        int pos = -1;
        outer:
        while (true) {
            int rotator = 2;
            pos++;
            String chunk = input.substring(Math.min(pos, input.length()), Math.min(pos + chunkLength, input.length()));
            int status = -1;
            while (true) {
                char[] _chars = chunk.toCharArray();
                for (int x = 0; x < _chars.length; x++) {
                    char key = _chars[x];
                    int interval;
                    switch (x % 7) {
                    case 0:
                        interval = 164;
                        break;
                    case 1:
                        interval = 194;
                        break;
                    case 2:
                        interval = 16;
                        break;
                    case 3:
                        interval = 34;
                        break;
                    case 4:
                        interval = 120;
                        break;
                    case 5:
                        interval = 192;
                        break;
                    default:
                        interval = 111;
                        break;
                    }
                    _chars[x] = (char) (key ^ (rotator ^ interval));
                }
                String decoded = new String(_chars).intern();
                switch (status) {
                case 0:
                    decryptedStrings[counter++] = decoded;
                    if ((pos += chunkLength) < length) {
                        chunkLength = input.charAt(pos);
                        break;
                    }
                    strings = decryptedStrings;
                    break outer;
                default:
                    decryptedStrings[counter++] = decoded;
                    if ((pos += chunkLength) < length) {
                        chunkLength = input.charAt(pos);
                        continue outer;
                    }
                    input = "";
                    length = "".length();
                    chunkLength = '\u0007';
                    pos = -1;
                    break;
                }
                rotator = 110;
                pos++;
                chunk = input.substring(Math.min(pos, input.length()), Math.min(pos + chunkLength, input.length()));
                status = 0;
            }
        }
    }
}
