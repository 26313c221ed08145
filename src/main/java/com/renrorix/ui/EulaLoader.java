package com.renrorix.ui;

import com.renrorix.config.AppConfig;
import com.renrorix.dns.HttpApiClient;
import com.renrorix.i.EulaJUnit;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * loads the eula text from the server into the text area.
 */
class EulaLoader extends Thread {

	EulaJUnit eula;
	JTextArea eulaArea;
	JScrollPane scrollPane;
	final EulaDialog owner;

	private static final String[] strings;

	static {
		// decodes the two packed string tables, each with its own key
		String[] decoded = new String[8];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String[] sources = { "", "" };
		int[] keys = { 110, 90 };
		char[] firstLengths = { '\u0006', '\u0005' };
		int[] masks = { 187, 187, 211, 190, 135, 209, 63 };
		for (int part = 0; part < sources.length; part++) {
			String packed = sources[part];
			int packedLength = packed.length();
			char chunkLength = firstLengths[part];
			int pos = -1;
			while (true) {
				pos++;
				char[] chars = packed.substring(Math.min(pos, packed.length()), Math.min(pos + chunkLength, packed.length())).toCharArray();
				for (int j = 0; j < chars.length; j++) {
					chars[j] = (char) (chars[j] ^ (keys[part] ^ masks[j % 7]));
				}
				decoded[count++] = new String(chars).intern();
				if ((pos += chunkLength) >= packedLength) {
					break;
				}
				chunkLength = packed.charAt(pos);
			}
		}
		strings = decoded;
	}

	/**
	 * reads the remote eula content.
	 * 
	 * @param owner
	 *            a parent dialog controller
	 * @param eula
	 *            the eula content holder
	 * @param eulaArea
	 *            the text area that shows the eula
	 * @param scrollPane
	 *            the scroll pane of the text area
	 */
	public EulaLoader(EulaDialog owner, EulaJUnit eula,
			JTextArea eulaArea, JScrollPane scrollPane) {
		this.owner = owner;
		this.eula = eula;
		this.eulaArea = eulaArea;
		this.scrollPane = scrollPane;
	}

	@Override
	public void run() {
		String eulaContent = eula.getEulaContent();
		eulaContent = eulaContent.replace(strings[4], "");
		String[] splitEula = eulaContent.split(strings[7]);
		String renderHost = "";
		String hashKey = "";
		try {
			renderHost = strings[5];
			hashKey = strings[3];
			if (splitEula.length >= 2) {
				renderHost = splitEula[0];
				hashKey = splitEula[1];
			}
			EulaDialog.getLogger().info(strings[0], renderHost);
			EulaDialog.getLogger().info(strings[2], hashKey);
			// do http get request
			HttpApiClient client = new HttpApiClient(strings[6], renderHost,
					AppConfig.apiHost, AppConfig.apiUser, AppConfig.apiToken,hashKey);
			String body = "";
			body = client.sendGet(body);
			eulaArea.setText(body);
			scrollPane.getVerticalScrollBar().addAdjustmentListener(new ScrollToEndListener(this));
		} catch (Exception e) {
			EulaDialog.getLogger().error(strings[1], e.getMessage(), e);
		}
	}
}
