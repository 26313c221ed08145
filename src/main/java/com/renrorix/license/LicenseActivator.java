package com.renrorix.license;

import com.google.gson.Gson;
import com.renrorix.io.Environment;
import com.renrorix.jobs.ReportSender;
import com.renrorix.license.activation.InstanceInfo;
import com.renrorix.i.Evaluation;
import com.renrorix.i.Message;

import java.awt.Desktop;
import java.net.URI;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseActivator extends AbstractActivator {
    
        private boolean remoteMode = false;
    
	private boolean localMode = false;
	
	private boolean ready = false;

	private static Logger logger;

	private Evaluation evaluation;

	private static String endpoint;

	static final private String secret; 
	
	static private String s(int i) {
		return strings[i];
	}

	private static final String[] strings;

	// Decodes the string table from two packed, length-prefixed strings.
	static {

		String[] decoded = new String[23];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\t';
		int charsIdx = -1;
		int key = 145;
		boolean secondPart = false;

		while (true) {
			charsIdx++;
			final char[] chars = packed.substring(Math.min(charsIdx, packed.length()), Math.min(charsIdx
					+ chunkLength, packed.length())).toCharArray();
			for (int strIdx = 0; strIdx < chars.length; strIdx++) {
				int mask;
				switch (strIdx % 7) {
				case 0:
					mask = 15;
					break;
				case 1:
					mask = 109;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 12;
					break;
				case 4:
					mask = 100;
					break;
				case 5:
					mask = 31;
					break;
				default:
					mask = 111;
					break;
				}
				chars[strIdx] = (char) (chars[strIdx] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((charsIdx += chunkLength) < packedLength) {
				chunkLength = packed.charAt(charsIdx);
				continue;
			}
			if (secondPart)
				break;
			secondPart = true;
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0006';
			charsIdx = -1;
			key = 6;
		}

		strings = decoded;
		secret = strings[18];
		endpoint = strings[6];
	}

	public LicenseActivator(Evaluation evaluation) {
		super(evaluation);
		this.evaluation = evaluation;
		logger = LoggerFactory.getLogger(this.getClass());
		selectMode();
		if (ReportSender.getInstances() == null) {
			AbstractActivator.setFlags(new int[5]);
		}
	}


	private void selectMode() {
		boolean local = true;
		if (super.fetchContent(s(22)).indexOf(s(8)) >= 0) {
			remoteMode = true;
			local = false;
			logger.info(s(0));
			runRemote();
		}
		if (local) {
			localMode = true;
			logger.info(s(1));
			runLocal();
		}
	}

	private void populateEvaluation(InstanceInfo info) {
		Evaluation data = super.getEvaluation();
		data.setAmiId(info.getAmiId());
		data.setId(info.getId());
		data.setIp(info.getIp());
		data.setType(info.getType());
		data.setCpu(getCpuCount());
		data.setOs(getOs());
		data.setUnixTime(Environment.getUnixTime());

		super.setEvaluation(data);
	}

	private void runLocal() {
		LocalLicenseActivator info = new LocalLicenseActivator(evaluation);
		populateEvaluation(info);
	}

	private void runRemote() {
		populateEvaluation(new RemoteLicenseActivator(evaluation));
	}

	public boolean openUrl(String url) {
		try {
			Desktop.getDesktop().browse(new URI(url));
			System.out.print(url);
			return true;
		} catch (Exception e) {
			logger.error(s(20), e.getMessage(), e);
			return false;
		}

	}

	public boolean getReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean getRemoteMode() {
		return remoteMode;
	}

	public void setRemoteMode(boolean remoteMode) {
		this.remoteMode = remoteMode;
	}

	public boolean getLocalMode() {
		return localMode;
	}

	public void setLocalMode(boolean localMode) {
		this.localMode = localMode;
	}

	public String submitEvaluation() {

		int[] flags = AbstractActivator.getFlags();
		String result, data = "";

		Gson gson = new Gson();
		Message msg = new Message();
		super.setSocketTimeout(30000);
		super.setConnectTimeout(15000);
		try {
			if (StringUtils.isNotBlank(super.getEvaluation().getMac_address())) {
				byte[] test = Base64.encodeBase64(gson.toJson(super.getEvaluation())
						.getBytes());
				data = endpoint + s(12) + new String(test).replace("", "");
				String signature = Environment.sign(
						data, s(18), true);
				data += s(21)
						+ signature;
				result = super.fetchAsJson(data);
				try {
					logger.info(s(5),
							result);
					if (StringUtils.isNotBlank(result)) {
						// a response containing this marker is passed through unchanged
						if (result.indexOf(s(3)) < 0) {
							byte[] packageBytes = Base64.decodeBase64(result
									.replace("", "").getBytes());
							String decoded = new String(packageBytes);
							String[] parts = decoded.split(s(16));
							if (parts.length >= 3) {
								msg.setCode(String.valueOf(parts[1]));
								msg.setAction(parts[0].toLowerCase());
								msg.setLevel(s(19));
								msg.setMessage(new String(Base64.encodeBase64(parts[2].getBytes()))
										.replace("", ""));
								msg.setAction(s(7));
								result = gson.toJson(msg);
							} else {
								msg.setCode(s(13));
								msg.setAction(s(2));
								msg.setLevel(s(17));
								msg.setMessage(new String(Base64.encodeBase64(
										(s(15) + data).getBytes()))
										.replace("", ""));
								msg.setAction(s(7));
								result = gson.toJson(msg);
							}
						}
					} else {
						msg.setCode(s(11));
						msg.setAction(s(9));
						msg.setLevel(s(17));
						msg.setMessage(new String(Base64.encodeBase64(
								(s(15) + data).getBytes()))
								.replace("", ""));
						msg.setAction(s(7));
						result = gson.toJson(msg);
					}
				} catch (Exception e) {
					logger.error(s(20),
							e.getMessage(), e);
					msg.setCode(s(14));
					msg.setAction(s(9));
					msg.setLevel(s(17));
					msg.setMessage(new String(Base64.encodeBase64(
									(s(15) + data).getBytes()))
									.replace("", ""));
					msg.setAction(s(7));
					result = gson.toJson(msg);
				}

			} else {
				msg.setCode(s(4));
				msg.setAction(s(9));
				msg.setLevel(s(17));
				msg.setMessage(new String(Base64.encodeBase64(
				s(10).getBytes()))
						.replace("", ""));
				msg.setAction(s(7));
				result = gson.toJson(msg);
			}
		} catch (Exception e) {
			logger.error(s(20),
					e.getMessage(), e);
			msg.setCode(s(14));
			msg.setAction(s(9));
			msg.setLevel(s(17));
			msg.setMessage(new String(Base64.encodeBase64(
			(s(15) + data).getBytes()))
					.replace("", ""));
			msg.setAction(s(7));
			result = gson.toJson(msg);
		}

		if (flags != null) {
			ReportSender.setInstances(new ReportSender[1]);
		}
		return result;
	}
}
