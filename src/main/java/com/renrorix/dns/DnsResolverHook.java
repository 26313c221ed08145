package com.renrorix.dns;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.http.conn.DnsResolver;
import org.apache.http.impl.conn.SystemDefaultDnsResolver;

/**
 * Resolves host names of the connection pool from its hosts file (lines "address name..."; # starts
 * a comment), and the names that the file doesn't hold as the system does.
 */
class DnsResolverHook implements DnsResolver {
	final SslPoolConfigurer owner;

	DnsResolverHook(SslPoolConfigurer owner) {
		this.owner = owner;
	}

	@Override
	public InetAddress[] resolve(String host) throws UnknownHostException {
		File hosts = SslPoolConfigurer.hostsFile();
		try {
			for (String line : Files.readAllLines(hosts.toPath(), StandardCharsets.UTF_8)) {
				String[] fields = line.replaceAll("#.*", "").trim().split("\\s+");
				for (int i = 1; i < fields.length; i++) {
					if (fields[i].equalsIgnoreCase(host)) {
						return new InetAddress[] { InetAddress.getByName(fields[0]) };
					}
				}
			}
		} catch (java.io.IOException e) {
			// no hosts file: the system resolves
		}
		return SystemDefaultDnsResolver.INSTANCE.resolve(host);
	}
}
