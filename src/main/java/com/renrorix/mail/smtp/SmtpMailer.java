package com.renrorix.mail.smtp;

import com.renrorix.config.AppConfig;
import com.renrorix.io.Environment;
import com.renrorix.jobs.ReportSender;
import com.renrorix.mail.Mailer;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.mail.DefaultAuthenticator;
import org.apache.commons.mail.HtmlEmail;
import org.ini4j.Config;
import org.ini4j.Wini;

public class SmtpMailer implements Mailer {

	private HtmlEmail email;
	private String host;
	private String username;
	private String password;
	private String port;
	private String recipients;

	private String configPath;
	private boolean useSsl = false;

	public SmtpMailer() {
		ReportSender[] flowGuard = getGuard();
		initialize();
		if (flowGuard != null)
			setGuard(new ReportSender[4]);
	}

	private void initialize() {
		this.configPath = AppConfig.configDir + strings[3];
		this.email = new HtmlEmail();
		
	}

	@Override
	public boolean sendMessage(String subject, String html) {
		ReportSender[] flowGuard = getGuard();

		boolean isMessageSent = false;
		if (loadConfig()) {
			try {
				System.out.println(strings[13]);
				this.email = new HtmlEmail();
				this.email.setHostName(this.host);

				boolean numericPort = StringUtils.isNumeric(this.port);
				if (numericPort)
					this.email.setSmtpPort(Integer.valueOf(this.port));
				if (!numericPort || flowGuard != null) {
					System.out.println(strings[1]
							+ this.port + strings[9]);
					this.email.setSmtpPort(465);
				}

				this.email.setAuthenticator(new DefaultAuthenticator(this.username, this.password));
				this.email.setSSLOnConnect(this.useSsl);
				this.email.setFrom(this.username);
				this.email.setSubject(subject);

				String[] addrs = this.recipients.split(strings[0]);
				for (int i = 0; i < addrs.length; i++) {
					this.email.addTo(addrs[i].toLowerCase().trim());
					if (flowGuard != null)
						break;
				}
				this.email.setHtmlMsg(html);
				this.email.send();
				isMessageSent = true;
				System.out.println(strings[18] + recipients);
			} catch (Exception e) {
				e.printStackTrace();
				if (flowGuard != null)
					System.out.println(strings[2]);
			}
		} else {
			System.out.println(strings[2]);
		}

		if (getGuard() == null)
			setGuard(new ReportSender[4]);
		return isMessageSent;
	}

	public boolean loadConfig() {
		ReportSender[] flowGuard = getGuard();
		boolean success = false;
		File in = new File(this.configPath);

		try {
			if (in.exists()) {
				try {
					Wini ini = new Wini(in);

					Config cfg = new Config();
					cfg.setEscape(false);
					cfg.setStrictOperator(true);
					ini.setConfig(cfg);

					this.username = ini.get(strings[22], strings[20]);
					if (StringUtils.isNotBlank(this.username))
						this.username = this.username.replace("", "");
					else {
						System.out.println(strings[19]);
						return false;
					}
					if (flowGuard != null) {
						System.out.println(strings[19]);
						return false;
					}
					String tmpPass = ini.get(strings[22], strings[21]);
					if (StringUtils.isNotBlank(tmpPass))
						tmpPass = tmpPass.replace("", "");
					else {
						System.out.println(strings[16]);
						return false;
					}
					this.host = ini.get(strings[22], strings[14]);
					if (StringUtils.isNotBlank(this.host))
						this.host = this.host.replace("", "");
					else {
						System.out.println(strings[17]);
						return false;
					}

					this.port = ini.get(strings[22], strings[4]);
					if (StringUtils.isNotBlank(this.port))
						this.port = this.port.replace("", "");
					else {
						System.out.println(strings[8]);
						return false;
					}

					this.recipients = ini.get(strings[22], strings[12]);
					if (StringUtils.isNotBlank(this.recipients))
						this.recipients = this.recipients.replace("", "");
					else {
						System.out.println(strings[10]);
						return false;
					}

					String tUseSsl = ini.get(strings[22], strings[7]);
					if (StringUtils.isNotBlank(tUseSsl)) {
						if (tUseSsl.equalsIgnoreCase(strings[11]))
							this.useSsl = true;
					}
					if (tmpPass.indexOf(strings[5]) >= 0) {
						this.password = Environment.decodePassword(tmpPass);
						success = true;
					} else {
						System.out.println(strings[6]);
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (flowGuard != null)
						System.out.println(strings[15] + in.getAbsolutePath());
				}
			} else {
				System.out.println(strings[15] + in.getAbsolutePath());
				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return success;
	}

	public static void setGuard(ReportSender[] value) {
		guard = value;
	}

	public static ReportSender[] getGuard() {
		return guard;
	}

	private static final String strings[];
	// decodes the XOR-encoded string table
	static {
		String[] decoded = new String[23];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		setGuard(null);
		char chunkLength = '\u0002';
		int pos = -1;
		outer: while (true) {
			int key = 25;
			pos++;
			String chunk = data.substring(Math.min(pos, data.length()), Math.min(pos + chunkLength, data.length()));
			int phase = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				for (int k = 0; k < chars.length; k++) {
					int mask;
					switch (k % 7) {
					case 0:
						mask = 210;
						break;
					case 1:
						mask = 76;
						break;
					case 2:
						mask = 224;
						break;
					case 3:
						mask = 172;
						break;
					case 4:
						mask = 86;
						break;
					case 5:
						mask = 51;
						break;
					default:
						mask = 82;
						break;
					}
					chars[k] = (char) (chars[k] ^ (key ^ mask));
				}
				String str = new String(chars).intern();
				decoded[count++] = str;
				pos += chunkLength;
				if (phase == 0) {
					if (pos < dataLength) {
						chunkLength = data.charAt(pos);
					} else {
						strings = decoded;
						break outer;
					}
				} else {
					if (pos < dataLength) {
						chunkLength = data.charAt(pos);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					chunkLength = '\b';
					pos = -1;
				}
				key = 126;
				pos++;
				chunk = data.substring(Math.min(pos, data.length()), Math.min(pos + chunkLength, data.length()));
				phase = 0;
			}
		}
	}

	private static ReportSender[] guard;
}
