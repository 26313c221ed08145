package com.renrorix.login;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * Stored credentials, read from the properties file that the source setting names (keys user,
 * password and loginId; prefixed with "name." when a name is given). Values stay null when the file
 * or a key is missing.
 */
public class AuthParams {
	private String user;
	private String password;
	private String loginId;

	public AuthParams(String source, String name) {
		if (StringUtils.isBlank(source) || !new File(source).isFile()) {
			return;
		}
		Properties stored = new Properties();
		try (InputStream in = new FileInputStream(source)) {
			stored.load(in);
		} catch (Exception e) {
			return;
		}
		String prefix = StringUtils.isBlank(name) ? "" : name + ".";
		this.user = stored.getProperty(prefix + "user");
		this.password = stored.getProperty(prefix + "password");
		this.loginId = stored.getProperty(prefix + "loginId");
	}

	public boolean isValid() {
		return StringUtils.isNotBlank(this.user) && this.password != null;
	}

	public String getUser() {
		return this.user;
	}

	public String getPassword() {
		return this.password;
	}

	public String getLoginId() {
		return this.loginId;
	}
}
