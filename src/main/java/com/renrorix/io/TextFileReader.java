/*
 * Reads a text file line by line and returns the trimmed lines joined with no separator, so line
 * breaks and edge whitespace are lost. Any IOException, including a missing file, is logged under
 * a tag computed once at class load, and the text read so far is returned.
 */
package com.renrorix.io;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextFileReader {
	
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	public String readFile(String filename) {
		
		// A nonzero loopFlag makes the do-while run once, so only the first line is read; with
		// zero every line is read, so lines "  a " and "b" give "ab".
		int loopFlag = Environment.loopFlag();
		BufferedReader br = null;
	
		StringBuilder sb = new StringBuilder();
		
		try {
	
			String line;
	
			br = new BufferedReader(new FileReader(filename));
				do {
					line = br.readLine();
					if(line==null) break;
						
						sb.append(line.trim());
			} while (loopFlag==0);
	
		} catch (IOException e) {
			
			logger.error(logTag, e.getMessage(), e);
		}  finally {

			try {
				
				if (br != null) {
					br.close();
				}
			} catch (IOException ex) {
				
				logger.error(logTag, ex.getMessage(), ex);
			}

		}
	
		return sb.toString();
	
	}
private static final String logTag;
	
	static {
		String szKey = "";
		String key = "";
		char[] szKeyArray = szKey.toCharArray();
		int e = 0;
		int o = 70;
		// Each character is XORed with 70 and a constant chosen by its index modulo 7, then stored
		// back in place.
		for (char value : szKeyArray) {
			int j = o;
			
		
			char k = szKeyArray[e];
				
				switch (e % 7) {
				case 0:
					k ^= (j ^ 0xE8);
					break;
				case 1:
					k ^= (j ^ 0x19);
					break;
				case 2:
					k ^= (j ^ 0x53);
					break;
				case 3:
					k ^= (j ^ 0xD5);
					break;
				case 4:
					k ^= (j ^ 0xA1);
					break;
				case 5:
					k ^= (j ^ 0x8B);
					break;
				default:
					k ^= (j ^ 110);
				}
				szKeyArray[e] = (char)k;
				e += 1;
			}
		key =new String(szKeyArray).intern();
		logTag = key;
	}

}
