package com.renrorix.license;

import org.apache.commons.lang3.StringUtils;

import com.renrorix.config.AppConfig;
import com.renrorix.i.Evaluation;
import com.renrorix.license.activation.InstanceInfo;

/**
 * Instance information of the cloud instance the program runs on, read from the instance metadata
 * service that the cloudSetting setting names (its base URL, e.g. a local stand-in; the fixed
 * link-local address of the cloud is never used). Without the setting, or where nothing answers,
 * the values are null.
 */
public class RemoteLicenseActivator extends AbstractActivator implements InstanceInfo {

	public RemoteLicenseActivator(Evaluation evaluation) {
		super(evaluation);
	}

	/** The metadata value under the name, or null. */
	static String metadata(AbstractActivator reader, String name) {
		if (StringUtils.isBlank(AppConfig.cloudSetting)) {
			return null;
		}
		String base = AppConfig.cloudSetting.endsWith("/") ? AppConfig.cloudSetting : AppConfig.cloudSetting + "/";
		String value = reader.fetchContent(base + name);
		return StringUtils.isBlank(value) || value.equals(defaultResult) ? null : value.trim();
	}

	@Override
	public String getAmiId() { return metadata(this, "ami-id"); }
	@Override
	public String getId() { return metadata(this, "instance-id"); }
	@Override
	public String getVersion() { return metadata(this, "ami-manifest-path"); }
	@Override
	public String getType() { return metadata(this, "instance-type"); }
	@Override
	public String getIp() { return metadata(this, "local-ipv4"); }
	@Override
	public String getName() { return metadata(this, "public-hostname"); }
	@Override
	public String getLocation() { return metadata(this, "placement/availability-zone"); }
	@Override
	public String getHostname() { return metadata(this, "hostname"); }
}
