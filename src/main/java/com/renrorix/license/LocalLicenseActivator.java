package com.renrorix.license;

import java.net.InetAddress;

import com.renrorix.i.Evaluation;
import com.renrorix.license.activation.InstanceInfo;

/** Instance information of this machine, when it is not a cloud instance: it has no image id. */
public class LocalLicenseActivator extends AbstractActivator implements InstanceInfo {

	public LocalLicenseActivator(Evaluation evaluation) {
		super(evaluation);
	}

	private static InetAddress local() {
		try {
			return InetAddress.getLocalHost();
		} catch (Exception e) {
			return InetAddress.getLoopbackAddress();
		}
	}

	@Override
	public String getAmiId() { return null; }
	@Override
	public String getId() { return local().getHostName(); }
	@Override
	public String getVersion() { return System.getProperty("os.version"); }
	@Override
	public String getType() { return System.getProperty("os.name"); }
	@Override
	public String getIp() { return local().getHostAddress(); }
	@Override
	public String getName() { return System.getProperty("user.name"); }
	@Override
	public String getLocation() { return null; }
	@Override
	public String getHostname() { return local().getHostName(); }
}
