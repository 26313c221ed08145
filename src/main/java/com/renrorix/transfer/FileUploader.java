package com.renrorix.transfer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrorix.config.Settings;
import com.renrorix.crypto.RsaCipher;
import com.renrorix.crypto.FileCipher2;
import com.renrorix.error.StorageException;
import com.renrorix.i.Data;
import com.renrorix.i.FileTransfer;
import com.renrorix.i.Message;
import com.renrorix.i.PayLoad;
import com.renrorix.i.UploadStatus;
import com.renrorix.i.UserProfile;
import com.renrorix.storage.UploadWorker;
import com.renrorix.util.CommonUtils;
import com.renrorix.io.FileManager;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUploader extends BaseJob {
	private String serverUrl = null;
	private String userName = null;
	private String email = null;
	private PayLoad payload = null;
	private String token = null;
	private Data data;
	private static Logger log;
	private String cloudId = null;
	private static final String[] STRINGS;

	// decodes the string table
	static {
		String[] decoded = new String[37];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String[] blobs = { "", "" };
		int[] firstLengths = { 10, 20 };
		for (int blob = 0; blob < blobs.length; blob++) {
			String encoded = blobs[blob];
			int length = firstLengths[blob];
			int pos = 0;
			while (true) {
				char[] chars = encoded.substring(Math.min(pos, encoded.length()), Math.min(pos + length, encoded.length())).toCharArray();
				for (int k = 0; k < chars.length; k++) {
					int key;
					switch (k % 7) {
					case 0:
						key = 100;
						break;
					case 1:
						key = 133;
						break;
					case 2:
						key = 237;
						break;
					case 3:
						key = 165;
						break;
					case 4:
						key = 67;
						break;
					case 5:
						key = 213;
						break;
					default:
						key = 64;
						break;
					}
					chars[k] = (char) (chars[k] ^ (121 ^ key));
				}
				decoded[count++] = new String(chars).intern();
				pos += length;
				if (pos >= encoded.length()) {
					break;
				}
				// the character after each chunk holds the length of the next one
				length = encoded.charAt(pos);
				pos++;
			}
		}
		STRINGS = decoded;
	}

	public FileUploader(String serverUrl, String userName, String email, PayLoad payload, String token, Data data) {
		super(serverUrl, userName, email, payload, token);
		this.serverUrl = serverUrl;
		this.userName = userName;
		this.email = email;
		this.payload = payload;
		this.token = token;
		this.data = data;

		applyAutoAssign(data);
	}

	private void applyAutoAssign(Data data) {
		log = LoggerFactory.getLogger(this.getClass());
		if (null != data) {
			if (StringUtils.isNumeric(data.getAutoAssign())) {
				super.getPayload().setAutoAssign(data.getAutoAssign());
			} else {
				super.getPayload().setAutoAssign("");
			}
		}
	}

	@Override
	public String execute(String weekNumber, int dayOfWeek, int freezeOffset, int interval) {
		Gson gson = new Gson();
		String payloadData = null;
		Message message = new Message();
		UserProfile userProfile = null;

		cloudId = CommonUtils.generateCloudId();

		for (int i = 1; i <= 3; i++) {
			boolean done = false;
			try {
				if (i > 1) {
					log.warn(STRINGS[17], i);
				} else {
					log.info(STRINGS[17], i);
				}
				try {
					String path = data.getSrc();
					File file = new File(path);
					if (file.exists()) {//make sure that the path exist
						if (null != data.getProject()) {
							payload.setProject(data.getProject());
						}

						if (null != data.getSize()) {
							payload.setSize(data.getSize());
						}

						if (CommonUtils.isLocalMode()) {
							RsaCipher keyPair = new RsaCipher();
							String _pubKey = new String(Base64.encodeBase64(keyPair.getPublicKey().getEncoded())).replace("", "");
							if (Settings.SEND_PUBKEY_ALWAYS) {
								payload.setPublicKey(_pubKey);
							}
							BaseJob bj = new BaseJob(STRINGS[1], userName, email, payload, token);
							String keyResponse = bj.execute(weekNumber, dayOfWeek, freezeOffset, interval);

							Message _message = gson.fromJson(keyResponse, Message.class);
							if (_message.getAction().equalsIgnoreCase(STRINGS[8])) {
								// secret key encrypted with a password derived from the user name
								log.info(STRINGS[28]);
								_message.setMessage(_message.getMessage().replace("", ""));
								byte[] decodeBuffer = Base64.decodeBase64(_message.getMessage().getBytes());
								userProfile = gson.fromJson(new String(decodeBuffer), UserProfile.class);
								String pwd = CommonUtils.derivePassword(userName.toLowerCase());
								FileCipher2 cipher = new FileCipher2(pwd);

								byte[] encryptedSecretKey = cipher.decode(userProfile.getSecretKey());
								byte[] decryptedSecretKey = cipher.decrypt(encryptedSecretKey);
								userProfile.setSecretKey(new String(decryptedSecretKey));
							} else if (_message.getAction().equalsIgnoreCase(STRINGS[20])) {
								// secret key encrypted with the generated public key
								log.info(STRINGS[19]);

								_message.setMessage(_message.getMessage().replace("", ""));
								byte[] decodeBuffer = Base64.decodeBase64(_message.getMessage().getBytes());

								String profileJson = new String(decodeBuffer);
								log.info(STRINGS[23]);
								userProfile = gson.fromJson(profileJson, UserProfile.class);

								String SecretKey = userProfile.getSecretKey();
								SecretKey = SecretKey.replace("", "");
								decodeBuffer = Base64.decodeBase64(SecretKey.getBytes());
								userProfile.setSecretKey(keyPair.decrypt(decodeBuffer, keyPair.getPrivateKey()));
							}
						}

						String filePath = new FileManager().readTransferJson(data.getSrc());
						log.info(STRINGS[14], filePath);
						FileTransfer fileTransfer = gson.fromJson(filePath, FileTransfer.class);

						List<String> successfullys = new ArrayList<String>();
						String sourcePath = null;

						log.info(STRINGS[32], fileTransfer.getFileList().size());

						for (int j = 0; j < fileTransfer.getFileList().size(); j++) {
							File file2 = new File(fileTransfer.getFileList().get(j).getName());
							if (file2.exists()) {
								sourcePath = CommonUtils.fileMd5(fileTransfer.getFileList().get(j).getName());
								fileTransfer.getFileList().get(j).setSourceMd5(sourcePath);
								fileTransfer.getFileList().get(j).setSourceSize(String.valueOf(file2.length()));

								successfullys.add(fileTransfer.getFileList().get(j).getName());
								sourcePath = CommonUtils.shortName(fileTransfer.getFileList().get(j).getName());
								fileTransfer.getFileList().get(j).setName(sourcePath);
							}
						}

						boolean success = true;
						ExecutorService executorService = null;
						if (successfullys.size() > 0) {
							if (!CommonUtils.isLocalMode()) {
								if (i > 1) {
									executorService = Executors.newFixedThreadPool(2);
								} else if (successfullys.size() > 2) {
									executorService = Executors.newFixedThreadPool(2);
								} else {
									executorService = Executors.newFixedThreadPool(successfullys.size());
								}
							} else {
								executorService = Executors.newFixedThreadPool(1);
							}

							success = true;
							int count = 0;
							List<Future<Boolean>> futures = new ArrayList<Future<Boolean>>();

							if (CommonUtils.isLocalMode()) {//local mode

								UploadStatus uploadStatus = new UploadStatus();
								uploadStatus.setStatus(STRINGS[27]);
								uploadStatus.setUnixtime(CommonUtils.unixTime());
								//write it out
								try {
									if (StringUtils.isNotBlank(Settings.UPLOAD_STATUS_FILE_NAME)) {
										FileUtils.writeStringToFile(
												new File(Settings.UPLOAD_STATUS_FILE_NAME),
												gson.toJson(uploadStatus), STRINGS[11]);
									} else {
										log.warn(STRINGS[12], Settings.UPLOAD_STATUS_FILE_NAME);
									}
								} catch (Exception e) {
									log.error(STRINGS[36], e.getMessage(), e);
								}
							}


							for(int index = 0; index < successfullys.size(); index++) {
								if (CommonUtils.isLocalMode()) { //for local mode
									log.info(STRINGS[25], index, successfullys.get(index).trim());
									sourcePath = CommonUtils.shortName(successfullys.get(index));
									log.info(STRINGS[5], sourcePath);

									String fileAbsPath = successfullys.get(index).trim();
									String sync_project_path = data.getProject();
									if (sourcePath.equals(CommonUtils.shortName(data.getProject()))) {
										String pwd = CommonUtils.derivePassword(userProfile.getSecretKey().trim());
										FileCipher2 cipher = new FileCipher2(pwd);
										File folder = new File(CommonUtils.parentPath(data.getProject()));
										File _tempFile = File.createTempFile(STRINGS[7], STRINGS[30], folder);
										cipher.encryptFile(new File(sync_project_path), _tempFile);
										fileAbsPath = _tempFile.getAbsolutePath();
									}
									if (Settings.DELETE_TEMP_FILE_ON_EXIT) {
										new File(fileAbsPath).deleteOnExit();
									}
									String destinationPath = userProfile.getUserPrefix() + Settings.SEPARATOR + cloudId + Settings.SEPARATOR + STRINGS[2] + Settings.SEPARATOR + sourcePath;
									Callable<Boolean> worker = new UploadWorker(
											Settings.KEY_FILE_LOCATION, Settings.REGION, Settings.ENDPOINT, Settings.SEPARATOR,
											Settings.PROGRESS_INTERVAL, Settings.SYNC_DIRECTION_UPLOAD, Settings.CLOUD_STORAGE_FILESYSTEM_BASE,
											fileAbsPath, destinationPath, userProfile.getAccessKey(), userProfile.getSecretKey(),
											userProfile.getStorage(), userProfile.getBucketName(), userProfile.getAppId(), userProfile.getType(),
											index +1, successfullys.size() + 1);
									Future<Boolean> future = executorService.submit(worker);
									futures.add(future);
								}
							}


							for (Future<Boolean> future : futures) {
								try {
									Boolean result = future.get();
									if (result) {
										count++;
									}
									log.info(STRINGS[31], result);
								} catch (Exception e) {
									log.error(STRINGS[36], e.getMessage(), e);
								}
							}


							try {
								executorService.shutdown();

								// wait until all threads are finish
								while (!executorService.isTerminated()) {
									Thread.sleep(1000);
								}
							} catch (InterruptedException e) {
								log.error(STRINGS[18], e.getMessage(), e);
								success = false;
							} catch (Exception e) {
								log.error(STRINGS[36], e.getMessage(), e);
								success = false;
							}

							if (success) {
								if (count == successfullys.size() 
										&& successfullys.size() > 0) {
									log.info(STRINGS[10], successfullys.size(), count);
								} else {
									log.info(STRINGS[35], successfullys.size(), count);
									success = false;
								}
							}

							if (success) {

								writeTransfer(data.getSrc(), fileTransfer);

								if (CommonUtils.isLocalMode()) { //if local mode
									sourcePath = CommonUtils.shortName(data.getSrc());
									log.info(STRINGS[5], sourcePath);

									String destinationPath = userProfile.getUserPrefix() + Settings.SEPARATOR + cloudId + Settings.SEPARATOR + STRINGS[2]
											+ Settings.SEPARATOR + sourcePath;


									boolean result = false;
									result = uploadFile(data.getSrc(), destinationPath, 
											getStorageSettings(), userProfile.getAccessKey(),
											userProfile.getSecretKey(), userProfile.getStorage(), 
											userProfile.getBucketName(), userProfile.getAppId(), 
											userProfile.getType(), 
											successfullys.size() + 1, 
											successfullys.size() + 1 
											);   

									if (result) {
										if (Settings.DELETE_TEMP_FILE_ON_EXIT) {
											new File(data.getSrc()).deleteOnExit();
										}

										this.payload.setCloudId(cloudId);
										BaseJob bj = new BaseJob(serverUrl, userName, email, this.payload, token);
										String uplaodTaskResponse = bj.execute(weekNumber, dayOfWeek, freezeOffset, interval);
										message = gson.fromJson(uplaodTaskResponse, Message.class);
										if (message == null) {
											log.warn(STRINGS[9]);
										} else if (message.getCode().equalsIgnoreCase("")) {
											payloadData = uplaodTaskResponse;
											// no further retries after the status update below
											done = true;
										} else {
											log.warn(message.getMessage());
										}
									} else {
										log.warn(STRINGS[34], email);
										message = new Message();
										message.setCode(STRINGS[33]);
										message.setAction(STRINGS[16]);
										message.setLevel(STRINGS[6]);
										message.setMessage(STRINGS[3] + data.getSrc());
										payloadData = gson.toJson(message);
									}
								}
							} else {
								message = new Message();
								message.setCode(getPrivateKey());
								message.setCode(STRINGS[33]);
								message.setAction(STRINGS[16]);
								message.setLevel(STRINGS[6]);
								if (StringUtils.isNotBlank(Settings.UPLOAD_FAILURE_NOTE)) {
									message.setMessage(STRINGS[4]);
								} else {
									message.setMessage(STRINGS[21]);
								}
								payloadData = gson.toJson(message);
							}

							if (CommonUtils.isLocalMode()) {

								UploadStatus uploadStatus = new UploadStatus();
								if (success) {
									uploadStatus.setStatus(STRINGS[26]);
								} else {
									uploadStatus.setStatus(STRINGS[15]);
								}

								uploadStatus.setUnixtime(CommonUtils.unixTime());
								//write it out
								try {
									if (StringUtils.isNotBlank(Settings.UPLOAD_STATUS_FILE_NAME)) {
										FileUtils.writeStringToFile(
												new File(Settings.UPLOAD_STATUS_FILE_NAME),
												gson.toJson(uploadStatus), STRINGS[11]);

									} else {
										log.error(STRINGS[12], Settings.UPLOAD_STATUS_FILE_NAME);
									}
								} catch (Exception e) {
									log.error(STRINGS[36], e.getMessage(), e);
								}
							}
						} else {
							log.info(STRINGS[13], successfullys.size() );

							message = new Message();
							message.setCode(getPrivateKey());
							message.setCode(STRINGS[33]);
							message.setAction(STRINGS[16]);
							message.setLevel(STRINGS[6]);
							message.setMessage(STRINGS[24]);
							payloadData = gson.toJson(message);

						}
					} else {
						throw new StorageException(STRINGS[29] + data.getSrc());
					}

				} catch (StorageException ex) {
					message = new Message();
					message.setCode(getPrivateKey());
					message.setCode(STRINGS[33]);
					message.setAction(STRINGS[16]);
					message.setLevel(STRINGS[6]);
					message.setMessage(STRINGS[22] + ExceptionUtils.getStackTrace(ex));
					payloadData = gson.toJson(message);
				} catch (Exception e) {

					message = new Message();
					message.setCode(getPrivateKey());
					message.setCode(STRINGS[33]);
					message.setAction(STRINGS[16]);
					message.setLevel(STRINGS[6]);
					message.setMessage(STRINGS[0] + ExceptionUtils.getStackTrace(e));

					payloadData = gson.toJson(message);

				}
			} catch (Exception e) {
				throw e;
			}

			if (done) {
				break;
			}
		}

		return payloadData;
	}

	private void writeTransfer(final String sourcePath, final FileTransfer fileTransfer) throws Exception {
        Gson builder = new GsonBuilder().setPrettyPrinting().create();
        try (FileWriter fileWriter = new FileWriter(sourcePath)) {
            fileWriter.write(builder.toJson(fileTransfer));
        }
    }
}
