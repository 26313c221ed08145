package com.renrorix.upload;

import com.renrorix.config.AppConfig;
import com.renrorix.error.TimeoutException;
import com.renrorix.io.Environment;
import com.renrorix.login.AuthParams;
import com.renrorix.file.copy.FileCopier;
import com.renrorix.messaging.RelayMessenger;
import com.renrorix.c.sftp.progress.SftpTransfer;
import com.renrorix.verify.ConnectionVerifier;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncTask
	implements
		Runnable
{
	private static final int		MAX_ATTEMPTS	= 3;

	private String					host;
	private String					fallbackToken;
	private String					token;
	private String						interval;
	private String					mode;
	private String					separator;
	private String					agentId;
	private String					username;
	private String					password;
	private int						offset;
	private int						limit;

	private boolean					succeeded		= false;

	private static Logger			log;

	private static final String[]	STRINGS;

	// Decodes the string table used by this class
	static
	{
		String[] decoded = new String[21];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 11;
		int position = -1;
		int key = 188;
		boolean lastSegment = false;
		while (true)
		{
			position++;
			char[] chars = data.substring(Math.min(position, data.length()), Math.min(position + chunkLength, data.length())).toCharArray();
			for (int index = 0; index < chars.length; index++)
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 23;
						break;
					case 1:
						mask = 43;
						break;
					case 2:
						mask = 164;
						break;
					case 3:
						mask = 110;
						break;
					case 4:
						mask = 111;
						break;
					case 5:
						mask = 105;
						break;
					default:
						mask = 35;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength)
			{
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastSegment)
				break;

			data = "";
			dataLength = data.length();
			chunkLength = 4;
			position = -1;
			key = 15;
			lastSegment = true;
		}
		STRINGS = decoded;
	}

	public SyncTask(String host, String fallbackToken, String token, String separator, String agentId,
			String timeOutMinutes, String mode, String username, String password, int offset, int limit)
	{
		log = LoggerFactory.getLogger(getClass());
		this.host = host;
		this.fallbackToken = fallbackToken;
		this.token = token;
		this.separator = separator;
		this.agentId = agentId;
		this.interval = timeOutMinutes;
		this.mode = mode;
		this.username = username;
		this.password = password;
		this.offset = offset;
		this.limit = limit;
	}

	@Override
	public void run()
	{
		try
		{
			boolean worked = executeWithRetry(username, password, offset, limit);

			log.info(STRINGS[0], worked);
			log.info(STRINGS[16], StringUtils.isEmpty(password) ? "" : "********");

			setSucceeded(worked);
			if (!worked)
				log.error(STRINGS[9]);
		}
		catch (Exception e)
		{
			log.error(STRINGS[12], e.getMessage(), e);
		}
	}

	public boolean getSucceeded()
	{
		return succeeded;
	}

	public void setSucceeded(boolean succeeded)
	{
		this.succeeded = succeeded;
	}

	private boolean executeWithRetry(String dirRemote, String remoteHost, int port, int attemptsCount)
	{
		String[] stringCache = SftpTransfer.getStringCache();
		ConnectionVerifier sftpVerifier = null;

		HashMap<String, String> params = new HashMap<>();
		if (mode.equalsIgnoreCase(STRINGS[13]))
			sftpVerifier = new FileCopier();
		else if (mode.equalsIgnoreCase(STRINGS[5]))
		{
			sftpVerifier = new SftpTransfer();
			params.put(STRINGS[1], agentId);
			params.put(STRINGS[7], String.valueOf(interval));

			log.info(STRINGS[11], token);

			boolean hosted = Environment.isHosted();
			if (hosted)
			{
				AuthParams authParams = new AuthParams(AppConfig.authSource, "");
				if (authParams.isValid())
				{
					params.put(STRINGS[14], authParams.getUser());
					params.put(STRINGS[15], authParams.getPassword());
				}

				params.put(STRINGS[17], STRINGS[18]);
			}
			if (!hosted || stringCache == null)
			{
				if (StringUtils.isBlank(token))
				{
					params.put(STRINGS[14], fallbackToken);
					if (stringCache == null)
						params.put(STRINGS[14], token);
				}
				else
					params.put(STRINGS[14], token);

				params.put(STRINGS[2], host + separator + STRINGS[19] + separator
						+ STRINGS[10]);
				params.put(STRINGS[17], STRINGS[8]);
			}

		}
		else if (mode.equalsIgnoreCase(STRINGS[6]))
		{
			log.info(STRINGS[4], token);
			sftpVerifier = new RelayMessenger();
			params.put(STRINGS[1], agentId);
			params.put(STRINGS[7], String.valueOf(interval));
			params.put(STRINGS[14], token);
			params.put(STRINGS[2], host + separator + STRINGS[19] + separator
					+ STRINGS[10]);
		}

		sftpVerifier.applySettings(params);

		boolean worked = false;

		for (int i = 0; i < MAX_ATTEMPTS; i++)
		{
			try
			{
				log.info(STRINGS[3], String.valueOf(i + 1));
				worked = sftpVerifier.upload(dirRemote, remoteHost, port, attemptsCount);
				if (worked)
					break;
			}
			catch (TimeoutException e)
			{
				log.error(STRINGS[20], e.getMessage(), e);
			}
			catch (Exception e)
			{
				log.error(STRINGS[12], e.getMessage(), e);
			}

			if (stringCache == null)
				break;
		}
		return worked;
	}
}
