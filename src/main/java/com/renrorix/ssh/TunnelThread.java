package com.renrorix.ssh;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.renrorix.jobs.ReportSender;

import java.io.File;
import java.util.Properties;

import javax.swing.JOptionPane;

class TunnelThread extends Thread {

	String host;

	String passphrase;

	private static final String[] MESSAGES;

	// Builds the string table from its encoded form.
	static {
		String[] decoded = new String[16];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = 7;
		int offset = -1;
		int key = 40;
		boolean lastPart = false;
		while (true) {
			offset++;
			decoded[count++] = decode(
					encoded.substring(Math.min(offset, encoded.length()), Math.min(offset + chunkLength, encoded.length())), key);
			offset += chunkLength;
			if (offset < encodedLength) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			// The second part of the table is read with its own key.
			lastPart = true;
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 31;
			offset = -1;
			key = 79;
		}
		MESSAGES = decoded;
	}

	public TunnelThread(String host, String passphrase) {
		super();

		this.host = host;
		this.passphrase = passphrase;

		TunnelUi.setJsch(new JSch());
	}

	@Override
	public void run() {
		ReportSender[] sender = TunnelUi.getExtras();

		while (!TunnelUi.isIdle()) {
			try {
				Thread.sleep(TunnelUi.getRetryInterval());
			} catch (Exception e) {
				if (TunnelUi.isVerbose()) {
					e.printStackTrace();
					if (sender != null) {
						System.err.println(MESSAGES[11] + e.getMessage());
					}
				} else {
					System.err.println(MESSAGES[11] + e.getMessage());
				}
			}

			boolean isAlreadyConnected = false;

			try {
				if (!TunnelUi.isIdle()
						&& TunnelUi.getSession() != null
						&& TunnelUi.getSession().isConnected()) {
					isAlreadyConnected = true;
					TunnelUi.setBusy(true);
				}

				if (!TunnelUi.isIdle() && !isAlreadyConnected) {
					TunnelUi.setClosing(true);

					TunnelUi.setSession(TunnelUi.getJsch().getSession(
							TunnelUi.getUser(), host, TunnelUi.getPort()));

					boolean keyFileFound = new File(TunnelUi.getKeyFile()).exists();

					if (keyFileFound) {
						TunnelUi.getJsch().removeAllIdentity();

						TunnelUi.getJsch().addIdentity(TunnelUi.getKeyFile(),
								passphrase);

						Properties config = new Properties();

						config.put(MESSAGES[12], MESSAGES[3]);

						TunnelUi.getSession().setConfig(config);

						TunnelUi.getSession().setServerAliveInterval(1000);
						TunnelUi.getSession().setServerAliveCountMax(3);

						TunnelUi.getSession().connect();

						if (TunnelUi.getSession().isConnected()) {
							if (!TunnelUi.isIdle()) {
								if (!TunnelUi.isConsoleMode()) {
									TunnelUi.setStatus(MESSAGES[6],
											MESSAGES[13], null, 0, false,
											true);

									TunnelUi.getConnectButton()
											.setEnabled(true);
								}
							}

							TunnelUi.getSession().setPortForwardingL(
									TunnelUi.getLocalPort(),
									MESSAGES[4],
									TunnelUi.getBindPort());

							TunnelUi.getSession().setPortForwardingL(
									TunnelUi.getRemotePort(),
									MESSAGES[4],
									TunnelUi.getTargetPort());

							TunnelUi.getSession().setPortForwardingL(
									TunnelUi.getProxyPort(),
									MESSAGES[4],
									TunnelUi.getDynamicPort());

							TunnelUi.setWaiting(false);
							TunnelUi.setBusy(true);
						}
					}

					if (!keyFileFound || sender != null) {
						if (!TunnelUi.isConsoleMode()) {
							JOptionPane
									.showMessageDialog(
											TunnelUi.getFrame(),
											MESSAGES[14]
													+ TunnelUi.getKeyFile(),
											MESSAGES[2],
											JOptionPane.ERROR_MESSAGE);

							if (sender != null) {
								System.err.println(MESSAGES[7]
										+ TunnelUi.getKeyFile());
							}
						} else {
							System.err.println(MESSAGES[7]
									+ TunnelUi.getKeyFile());
						}

						System.exit(1);
					}
				}

				Thread.sleep(TunnelUi.getRetryInterval());
			} catch (JSchException e) {
				if (TunnelUi.isVerbose()) {
					e.printStackTrace();
					if (sender != null && !TunnelUi.isWaiting()
							&& !TunnelUi.isBusy()) {
						System.err.println(MESSAGES[8] + e.getMessage());
					}
				} else if (!TunnelUi.isWaiting() && !TunnelUi.isBusy()) {
					System.err.println(MESSAGES[8] + e.getMessage());
				}

				if (e.getMessage().toLowerCase()
						.indexOf(MESSAGES[9]) >= 0) {
					if (!TunnelUi.isConsoleMode()) {
						JOptionPane.showMessageDialog(
								TunnelUi.getFrame(),
								MESSAGES[1],
								MESSAGES[5],
								JOptionPane.INFORMATION_MESSAGE);

						TunnelUi.setStatus(
								MESSAGES[0],
								MESSAGES[10],
								null, 3, false, false);

						TunnelUi.getConnectButton().setEnabled(true);

						TunnelUi.disconnect();

						if (sender == null) {
							TunnelUi.setWaiting(false);
							TunnelUi.setBusy(false);

							return;
						}
					}

					System.err.println(MESSAGES[1]);

					System.exit(1);
				} else if (e
						.getMessage()
						.toLowerCase()
						.indexOf(MESSAGES[15]) >= 0) {
					if (!TunnelUi.isConsoleMode()) {
						JOptionPane.showMessageDialog(TunnelUi.getFrame(),
								e.getMessage(), MESSAGES[2],
								JOptionPane.ERROR_MESSAGE);

						if (sender != null) {
							System.err.println(e.getMessage());
						}
					} else {
						System.err.println(e.getMessage());
					}

					System.exit(1);
				}

				TunnelUi.setWaiting(true);
				TunnelUi.setBusy(false);

				if (!TunnelUi.isConsoleMode()) {
					TunnelUi.setStatus(MESSAGES[6], null, null, 0, true, false);
				}
			} catch (Exception e) {
				if (TunnelUi.isVerbose()) {
					e.printStackTrace();
					if (sender != null && !TunnelUi.isWaiting()
							&& !TunnelUi.isBusy()) {
						System.err.println(MESSAGES[11] + e.getMessage());
					}
				} else if (!TunnelUi.isWaiting() && !TunnelUi.isBusy()) {
					System.err.println(MESSAGES[11] + e.getMessage());
				}

				TunnelUi.setWaiting(true);
				TunnelUi.setBusy(false);

				if (!TunnelUi.isConsoleMode()) {
					TunnelUi.setStatus(MESSAGES[6], null, null, 0, true, false);
				}
			}

			if (sender != null) {
				return;
			}
		}
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 71;
				break;
			case 1:
				mask = 238;
				break;
			case 2:
				mask = 249;
				break;
			case 3:
				mask = 125;
				break;
			case 4:
				mask = 28;
				break;
			case 5:
				mask = 218;
				break;
			default:
				mask = 99;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
