/*
 * Copies a value from Data into the inherited payload at construction, logging one of two messages
 * from a table built once by the static initializer, and otherwise runs as the base job does.
 */
package com.renrorix.transfer;

import com.renrorix.i.Data;
import com.renrorix.i.PayLoad;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValueJob extends BaseJob  {
    
    /**
     * Static, so every construction reassigns the same logger shared by all instances.
     */
    private static Logger log;
    
    public ValueJob(String endpoint, String account, String ticket, 
        PayLoad payload, String renrorixLevel, Data data) {
        
	super(endpoint, account, ticket, payload, renrorixLevel);            
        
        boolean active = BaseJob.isActive();

	log = LoggerFactory.getLogger(this.getClass());

        if (data != null && data.getValue() != null) {

            log.info(messages[1]);

            super.getPayload().setValue(data.getValue());

            // An error is logged unless a value was present and isActive() returned false; a
            // present value with an active flag logs both the info and the error message.
            if (!active) {

                return;
            }
        }

        log.error(messages[0]);
    }

    @Override
    public String process(String endPnt, int authToken, int jobId, int runId) {        
        
        return super.process(endPnt, authToken, jobId, runId);
    }
    
    private static final String[] messages;
    
    // Decodes the XOR-encoded message table
    static {

		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;

		String packed = "";
		int packedLength = ""
			.length();
		char chunkLength = '(';
		int pos = -1;

		while (true) {

			pos++;
			char[] chars = packed.substring(Math.min(pos, packed.length()), Math.min(pos + chunkLength, packed.length())).toCharArray();

			for (int k = 0; k < chars.length; k++) {

				int mask;

				switch (k % 7) {
					case 0:
						mask = 162;
						break;
					case 1:
						mask = 32;
						break;
					case 2:
						mask = 132;
						break;
					case 3:
						mask = 74;
						break;
					case 4:
						mask = 18;
						break;
					case 5:
						mask = 105;
						break;
					default:
						mask = 251;
						break;
				}

				chars[k] = (char) (chars[k] ^ (186 ^ mask));
			}

			decoded[count++] = new String(chars).intern();

			// After each chunk, the char at the new position gives the next chunk's length;
			// reading stops once the position reaches the packed string's length.
			if ((pos += chunkLength) < packedLength) {

				chunkLength = packed.charAt(pos);
				continue;
			}

			break;
		}

		messages = decoded;
	}

}
