package com.renrorix.transfer;

import com.google.gson.Gson;
import com.renrorix.config.AppConfig;
import com.renrorix.crypto.RsaCipher;
import com.renrorix.crypto.FileCipher2;
import com.renrorix.error.StorageException;
import com.renrorix.io.Environment;
import com.renrorix.i.Data;
import com.renrorix.i.Message;
import com.renrorix.i.PayLoad;
import com.renrorix.i.UserProfile;
import com.renrorix.upload.TransferTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BulkMessageSender extends BaseJob {

	private Data data;
	private static Logger log;

	private String appKey = null;
	private String tenant = null;
	private String endpoint = null;

	private PayLoad payload = null;

	private String token = null;

	private List<String> recipients;

	private static final String[] STRINGS;

	/* decode the string table: length-prefixed chunks, each char xored with a key and a rotating mask */
	static {
		String[] decoded = new String[32];
		java.util.Arrays.fill(decoded, "");
		int[] masks = { 131, 181, 162, 207, 157, 36, 223 };
		int count = 0;
		String encoded = "";
		int chunkLength = '\t';
		int key = 190;
		int position = 0;
		boolean lastBlock = false;

		while (true) {

			char[] chars = encoded.substring(Math.min(position, encoded.length()), Math.min(position + chunkLength, encoded.length())).toCharArray();

			for (int index = 0; index < chars.length; index++) {

				chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));

			}

			decoded[count++] = new String(chars).intern();

			position += chunkLength;

			if (position < encoded.length()) {

				chunkLength = encoded.charAt(position);
				position++;

			}

			else if (!lastBlock) {

				lastBlock = true;
				encoded = "";
				chunkLength = '\u0004';
				key = 182;
				position = 0;

			}

			else {

				break;

			}

		}

		STRINGS = decoded;
	}

	public BulkMessageSender(String appKey, String tenant, String endpoint, PayLoad payload, String token, Data data, List<String> recipients) {
		super(appKey, tenant, endpoint, payload, token);
		this.appKey = appKey;
		this.tenant = tenant;
		this.endpoint = endpoint;
		this.payload = payload;
		this.token = token;

		this.data = data;
		this.recipients = recipients;
		initLogger(data);
	}

	private void initLogger(Data data) {
		log = LoggerFactory.getLogger(getClass());
	}

	/**
	 * Obtains credentials when in direct mode, transfers every listed file and
	 * returns the outcome as a JSON message.
	 */
	@Override
	public String send(String id, int sequence, int counter, int retry) {

		Gson gson = new Gson();

		boolean aborted = BaseJob.isAborted();

		Message message = new Message();

		UserProfile userProfile = null;

		try {

			log.info(STRINGS[12], data.getDest());

			log.info(STRINGS[29], AppConfig.pathPrefix);
			log.info(STRINGS[7], this.appKey);

			RsaCipher rsaCipher = null;

			/* which means send an asymmetric key with the request */
			if (Environment.isDirectMode()) {

				log.info(STRINGS[14]);

				rsaCipher = new RsaCipher();
				String publicKey = new String(Base64.encodeBase64(rsaCipher.getPublicKey().getEncoded())).replace("", "");

				try {

					if (AppConfig.sendPublicKey) {

						this.payload.setPublicKey(publicKey);

					}

				} catch (Exception error) {

					throw passThrough(error);

				}

				/* obtain the credential response through the base job */
				BaseJob baseJob = new BaseJob(STRINGS[4], this.tenant, this.endpoint, this.payload, this.token);

				String response = baseJob.send(id, sequence, counter, retry);

				message = gson.fromJson(response, Message.class);

				/* decrypt the secret key with the key derived from the tenant */
				if (message.getAction().equalsIgnoreCase(STRINGS[0])) {

					log.info(STRINGS[10]);

					message.setMessage(message.getMessage().replace("", ""));

					/* decode B64 */
					byte[] decoded = Base64.decodeBase64(message.getMessage().getBytes());

					userProfile = gson.fromJson(new String(decoded), UserProfile.class);

					String hKey = Environment.deriveKey(this.tenant.toLowerCase());

					FileCipher2 aCipher = new FileCipher2(hKey);

					byte[] bKey = aCipher.decrypt(aCipher.fromHex(userProfile.getSecretKey()));
					userProfile.setSecretKey(new String(bKey));

				}

				/* decrypt the secret key with the private key */
				else if (message.getAction().equalsIgnoreCase(STRINGS[22])) {

					log.info(STRINGS[18]);

					message.setMessage(message.getMessage().replace("", ""));

					/* decode B64 */
					byte[] decoded = Base64.decodeBase64(message.getMessage().getBytes());

					String data = new String(decoded);

					log.info(STRINGS[8], data);

					userProfile = gson.fromJson(data, UserProfile.class);

					userProfile.setSecretKey(rsaCipher.decrypt(Base64.decodeBase64(userProfile.getSecretKey().replace("", "").getBytes()), rsaCipher.getPrivateKey()));

				}

			}

			/*
			 * select the pool size: one thread in direct mode, otherwise at most two
			 */
			ExecutorService executor;

			if (recipients.size() > 0) {

				if (Environment.isDirectMode()) {

					executor = Executors.newFixedThreadPool(1);

				}

				else {

					int tCount = 0;

					recipients.size();

					if (recipients.size() > 2) {

						tCount = 2;

						if (aborted) {

							tCount = recipients.size();

						}

					}

					else {

						tCount = recipients.size();

					}

					executor = Executors.newFixedThreadPool(tCount);

				}

			}

			else {

				message = new Message();

				message.setCode(getCodeToIdentifySender());

				message.setCode(STRINGS[5]);

				message.setAction(STRINGS[25]);

				message.setLevel(STRINGS[1]);

				message.setMessage(STRINGS[17]);

				return gson.toJson(message);
			}

			boolean result = true;

			/* we'll iterate through all individual paths */
			List<Future<Boolean>> tasks = new ArrayList<Future<Boolean>>();

			int success = 0;

			for (int index = 0; index < recipients.size(); index++) {

				boolean directMode = Environment.isDirectMode();

				if (directMode) {

					log.info(STRINGS[13], index,
							recipients.get(index));

					String fName = recipients.get(index);

					String trace = Environment.encodeName(fName);

					log.info(STRINGS[27] + trace);

					String upload = userProfile.getUserPrefix() + AppConfig.separator + super.getJobId() + AppConfig.separator
							+ STRINGS[28] + AppConfig.separator + trace;

					String source = data.getDest() + AppConfig.separator + Environment.encodeName(recipients.get(index));

					log.info(STRINGS[3], upload);

					log.info(STRINGS[26], source);

					boolean output = this.transferFile(upload, source, userProfile.getAccessKey(), userProfile.getSecretKey(), userProfile.getStorage(), userProfile.getBucketName(), userProfile.getAppId(), userProfile.getType(), 1, 1);

					try {

						log.info(STRINGS[23], output);

						if (output) {

							success++;

						}

					} catch (Exception e) {

						throw passThrough(e);

					}

					log.info(STRINGS[20], success);

				}

				/* when aborted, a direct transfer is handed to the executor as well */
				if (!directMode || aborted) {

					log.info(STRINGS[13], index,
							recipients.get(index));

					String fName = recipients.get(index);

					String trace = Environment.encodeName(fName);

					log.info(STRINGS[27] + trace);

					String upload = AppConfig.pathPrefix + AppConfig.separator + getJobId() + AppConfig.separator + STRINGS[28]
							+ AppConfig.separator + trace;

					String source = data.getDest() + AppConfig.separator + Environment.encodeName(recipients.get(index));

					log.info(STRINGS[3], upload);

					log.info(STRINGS[26], source);

					/* submit the transfer to the executor */
					tasks.add(executor.submit(new TransferTask(
							AppConfig.accessKey,
							AppConfig.secretKey,
							AppConfig.storage, AppConfig.separator, AppConfig.bucketName, AppConfig.appId, AppConfig.storageType, upload, source, "", "", "",
							"", "", "", index + 1, recipients.size() + 1, null)));

				}

				if (aborted) {

					break;

				}

			}

			/* direct transfers ran in this thread: release the pool */
			if (Environment.isDirectMode()) {
				executor.shutdown();
			}

			/* check if thread monitor should be executed */
			if (!Environment.isDirectMode()) {

				for (Future<Boolean> task : tasks) {

					try {

						boolean opResult = task.get();

						try {

							if (opResult) {

								success++;

							}

						} catch (Exception e) {

							throw passThrough(e);

						}

						log.info(STRINGS[15],
								opResult);

					} catch (Exception error) {

						log.error(STRINGS[16], error.getMessage(), error);

					}

					if (aborted) {

						break;

					}

				}

				try {

					executor.shutdown();

					while (!executor.isTerminated()) {

						Thread.sleep(1000);

						if (aborted) {

							break;

						}

					}

				} catch (InterruptedException error) {

					log.error(STRINGS[24], error.getMessage(), error);

					result = false;

				} catch (Exception error) {

					log.error(STRINGS[16], error.getMessage(), error);

					result = false;

				}

				/* determine total success */
				try {

					if (result) {

						if (success != recipients.size()) {

							result = false;

							log.info(STRINGS[9],
									recipients.size(), success);

						}

						else {

							log.info(STRINGS[19],
									recipients.size(), success);

							if (aborted) {

								log.info(STRINGS[9],
										recipients.size(), success);

								result = false;

							}

						}

					}

				} catch (Exception e) {

					throw passThrough(e);

				}

			}

			else {

				if (success != recipients.size()) {

					result = false;

					log.info(STRINGS[9],
							recipients.size(), success);

				}

				else {

					result = true;

					log.info(STRINGS[19],
							recipients.size(), success);

					if (aborted) {

						log.info(STRINGS[9],
								recipients.size(), success);

						result = false;

					}

				}

			}

			if (result) {

				message = new Message();

				message.setCode(getCodeToIdentifySender());

				message.setCode("");

				message.setAction(STRINGS[21]);

				message.setLevel(STRINGS[30]);

				message.setMessage(STRINGS[2]);

				return gson.toJson(message);

			}

			else {

				message = new Message();

				message.setCode(getCodeToIdentifySender());

				message.setCode(STRINGS[5]);

				message.setAction(STRINGS[25]);

				message.setLevel(STRINGS[1]);

				message.setMessage(STRINGS[6]);

				return gson.toJson(message);

			}

		} catch (StorageException error) {

			message = new Message();

			message.setCode(getCodeToIdentifySender());

			message.setCode(STRINGS[5]);

			message.setAction(STRINGS[25]);

			message.setLevel(STRINGS[1]);

			message.setMessage(STRINGS[31] + ExceptionUtils.getStackTrace(error));

			return gson.toJson(message);

		} catch (Exception error) {

			message = new Message();

			message.setCode(getCodeToIdentifySender());

			message.setCode(STRINGS[5]);

			message.setAction(STRINGS[25]);

			message.setLevel(STRINGS[1]);

			message.setMessage(STRINGS[11] + ExceptionUtils.getStackTrace(error));

			return gson.toJson(message);

		}

	}

	private static Exception passThrough(Exception error) {
		return error;
	}
}
