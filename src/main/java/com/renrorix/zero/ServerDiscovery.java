package com.renrorix.zero;

import com.google.gson.Gson;
import com.renrorix.io.Environment;
import com.renrorix.i.Message;
import com.renrorix.i.PayLoad;
import com.renrorix.i.ServerInformation;
import com.renrorix.transfer.BaseJob;
import com.renrorix.jobs.ReportSender;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class which uses UDP multicast packets to discover a server.</br> If
 * successful on discovering the server information, method
 * <code>discoverAndStore</code> will store ip and port number of the server in
 * a properties file.</br> Otherwise a call to method <code>discover</code>
 * will simply return a <code>ServerInformation</code> object, it is up to the
 * receiver what to do with it.
 * 
 */
public class ServerDiscovery {
	private int port = 39940;
	private String multicastHost = "";
	private static final int TIMEOUT_MILLIS = 2000;
	private static final int BUFFER_SIZE = 256;
	private String propertiesPath;
	private InetAddress localAddress = null;
	private List<NetworkInterface> joinedInterfaces = new ArrayList<NetworkInterface>();
	private static Logger log;
	private static final String[] lookupStrings;
	// Decodes the string table used for log messages and property keys
	static {
		String[] decoded = new String[14];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\r';
		int pos = -1;
		decode: while (true) {
			int key = 172;
			pos++;
			String chunk = data.substring(Math.min(pos, data.length()), Math.min(pos + chunkLength, data.length()));
			int mode = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				for (int k = 0; k < chars.length; k++) {
					int mask;
					switch (k % 7) {
					case 0:
						mask = 230;
						break;
					case 1:
						mask = 232;
						break;
					case 2:
						mask = 166;
						break;
					case 3:
						mask = 184;
						break;
					case 4:
						mask = 207;
						break;
					case 5:
						mask = 43;
						break;
					default:
						mask = 63;
						break;
					}
					chars[k] = (char) (chars[k] ^ (key ^ mask));
				}
				String value = new String(chars).intern();
				switch (mode) {
				case 0:
					decoded[count++] = value;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						break;
					}
					lookupStrings = decoded;
					break decode;
				default:
					decoded[count++] = value;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						continue decode;
					}
					data = "";
					dataLength = "".length();
					chunkLength = '\u000e';
					pos = -1;
					break;
				}
				key = 203;
				pos++;
				chunk = data.substring(Math.min(pos, data.length()), Math.min(pos + chunkLength, data.length()));
				mode = 0;
			}
		}
	}

	/**
	 * Create an instance of ServerDiscovery
	 * 
	 * @param host
	 *            multicast group address
	 * @param port
	 *            multicast group port
	 * @param dCallback
	 *            not used
	 * @param propertiesPath
	 *            path to properties file
	 */
	public ServerDiscovery(final String host, final int port,
			final InetAddress dCallback, final String propertiesPath) {
		multicastHost = host;
		this.port = port;
		this.propertiesPath = propertiesPath;
		log = LoggerFactory.getLogger(getClass());
		try {
			localAddress = InetAddress.getLocalHost();
		} catch (UnknownHostException ioe) {
		} catch (Exception e) {
		}
	}

	/**
	 * Try to open multicast socket and join interfaces that can be used to
	 * contact the server
	 * 
	 * @return MulticastSocket An open socket to use to attempt to discover the
	 *         server, or null on error.
	 */
	private MulticastSocket openSocket() {
		MulticastSocket socket = null;
		joinedInterfaces.clear();
		try {
			socket = new MulticastSocket(port);
			Enumeration<?> ifaces = NetworkInterface.getNetworkInterfaces();
			while (ifaces.hasMoreElements()) {
				NetworkInterface iface = (NetworkInterface) ifaces
						.nextElement();
				if (iface.supportsMulticast()) {
					if (isUsableInterface(iface)) {
						joinedInterfaces.add(iface);
						socket.joinGroup(
								new InetSocketAddress(multicastHost, port),
								iface);
					}
				}
			}
		} catch (IOException ioe) {
			log.error(lookupStrings[12], ioe.getMessage(), ioe);
			if (socket != null) socket.close();
			socket = null;
		} catch (Exception e) {
			log.error(lookupStrings[2], e.getMessage(), e);
			if (socket != null) socket.close();
			socket = null;
		}
		return socket;
	}

	/**
	 * Verify if this network interface is usable to discovery
	 * 
	 * @param iface
	 *            network interface to be checked
	 * @return return true if it has a non-loopback IPv4 address
	 */
	private boolean isUsableInterface(final NetworkInterface iface) {
		boolean retVal = false;
		try {
			Enumeration<?> addresses = iface.getInetAddresses();
			while (addresses.hasMoreElements()) {
				InetAddress address = (InetAddress) addresses.nextElement();
				if (address instanceof Inet4Address
						&& !address.isLoopbackAddress()) {
					retVal = true;
					break;
				}
			}
		} catch (Exception e) {
			log.error(lookupStrings[2], e.getMessage(), e);
		}
		return retVal;
	}

	/**
	 * Receive information from the server
	 * 
	 * @param socket
	 *            open multicast socket
	 * @return an object holding server information
	 */
	private ServerInformation receiveInformation(final MulticastSocket socket) {
		ServerInformation retVal = null;
		try {
			if (socket != null) {
				byte[] buffer = new byte[BUFFER_SIZE];
				DatagramPacket packet = new DatagramPacket(buffer,
						buffer.length);
				socket.setSoTimeout(TIMEOUT_MILLIS);
				socket.receive(packet);
				ByteArrayInputStream bais = new ByteArrayInputStream(
						packet.getData());
				ObjectInputStream ois = new ObjectInputStream(bais) {
					@Override
					protected Class<?> resolveClass(final ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						if (!String.class.getName().equals(desc.getName())) {
							throw new InvalidClassException(desc.getName(),
									"unexpected class in server information");
						}
						return super.resolveClass(desc);
					}

					@Override
					protected Class<?> resolveProxyClass(final String[] interfaces)
							throws IOException, ClassNotFoundException {
						throw new InvalidClassException(
								"unexpected proxy class in server information");
					}
				};
				String ip = (String) ois.readObject();
				Gson gson = new Gson();
				retVal = gson.fromJson(ip, ServerInformation.class);
				if (!packet.getAddress().equals(localAddress)) {
					// foreign address
				}
				ois.close();
				bais.close();
			} else {
				retVal = new ServerInformation();
				retVal.setIp("");
				retVal.setPort("");
				retVal.setMessage(lookupStrings[13]);
			}
		} catch (SocketTimeoutException ste) {
			retVal = new ServerInformation();
			retVal.setIp("");
			retVal.setPort("");
			retVal.setMessage(lookupStrings[0]);
		} catch (IOException ioe) {
			retVal = new ServerInformation();
			retVal.setIp("");
			retVal.setPort("");
			retVal.setMessage(lookupStrings[4]);
		} catch (Exception e) {
			retVal = new ServerInformation();
			retVal.setIp("");
			retVal.setPort("");
			retVal.setMessage(lookupStrings[5]);
		} finally {
			try {
				if (socket != null) {
					try {
						if (joinedInterfaces.size() > 0) {
							for (int i = 0; i < joinedInterfaces.size(); i++) {
								socket.leaveGroup(new InetSocketAddress(
										multicastHost, port),
										joinedInterfaces.get(i));
							}
						}
					} finally {
						socket.close();
					}
				}
			} catch (Exception e) {
				retVal = new ServerInformation();
				retVal.setIp("");
				retVal.setPort("");
				retVal.setMessage(lookupStrings[11]);
			}
		}
		return retVal;
	}

	/**
	 * Start the discovery process
	 * 
	 * @return server information
	 */
	public ServerInformation discover() {
		ServerInformation retVal = null;
		try {
			retVal = receiveInformation(openSocket());
		} catch (Exception e) {
			retVal = new ServerInformation();
			retVal.setIp("");
			retVal.setPort("");
			retVal.setMessage(lookupStrings[5]);
		}
		if (ReportSender.getInstances() == null) {
			Configuration.setArguments(new String[2]);
		}
		return retVal;
	}

	/**
	 * Discover and store ip and port of the server in a properties file
	 */
	public void discoverAndStore() {
		Gson gson = new Gson();
		try {
			ServerInformation serverInfo = receiveInformation(openSocket());
			if (serverInfo.getMessage().equalsIgnoreCase(lookupStrings[9])) {
				if (Configuration.active) {
					updateProperty(new File(propertiesPath),
							lookupStrings[8], serverInfo.getIp());
					updateProperty(new File(propertiesPath),
							lookupStrings[10], serverInfo.getPort());
				} else if (!isStoredServerAlive()) {
					updateProperty(new File(propertiesPath),
							lookupStrings[8], serverInfo.getIp());
					updateProperty(new File(propertiesPath),
							lookupStrings[10], serverInfo.getPort());
				}
			} else {
				log.info(lookupStrings[1], gson.toJson(serverInfo));
			}
		} catch (Exception e) {
			log.error(lookupStrings[2], e.getMessage(), e);
		}
	}

	/**
	 * Check if the stored server is alive by sending it a command and checking
	 * the reply.
	 * 
	 * @return true if the server responds successfully
	 */
	private boolean isStoredServerAlive() {
		boolean isAlive = false;
		try {
			String ip = readProperty(lookupStrings[8]);
			String port = readProperty(lookupStrings[10]);
			if (StringUtils.isNotBlank(ip) && StringUtils.isNotBlank(port)) {
				isAlive = verifyServer(ip, Integer.parseInt(port));
			} else {
				isAlive = false;
			}
		} catch (Exception e) {
			log.error(lookupStrings[2], e.getMessage(), e);
		}
		return isAlive;
	}

	/**
	 * Verify if the server at the specified ip and port number answers.
	 * 
	 * @param ip
	 *            server ip
	 * @param port
	 *            server port
	 * @return true if the server replies with the same action
	 */
	private boolean verifyServer(final String ip, final int port) {
		boolean retVal = false;
		String id = Environment.generateId(6);
		Gson gson = new Gson();
		try {
			/*
			 * A payload without a job id; only the action of the reply is
			 * checked.
			 */
			PayLoad dummy = new PayLoad();
			dummy.setJobId(null);
			BaseJob aliveCommand = new BaseJob(lookupStrings[6],
					id, null, dummy, lookupStrings[3]);
			String jStr = aliveCommand.send(ip, port, 5000, 10000);
			Message response = gson.fromJson(jStr, Message.class);
			if (response != null
					&& response.getAction().equalsIgnoreCase(
							lookupStrings[6]))
				retVal = true;
			else
				retVal = false;
		} catch (Exception e) {
			log.error(lookupStrings[2], e.getMessage(), e);
		}
		return retVal;
	}

	/**
	 * Read property from properties files
	 * 
	 * @param property
	 *            property to be read
	 * @return property value
	 */
	private String readProperty(final String property) {
		String retVal = null;
		Properties prop = new Properties();
		InputStream input = null;
		try {
			input = new FileInputStream(propertiesPath);
			prop.load(input);
			if (StringUtils.isNotBlank(prop.getProperty(property))) {
				retVal = prop.getProperty(property);
			}
		} catch (IOException e) {
			log.error(lookupStrings[12], e.getMessage(), e);
		} catch (Exception ex) {
			log.error(lookupStrings[2], ex.getMessage(), ex);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					log.error(lookupStrings[12], e.getMessage(), e);
				} catch (Exception ex) {
					log.error(lookupStrings[2], ex.getMessage(), ex);
				}
			}
		}
		return retVal;
	}

	/**
	 * Update properties values for specified property name
	 * 
	 * @param file
	 *            properties file
	 * @param property
	 *            property name
	 * @param value
	 *            property new value
	 */
	private void updateProperty(final File file, final String property,
			final String value) {
		try {
			String line;
			List<String> lines = new ArrayList<String>();
			BufferedReader r = new BufferedReader(new FileReader(file));
			while ((line = r.readLine()) != null) {
				if (line.startsWith(property + "")) {
					line = property + "" + value;
				} else if (line.startsWith(property + lookupStrings[7])) {
					line = property + lookupStrings[7] + value;
				}
				lines.add(line);
			}
			r.close();

			PrintWriter pw = new PrintWriter(file);
			for (String l : lines) {
				pw.println(l);
			}
			pw.close();
		} catch (IOException e) {
			log.error(lookupStrings[12], e.getMessage(), e);
		} catch (Exception ex) {
			log.error(lookupStrings[2], ex.getMessage(), ex);
		}
	}
}
