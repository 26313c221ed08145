package com.renrorix.zero;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;

import org.junit.Test;

import com.renrorix.StandIn;
import com.renrorix.i.ServerInformation;

public class ServerDiscoveryTest {

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Discovery joins the group on interfaces with a non-loopback IPv4 address that take multicast. */
	private static boolean hasMulticastInterface() throws Exception {
		for (java.net.NetworkInterface nic : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
			if (nic.isUp() && nic.supportsMulticast() && !nic.isLoopback()
					&& java.util.Collections.list(nic.getInetAddresses()).stream().anyMatch(a -> a instanceof java.net.Inet4Address)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theAnnouncedServerIsFoundEachTimeAndNothingIsFoundWhereNoneAnnounces() throws Exception {
		org.junit.Assume.assumeTrue(hasMulticastInterface());
		int groupPort = freePort();
		try (StandIn server = new StandIn("230.0.0.7:" + groupPort)) {
			ServerDiscovery discovery = new ServerDiscovery("230.0.0.7", groupPort, null, null);
			ServerInformation found = discovery.discover();
			assertEquals("127.0.0.1", found.getIp());
			assertEquals(String.valueOf(server.port), found.getPort());
			// a second discovery on the same instance finds it again
			assertEquals("127.0.0.1", discovery.discover().getIp());
		}
		assertEquals("", new ServerDiscovery("230.0.0.7", freePort(), null, null).discover().getIp());
	}
}
