package com.renrorix.c.sftp.progress;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.renrorix.verify.ConnectionVerifier;

import java.io.File;
import java.util.HashMap;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class used to transfer files over sftp.
 */
public class SftpTransfer implements ConnectionVerifier {

	// The host to which to send
	private String host;
	
	// The logger
	private static Logger log;
	
	// The password used when logging in with a password
	private String password;
	
	// The port
	private int port;
	
	// The user to use during login.
	private String user;
	
	// true if password used
	private boolean usePassword;
	
	// the secret key file
	private String keyFile;
	
	// the timeout for this transfer
	private long timeout = 0;

	private static String[] stringCache;

	private static final String[] STRINGS;

	// Decodes the string table.
	static {
		String[] decoded = new String[23];
		java.util.Arrays.fill(decoded, "");
		String[] cache = new String[2];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\b';
		int pos = -1;
		setStringCache(cache);
		int key = 243;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(Math.min(pos, data.length()), Math.min(pos + chunkLength, data.length())).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 125;
					break;
				case 1:
					mask = 224;
					break;
				case 2:
					mask = 231;
					break;
				case 3:
					mask = 129;
					break;
				case 4:
					mask = 136;
					break;
				case 5:
					mask = 127;
					break;
				default:
					mask = 218;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0003';
			key = 117;
			secondPart = true;
			pos = -1;
		}
		STRINGS = decoded;
	}
	
	/**
	 * Creates a new SftpTransfer object.
	 * @param timeout the timeout for this transfer
	 */
	public SftpTransfer(long timeout) {
		this.usePassword = false;
		this.timeout = timeout;
		log = LoggerFactory.getLogger(this.getClass());
		log.info(STRINGS[16], this.timeout);
		return;
	}
	
	/**
	 * Creates a new SftpTransfer object.
	 */
	public SftpTransfer() {
		log = LoggerFactory.getLogger(this.getClass());
		this.usePassword = false;
	}
	
	@Override
	public boolean upload(String fromHost, String toHost, int port, int timeInMills) {
		boolean flag = false;
		ChannelSftp channelSftp = null;
		Channel channel = null;
		Session session = null;
		JSch jsch = new JSch();
		
		try {
			Properties config = new Properties();
			
			if (this.usePassword) {
				log.info(STRINGS[14]);
				log.info(STRINGS[8], this.user);
				log.info(STRINGS[9]);
				log.info(STRINGS[7],  this.host);
				log.info(STRINGS[13], this.port);
				session = jsch.getSession(this.user, this.host, this.port);
				session.setPassword(this.password);
			} else {
				jsch.addIdentity(this.keyFile);
				session = jsch.getSession(this.user, this.host, this.port);
			}
			
			
			config.put(STRINGS[10], STRINGS[4]);
			session.setConfig(config);
			session.connect();
			channel = session.openChannel(STRINGS[1]);
			channel.connect();
			channelSftp = (ChannelSftp) channel;
			File f = new File(fromHost);
			log.info(STRINGS[20], fromHost, toHost);
			channelSftp.put(f.getAbsolutePath(), toHost, ChannelSftp.OVERWRITE);
			log.info(STRINGS[3]);
			flag = true;
		} catch (Exception e) {
			log.error(STRINGS[12], e.getMessage(), e);
		} finally {
			try {
				if (channelSftp != null) {
					channelSftp.exit();
				}
				
				if (channel != null) {
					channel.disconnect();
				}
				
				if (session != null) {
					session.disconnect();
				}
			} catch (Exception e) {
				log.error(STRINGS[12], e.getMessage(), e);
			}
		}
		
		return flag;
	}
	
	@Override
	public boolean download(String fromHost, String toHost, int port, int timeInMills) {
		boolean flag = false;
		ChannelSftp channelSftp = null;
		Channel channel = null;
		Session session = null;
		JSch jsch = new JSch();
		
		try {
			Properties config = new Properties();
			
			if (this.usePassword) {
				log.info(STRINGS[14]);
				log.info(STRINGS[8], this.user);
				log.info(STRINGS[9]);
				log.info(STRINGS[7],  this.host);
				log.info(STRINGS[13], this.port);
				session = jsch.getSession(this.user, this.host, this.port);
				session.setPassword(this.password);
			} else {
				jsch.addIdentity(this.keyFile);
				session = jsch.getSession(this.user, this.host, this.port);
			}
			
			
			config.put(STRINGS[10], STRINGS[4]);
			session.setConfig(config);
			session.connect();
			channel = session.openChannel(STRINGS[1]);
			channel.connect();
			channelSftp = (ChannelSftp) channel;
			log.info(STRINGS[11], fromHost, toHost);
			channelSftp.get(fromHost, toHost);
			log.info(STRINGS[6]);
			flag = new File(toHost).exists();
		} catch (Exception e) {
			e.printStackTrace();
			log.error(STRINGS[12], e.getMessage(), e);
			log.error(STRINGS[22],  fromHost);
			log.error(STRINGS[5], toHost);
		} finally {
			try {
				if (channelSftp != null) {
					channelSftp.exit();
				}
				
				if (channel != null) {
					channel.disconnect();
				}
				
				if (session != null) {
					session.disconnect();
				}
			} catch (Exception e) {
				log.error(STRINGS[12], e.getMessage(), e);
			}
		}
		
		return flag;
	}

	@Override
	public void applySettings(HashMap<String, String> in) {
		String[] strings = getStringCache();
		this.host = in.get(STRINGS[2]);
		this.port = Integer.valueOf(in.get(STRINGS[19]));
		this.user = in.get(STRINGS[0]);
		if (in.get(STRINGS[17]).equalsIgnoreCase(STRINGS[18])) {
			this.password = in.get(STRINGS[15]);
			usePassword = true;
			if (strings != null) {
				return;
			}
		}
		this.keyFile = in.get(STRINGS[21]);
		usePassword = false;
		
		
	}

	@Override
	public void close() {
	}

	static Logger getLogger() {
		return log;
	}

	public static void setStringCache(String[] stringCache) {
		SftpTransfer.stringCache = stringCache;
	}

	public static String[] getStringCache() {
		return stringCache;
	}
}
