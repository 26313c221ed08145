/*
 * Builds a BaseJob request whose params carry the action and value taken from a Data object. It
 * logs one of two entries from a static message table, depending on whether that input is
 * complete. The table is filled once when the class loads. execute adds nothing and defers to
 * BaseJob.
 */
package com.renrorix.transfer;

import com.renrorix.i.Data;
import com.renrorix.i.PayLoad;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionRequest extends BaseJob
{
	private Logger log;
	private static final String messages[];

	public ActionRequest(String endpoint, String realm, String token, PayLoad p, String cmd, Data d)
	{
		super(endpoint, realm, token, p, cmd);
		this.log = LoggerFactory.getLogger(getClass());

		// If Data, its action or its value is null, the constructor logs and returns early, so the
		// object still exists but its params keep whatever BaseJob set.
		if (d == null || d.getAction() == null || d.getValue() == null)
		{
			log.error(messages[1]);
			return;
		}

		log.info(messages[0]);
		super.getParams().setAction(d.getAction());
		super.getParams().setValue(d.getValue());
	}

	@Override
	public String execute(String origin, int lngPort, int ltPort, int i)
	{
		return super.execute(origin, lngPort, ltPort, i);
	}

	// Decodes the packed message table: length-prefixed chunks, each XOR-ed with a position key.
	static
	{
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int length = packed.length();
		int index = -1;
		// Only the first chunk's length comes from this constant; each later length is the char
		// that sits right after the previous chunk.
		char chunkLength = '\024';
		while (true)
		{
			index++;
			char[] chars = packed.substring(Math.min(index, packed.length()), Math.min(index + chunkLength, packed.length())).toCharArray();
			for (int n = 0; n < chars.length; n++)
			{
				int key;
				switch (n % 7)
				{
				case 0:
					key = 225;
					break;
				case 1:
					key = 245;
					break;
				case 2:
					key = 47;
					break;
				case 3:
					key = 48;
					break;
				case 4:
					key = 96;
					break;
				case 5:
					key = 71;
					break;
				default:
					key = 203;
					break;
				}

				// The mask mixes a fixed seed with one of seven values picked by n modulo 7. For
				// example, n = 8 gives 8 % 7 = 1, so key 245 and mask 0xb4 ^ 245 = 65.
				chars[n] = (char) (chars[n] ^ (0xb4 ^ key));
			}
			decoded[count++] = new String(chars).intern();
			// Moves index onto the next length char; the increment at the top of the loop then
			// steps past it to the chunk's first char.
			index += chunkLength;
			if (index < length)
			{
				chunkLength = packed.charAt(index);
			} else
			{
				messages = decoded;
				break;
			}
		}

	}
}
