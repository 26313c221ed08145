/*
 * Builds the shared HTTP connection pool when constructed, stores it in
 * AppConfig.connectionManager and closes it through closePool. The pool trusts certificates from a
 * key store under the application home directory, limits TLS to a fixed set of protocols and also
 * registers a plain socket factory. When a hosts file exists there and HttpApiClient reports
 * online, names are resolved through DnsResolverHook; otherwise the default resolver is used. The
 * static block fills the string table before any use, while the logger is set only by the
 * constructor, so getLogger returns null until an instance exists.
 */
package com.renrorix.dns;

import com.renrorix.config.AppConfig;

import java.io.File;

import javax.net.ssl.SSLContext;

import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.ssl.SSLContexts;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SslPoolConfigurer {
	
	private static Logger log;
	private static final String[] strings;

	// Decodes the class's string table at load time
	static {
		String[] decoded = new String[11];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char partLength = '\t';
		int position = -1;
		// Runs two passes: the first with key 123 and mode -1, the second with key 27 and mode 0.
		// Each segment's length comes from the char just before it, and each char is XORed with
		// the key XOR a mask picked by its index modulo 7. The array is published only when the
		// second pass runs out of input.
		outer: while (true) {
			int key = 123;
			position++;
			String part = encoded.substring(Math.min(position, encoded.length()), Math.min(position + partLength, encoded.length()));
			int mode = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int charCount = chars.length;
				int index = 0;
				while (true) {
					if (charCount <= index) {
						String value = new String(chars).intern();
						switch (mode) {
						case 0:
							decoded[count++] = value;
							if ((position += partLength) < encodedLength) {
								partLength = encoded.charAt(position);
								break;
							}
							strings = decoded;
							break outer;
						default:
							decoded[count++] = value;
							if ((position += partLength) < encodedLength) {
								partLength = encoded.charAt(position);
								continue outer;
							}
							encoded = "";
							encodedLength = ""
									.length();
							partLength = '\u0011';
							position = -1;
							break;
						}
						key = 27;
						position++;
						part = encoded.substring(Math.min(position, encoded.length()), Math.min(position + partLength, encoded.length()));
						mode = 0;
						break;
					}
					int mask;
					switch (index % 7) {
					case 0:
						mask = 221;
						break;
					case 1:
						mask = 202;
						break;
					case 2:
						mask = 163;
						break;
					case 3:
						mask = 201;
						break;
					case 4:
						mask = 35;
						break;
					case 5:
						mask = 109;
						break;
					default:
						mask = 131;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				}
			}
		}
	}
	
	/** The hosts file that the connection pool resolves names from when it exists. */
	static File hostsFile() {
		// Builds the same path that initConnectionPool checks before choosing a resolver.
		return new File(AppConfig.homeDir + strings[0]);
	}

	public SslPoolConfigurer() {
		log = LoggerFactory.getLogger(getClass());
		
		initConnectionPool();
	}
	
	private void initConnectionPool() {
		boolean online = HttpApiClient.isOnline();
		String keyStorePassword = strings[4];
		try {
			DnsResolverHook resHook = new DnsResolverHook(this);
	        SSLContext sslContext = SSLContexts.custom().loadTrustMaterial(new File(AppConfig.homeDir + strings[9]),
	        		keyStorePassword.toCharArray()).build();
			// Only the three listed protocols are enabled; null keeps the default cipher suites.
			SSLConnectionSocketFactory sslConnFactory = new SSLConnectionSocketFactory(sslContext, new String[] {
					strings[1],
					strings[3],
					strings[6]
			}, null,
					SSLConnectionSocketFactory.getDefaultHostnameVerifier());
			Registry<ConnectionSocketFactory> sfReg = RegistryBuilder.<ConnectionSocketFactory>create()
					.register(strings[7], sslConnFactory)
					.register(strings[8], PlainConnectionSocketFactory.getSocketFactory()).build();
			
			File hosts = new File(AppConfig.homeDir + strings[0]);
			if (hosts.exists()) {
				log.info(strings[5]);
				AppConfig.connectionManager = new PoolingHttpClientConnectionManager(sfReg, resHook);
				// When offline, the hook-backed manager just built is replaced by one using the
				// default resolver, matching the else branch.
				if (!online) {
					log.info(strings[10]);
					AppConfig.connectionManager = new PoolingHttpClientConnectionManager(sfReg);
				}
			} else {
				log.info(strings[10]);
				AppConfig.connectionManager = new PoolingHttpClientConnectionManager(sfReg);
			}
			
			// Allows at most 5 connections per route and 8 overall, so two busy routes can hold 5
			// and 3.
			AppConfig.connectionManager.setDefaultMaxPerRoute(5);
			AppConfig.connectionManager.setMaxTotal(8);
		} catch (Exception e) {
			// A key store that can't be read or opened, or any other failure, is logged and not
			// rethrown, leaving AppConfig.connectionManager unchanged and possibly null.
			log.error(strings[2], e.getMessage(), e);
		}
	}
	
	public void closePool() {
		try {
			// Skips closing when setup failed before any manager was assigned.
			if (AppConfig.connectionManager != null) {
				AppConfig.connectionManager.close();
			}
		} catch (Exception e) {
			log.error(strings[2], e.getMessage(), e);
		}
	}
	
	static Logger getLogger() {
		return log;
	}
	
}
