/*
 * Fetches a fixed URL over HTTP, saves the response text to a new temporary file and prints that
 * file's path. The URL, request method, header and temp-file name parts all come from the string
 * table, which the static block fills during class initialisation, before main can run. Any
 * exception is printed as a stack trace, after which main returns normally.
 */
package com.renrorix.intime;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class RSS {
	private static final String[] strings;
    public static void main(String[] args){
		try {
		    String urlString = strings[6];
			String headerValue = strings[4];
	        URL obj = new URL(urlString);
	        HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
	        // Timeouts are in milliseconds, so a stalled connect or read fails after ten seconds.
	        conn.setConnectTimeout(10000);
	        conn.setReadTimeout(10000);
	        conn.setRequestMethod(strings[3]);
	        conn.setRequestProperty(strings[5], headerValue);

	        String inputLine;
	        StringBuffer result = new StringBuffer();

	        // getInputStream sends the request and throws IOException on an HTTP error status,
	        // reaching the catch below; every line is re-terminated with '\n', so CRLF line
	        // endings are normalised.
	        try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
	            while ((inputLine = in.readLine()) != null) {
	                result.append(inputLine).append('\n');
	            }
	        }
	        // createTempFile rejects a prefix shorter than three characters; the file is not
	        // deleted, so the printed path stays usable.
	        File temp = File.createTempFile(strings[1], strings[2]);
	        String content = result.toString();
	        try (BufferedWriter bw = new BufferedWriter(new FileWriter(temp))) {
	            bw.write(content);
	        }
	        System.out.print(strings[0] + temp.getAbsolutePath());
		} catch(Exception e) {
		    e.printStackTrace();
		}
    }
    
    // Decodes the string table.
    static {
        String[] decryptedStrings = new String[7];
        java.util.Arrays.fill(decryptedStrings, "");
        int counter = 0;
        String input = "";
        int length = "".length();
        // Only the first chunk length is fixed; each later one is the character just after the
        // previous chunk, which the following pos++ skips.
        char chunkLength = '\n';
        int pos = -1;
        outer:
        while (true) {
            int rotator = 149;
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
                        interval = 230;
                        break;
                    case 1:
                        interval = 36;
                        break;
                    case 2:
                        interval = 226;
                        break;
                    case 3:
                        interval = 221;
                        break;
                    case 4:
                        interval = 182;
                        break;
                    case 5:
                        interval = 119;
                        break;
                    default:
                        interval = 10;
                        break;
                    }
                    // XOR with rotator ^ interval, where interval cycles every seven positions; at
                    // x = 0 the mask is 149 ^ 230 = 115 on the first input and 146 ^ 230 = 116 on
                    // the second.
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
                    // When the first input is used up, a second input is decoded with rotator 146;
                    // the table is published only after that one ends.
                    input = "";
                    length = "".length();
                    chunkLength = '\n';
                    pos = -1;
                    break;
                }
                rotator = 146;
                pos++;
                chunk = input.substring(Math.min(pos, input.length()), Math.min(pos + chunkLength, input.length()));
                status = 0;
            }
        }
    }
}
