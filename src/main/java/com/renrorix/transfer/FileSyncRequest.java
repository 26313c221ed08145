/*
 * Asks the server about a file through a first BaseJob and returns that reply as is unless its
 * action matches one particular message. On that match it fetches the prepared temp file into the
 * destination, decrypts it, gunzips it and sends a second BaseJob. The constructor keeps its
 * arguments in fields because execute needs them later. Failures come back as a Gson-serialized
 * Message rather than as a thrown exception.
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

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileSyncRequest extends BaseJob
{
	private String endpoint = null;
	private String realm = null;
	private String token = null;
	private String cmd = null;
	private PayLoad payLoad = null;
	private Data data = null;
	/**
	 * Static but reassigned by every constructor call through applyUserId, so it is null until the
	 * first instance exists, and execute depends on it.
	 */
	private static Logger log;
	private static final String[] messages;

	public FileSyncRequest(String endpoint, String realm, String token, PayLoad payLoad, String cmd, Data data)
	{
		super(endpoint, realm, token, payLoad, cmd);

		this.endpoint = endpoint;
		this.realm = realm;
		this.token = token;
		this.payLoad = payLoad;
		this.cmd = cmd;
		this.data = data;

		// A blank or missing userId is sent as an empty string; null Data leaves the userId param
		// untouched.
		applyUserId(data);
	}

	private void applyUserId(Data data)
	{
		log = LoggerFactory.getLogger(getClass());

		if (data != null)
		{
			if (StringUtils.isNotBlank(data.getUserId()))
			{
				super.getParams().setUserId(data.getUserId());
			} else
			{
				super.getParams().setUserId("");
			}
		}
	}

	@Override
	public String execute(String endpoint, int lngPort, int ltPort, int i)
	{
		Gson gson = new Gson();
		Message m;
		try
		{
			String r = null;
			boolean resume = false;

			log.info(messages[4], data.getDest());
			log.info(messages[13], AppConfig.rootPath);
			log.info(messages[20], data.getSrc());
			// data.setSrc changes the caller's Data object, so each call to execute appends the
			// suffix once more.
			String tmp = data.getSrc() + messages[5];
			log.info(messages[19], data.getSrc(), tmp);
			data.setSrc(tmp);
			// The temp path is rootPath, three fixed segments, then the bare file name of the
			// suffixed src; the destination joins dest with the full suffixed src.
			String tmpFilePath = AppConfig.rootPath + AppConfig.separator + messages[12] + AppConfig.separator + messages[3] + AppConfig.separator
	+ messages[1] + AppConfig.separator + Environment.getFileName(data.getSrc());
			String destFilePath = data.getDest() + AppConfig.separator + data.getSrc();

			log.info(messages[11], tmpFilePath);
			log.info(messages[6], destFilePath);
			log.info(messages[16], data.getLastDownload());

			payLoad.setFileName(Environment.getFileName(data.getSrc()));
			payLoad.setLastDownload(data.getLastDownload());

			BaseJob req = new BaseJob(messages[9], realm, token, payLoad, cmd);
			r = req.execute(endpoint, lngPort, ltPort, i);

			// A reply that does not parse into a Message with an action makes this or the next
			// line throw, which ends in the catch block's error reply.
			m = gson.fromJson(r, Message.class);
			if (m.getAction().equalsIgnoreCase(messages[10]))
			{
				resume = true;
				log.info(messages[18]);
				m.setMessage(m.getMessage().replace("", ""));
			} else
			{
				log.info(messages[7], m.getMessage());
			}

			// Any other action returns the server's raw JSON reply unchanged.
			if (!resume)
			{
				return r;
			}

			// An IOException thrown here is turned into an error Message by the catch block.
			if (!isInsideFolder(new File(data.getDest() + AppConfig.separator), new File(destFilePath)))
			{
				throw new IOException("Destination path is outside the destination folder: " + destFilePath);
			}

			// A false result from BaseJob's transferFile falls through to the error reply built
			// from messages[21].
			if (transferFile(tmpFilePath, destFilePath, "", "", "", "", "", "", 1, 1))
			{
				File rollback = new File(destFilePath.substring(0, destFilePath.lastIndexOf("")));

				File outputF = new File(destFilePath);
				if (outputF.exists())
				{
					FileEncryptor2 fe = new FileEncryptor2();
					// Decrypts into a temp file inside dest. The finally block deletes that file
					// even when decompression throws.
					File tmpFile = new File(data.getDest() + AppConfig.separator + messages[14]);
					fe.decryptFile(outputF, tmpFile);

					GzipFileCodec gfc = new GzipFileCodec();
					try {
						gfc.decompressFile(tmpFile.getAbsolutePath(), rollback.getAbsolutePath());
					} finally {
						tmpFile.delete();
					}

					payLoad.setFileName(Environment.getFileName(data.getSrc()));
					// Sends the second request only after decompression succeeds, reusing payLoad
					// with its file name set again.
					req = new BaseJob(this.endpoint, realm, token, payLoad, cmd);
					r = req.execute(endpoint, lngPort, ltPort, i);

					return r;
				}

				// Reached when the transfer reported success but no file exists at the destination
				// path.
				m = new Message();
				m.setCode(getCode());
				m.setCode(messages[0]);
				m.setAction(messages[2]);
				m.setLevel(messages[15]);
				m.setMessage(messages[17]);

				return gson.toJson(m);
			}

			m = new Message();
			m.setCode(getCode());
			m.setCode(messages[0]);
			m.setAction(messages[2]);
			m.setLevel(messages[15]);
			m.setMessage(messages[21]);

			return gson.toJson(m);
		} catch (Exception io)
		{
			m = new Message();
			m.setCode(getCode());
			m.setCode(messages[0]);
			m.setAction(messages[2]);
			m.setLevel(messages[15]);
			m.setMessage(messages[8] + ExceptionUtils.getStackTrace(io));

			return gson.toJson(m);
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the comparison. The trailing
	 * separator keeps a sibling from matching: for folder /data/out, the target /data/out2/x fails
	 * the prefix /data/out/.
	 */
	private static boolean isInsideFolder(File folder, File target) throws IOException
	{
		String folderPath = folder.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
		return targetPath.startsWith(prefix);
	}

	// Decodes the packed message table: two parts of length-prefixed chunks, each part with its own seed.
	static
	{
		// Both parts write into this one array through a single counter, so part 1's strings
		// follow part 0's.
		String[] decoded = new String[22];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String[] packedParts = { "", "" };
		char[] firstLengths = { '\002', '\032' };
		int[] seeds = { 0xde, 0xca };
		for (int part = 0; part < packedParts.length; part++)
		{
			String packed = packedParts[part];
			int length = packed.length();
			int index = -1;
			char chunkLength = firstLengths[part];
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
						key = 122;
						break;
					case 1:
						key = 218;
						break;
					case 2:
						key = 157;
						break;
					case 3:
						key = 146;
						break;
					case 4:
						key = 232;
						break;
					case 5:
						key = 56;
						break;
					default:
						key = 233;
						break;
					}

					// The per-part seed changes the mask. At n = 0, part 0 gives 0xde ^ 122 = 164,
					// and part 1 gives 0xca ^ 122 = 176.
					chars[n] = (char) (chars[n] ^ (seeds[part] ^ key));
				}
				decoded[count++] = new String(chars).intern();
				index += chunkLength;
				// A chunk is decoded before this check, so the last chunk of each part is kept
				// even when it ends exactly at the string's end.
				if (index >= length)
				{
					break;
				}
				chunkLength = packed.charAt(index);
			}
		}
		messages = decoded;

	}
}
