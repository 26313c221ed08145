/*
 * Downloads a job's transfer list from remote storage and reads it as JSON, then compares each
 * listed file's MD5 with the copy in the destination folder. Missing or differing files are
 * fetched in parallel by TransferTask workers on a small thread pool. When every fetch succeeds,
 * or nothing needed fetching, a plain BaseJob built from the same constructor arguments runs its
 * own syncFiles and its response is returned. Remote paths come from the static AppConfig
 * settings, using the storage account when one is set and the storage root when not. Any failure
 * becomes a JSON-encoded Message, so syncFiles returns a string rather than throwing on
 * exceptions.
 */
package com.renrorix.transfer;

import com.google.gson.Gson;
import com.renrorix.config.AppConfig;
import com.renrorix.error.StorageException;
import com.renrorix.io.Environment;
import com.renrorix.io.FileManager;
import com.renrorix.io.TextFileReader;
import com.renrorix.i.Data;
import com.renrorix.i.FileTransfer;
import com.renrorix.i.File_List;
import com.renrorix.i.Message;
import com.renrorix.i.PayLoad;
import com.renrorix.i.ProjectFileInfo;
import com.renrorix.upload.TransferTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends BaseJob and overrides syncFiles. It keeps its own copies of the constructor arguments so
 * that a separate BaseJob can be built from them after the downloads finish.
 */
public class FileSyncJob extends BaseJob {

	private String localRoot = null;
	private String remoteRoot = null;
	private String bucketPath = null;
	private PayLoad payLoad = null;
	private String sessionKey = null;
	/**
	 * Null until a project info file is read during a sync; it keeps its value across calls and is
	 * handed to every TransferTask.
	 */
	private String projectName = null;
	/**
	 * Supplies the destination folder through getDest; it is not passed to the superclass.
	 */
	private Data data = null;
	/**
	 * Static, so all instances share one logger; it is null until the first instance is
	 * constructed and is reassigned by each constructor.
	 */
	private static Logger logger = null;
	/**
	 * Log formats and response texts, looked up by position, filled once by the static block
	 * below.
	 */
	private static final String[] messages;
	static {
		// Decodes the packed message table: each entry is prefixed by its length
		// and XOR-masked with a per-block seed and a 7-entry key.
		String[] decoded = new String[33];
		// Slots that decoding never reaches stay non-null.
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String packed = "";
		int packedLength = packed.length();
		// The character literal is used for its numeric code as the length of the first part; each
		// later length is read from the character that follows a part.
		int partLength = '.';
		int position = -1;
		int seed = 153;
		boolean secondBlock = false;
		// Each pass takes partLength characters after position, unmasks them and stores the result
		// in the next slot. When the first block is used up, the second block's seed and first
		// length are loaded. After the second block the loop stops, so both blocks together must
		// hold at most 33 parts or the store throws ArrayIndexOutOfBoundsException.
		while (true) {
			position++;
			char[] chars = packed.substring(Math.min(position, packed.length()), Math.min(position + partLength, packed.length())).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 217;
					break;
				case 1:
					mask = 46;
					break;
				case 2:
					mask = 156;
					break;
				case 3:
					mask = 240;
					break;
				case 4:
					mask = 211;
					break;
				case 5:
					mask = 94;
					break;
				default:
					mask = 234;
					break;
				}
				// The key byte repeats every 7 characters and is combined with the block seed;
				// applying the same XOR twice restores the input.
				chars[k] = (char) (chars[k] ^ (seed ^ mask));
			}
			decoded[index++] = new String(chars).intern();
			// Position now points at the length character of the next part; the increment at the
			// top of the loop steps past it.
			position += partLength;
			if (position < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = 22;
			position = -1;
			seed = 81;
			secondBlock = true;
		}
		messages = decoded;
	}

	public FileSyncJob(String localRoot, String remoteRoot, String bucketPath, PayLoad payLoad, String sessionKey,
			Data data) {
		super(localRoot, remoteRoot, bucketPath, payLoad, sessionKey);

		this.localRoot = localRoot;
		this.remoteRoot = remoteRoot;
		this.bucketPath = bucketPath;
		this.payLoad = payLoad;
		this.sessionKey = sessionKey;
		this.data = data;
		initLogger(data);

	}

	/**
	 * The argument is ignored; the logger is bound to the runtime class of this instance.
	 */
	private void initLogger(Data data2) {
		logger = LoggerFactory.getLogger(this.getClass());

	}

	/**
	 * Appends the normalized name to baseDir, then compares canonical forms and rejects any name
	 * that resolves outside baseDir. For example, with baseDir /data, a name resolving to /etc/p
	 * throws. Path.startsWith compares whole components, so /data2 does not count as inside /data.
	 */
	private static String localPathFor(String baseDir, String name) throws IOException {
		String path = baseDir + AppConfig.separator + Environment.normalizePath(name);
		File base = new File(baseDir + AppConfig.separator).getCanonicalFile();
		if (!new File(path).getCanonicalFile().toPath().startsWith(base.toPath())) {
			throw new IOException("File name resolves outside the destination folder: " + name);
		}
		return path;
	}

	@Override
	public String syncFiles(String user_session, int no_of_threads, int chunk_size, int type) {
		FileManager mg = null;
		Gson gson = null;
		String json = null;
		String strResp = null;

		List<String> files = null;
		try {

			gson = new Gson();
			strResp = null;
			Message msg = new Message();

			ExecutorService executor = null;
			Future<Boolean> future = null;

			List<Future<Boolean>> futureTaskList = null;
			FileTransfer transfer = null;
			String projectInfoJson;
			logger.info(messages[9], data.getDest());
			logger.info(messages[28], AppConfig.storageRoot);

			String sTmp = null;

			// With a storage account, the list path uses the user prefix and the job id. Without
			// one, it uses the storage root and the job name in both places.
			if (null != AppConfig.storageAccount) {
				sTmp = AppConfig.storageAccount.getUserPrefix() + AppConfig.separator + super.getJobName()
						+ AppConfig.separator + messages[29] + AppConfig.separator + super.getJob().getJobId()
						+ messages[15];
			} else {
				sTmp = AppConfig.storageRoot + AppConfig.separator + super.getJobName() + AppConfig.separator
						+ messages[29] + AppConfig.separator + super.getJobName() + messages[15];
			}

			String localListPath = data.getDest() + AppConfig.separator + super.getJobName() + messages[15];
			logger.info(messages[10], sTmp);
			logger.info(messages[11], localListPath);

			// Downloading the transfer list file
			boolean bListDownloaded = false;
			if (null != AppConfig.storageAccount) {
				bListDownloaded = downloadFile(sTmp, localListPath, AppConfig.storageAccount.getAccessKey(),
						AppConfig.storageAccount.getSecretKey(), AppConfig.storageAccount.getStorage(),
						AppConfig.storageAccount.getBucketName(), AppConfig.storageAccount.getAppId(),
						AppConfig.storageAccount.getType(), 1, 1);
			} else {
				bListDownloaded = downloadFile(sTmp, localListPath, "", "", "", "", "", "", 1, 1);

			}

			// If the list download fails, the code skips straight to the failure Message built in
			// the outer else.
			if (bListDownloaded) {
				// Success

				mg = new FileManager();
				// Collects the list names of files that must be fetched.
				files = new ArrayList<String>();
				json = mg.readTransferJson(localListPath);
				logger.info(messages[5], json);

				// Unmarshalling json to object
				transfer = gson.fromJson(json, FileTransfer.class);
				int iFilesCount = 0;
				// Checking files at destination and validating files by md5
				// checksum
				if (null != transfer) {
					// isNumeric is false for null, empty or signed text such as "-3". In those
					// cases iFilesCount stays 0 and no file is checked.
					if (StringUtils.isNumeric(transfer.getFileCount())) {

						if (Integer.valueOf(transfer.getFileCount()) > 0) {
							iFilesCount = Integer.valueOf(transfer.getFileCount());
						} else {
							logger.info(messages[14], transfer.getFileCount());
						}
					} else {

						logger.info(messages[32]);
					}
					logger.info(messages[16], iFilesCount);

					if (iFilesCount > 0) {
						// The loop runs over the whole file list; the count only decides whether
						// the loop runs at all.
						for (int i = 0; i < transfer.getFileList().size(); i++) {

							// A name that escapes the destination throws IOException, which ends
							// the whole sync in the generic failure Message.
							String localFilePath = localPathFor(data.getDest(),
									transfer.getFileList().get(i).getName());
							if (new File(localFilePath).exists()) {
								String md5 = Environment.fileMd5(localFilePath);

								// Compared without regard to case, so hex digits in different case
								// still match and the file is skipped.
								if (transfer.getFileList().get(i).getSourceMd5().equalsIgnoreCase(md5)) {
									// File exist at
									// destination file path.
									logger.info(messages[21]);
									logger.info(messages[23], i, transfer.getFileList().get(i).getName());
									logger.info(messages[19], transfer.getFileList().get(i).getSourceMd5(),
											transfer.getFileList().get(i).getSourceMd5());

								} else {
									// Local file is not an expected
									// file.
									logger.info(messages[3]);
									logger.info(messages[7], md5, localFilePath,
											transfer.getFileList().get(i).getName());
									logger.info(messages[19], transfer.getFileList().get(i).getSourceMd5(),
											transfer.getFileList().get(i).getName());
									files.add(transfer.getFileList().get(i).getName());
								}
							} else {
								// Local file doesn't exist
								logger.info(messages[31], localFilePath);
								logger.info(messages[19], transfer.getFileList().get(i).getSourceMd5(),
										transfer.getFileList().get(i).getName());
								files.add(transfer.getFileList().get(i).getName());
							}
						}

					} else {
						logger.info(messages[26], json);
					}

					// With nothing to fetch, control goes directly to the base sync in the else
					// branch.
					if (files.size() > 0) {
						boolean bFlag = false;
						String localProjectInfoPath = null;
						String fileName = null;
						
						
						// Project info is only fetched through a storage account; otherwise
						// projectName keeps whatever value it already had.
						if (null != AppConfig.storageAccount ) {
							localProjectInfoPath = data.getDest() + AppConfig.separator + super.getJobName()
									+ messages[18];
							bFlag = downloadFile(AppConfig.storageAccount.getUserPrefix() + AppConfig.separator
									+ super.getJobName() + AppConfig.separator + messages[29] + AppConfig.separator
									+ super.getJob().getJobId() + messages[18], localProjectInfoPath,
									AppConfig.storageAccount.getAccessKey(), AppConfig.storageAccount.getSecretKey(),
									AppConfig.storageAccount.getStorage(), AppConfig.storageAccount.getBucketName(),
									AppConfig.storageAccount.getAppId(), AppConfig.storageAccount.getType(), 1,
									files.size() + 1);
							if (bFlag) {
								File fTmp = new File(localProjectInfoPath);
								if (fTmp.exists()) {
									logger.info(messages[30], localProjectInfoPath);
									projectInfoJson = new TextFileReader().readFile(fTmp.getAbsolutePath());
									if (json.length() > 0) {
										ProjectFileInfo card = gson.fromJson(projectInfoJson, ProjectFileInfo.class);
										if (null != card) {
											fileName = Environment.normalizePath(card.getProject());
											projectName = fileName;
										}
									}
								}
							}
						}
						/*
						 * Threaded download of the missing or changed files.
						 */
						int t = 2;
						// The pool size is the smaller of files.size() and 2, and files is
						// non-empty here, so it is never 0. For example, 5 files give 2 threads
						// and 1 file gives 1.
						if (files.size() > 2) {

							t = 2;
						} else {

							t = files.size();
						}

						executor = Executors.newFixedThreadPool(t);

						bFlag = true;
						futureTaskList = new ArrayList<Future<Boolean>>();
						int iSuccess = 0;
						for (int index = 0; index < files.size(); index++) {

							logger.info(messages[12], index, files.get(index).trim());
							// The remote source uses the normalized name, while dest goes through
							// localPathFor with the raw list name.
							String fName = Environment.normalizePath(files.get(index));

							String source = "";
							if (null != AppConfig.storageAccount) {
								source = AppConfig.storageAccount.getUserPrefix() + AppConfig.separator
										+ super.getJobName() + AppConfig.separator + messages[29]
										+ AppConfig.separator + fName;
							} else {
								source = AppConfig.storageRoot + AppConfig.separator + super.getJobName()
										+ AppConfig.separator + messages[29] + AppConfig.separator + fName;
							}

							String dest = localPathFor(data.getDest(), files.get(index));

							if (null != AppConfig.storageAccount) {

								// Each task gets its position index+1 and the total
								// files.size()+1, the same total passed to the project info
								// download.
								future = executor.submit(new TransferTask(AppConfig.transferHost,
										AppConfig.transferPort, AppConfig.transferUser, AppConfig.separator,
										AppConfig.transferProtocol, AppConfig.transferTimeout,
										AppConfig.transferRetries, source, dest,
										AppConfig.storageAccount.getAccessKey(),
										AppConfig.storageAccount.getSecretKey(), AppConfig.storageAccount.getStorage(),
										AppConfig.storageAccount.getBucketName(), AppConfig.storageAccount.getAppId(),
										AppConfig.storageAccount.getType(), (index + 1), files.size() + 1,
										projectName));

							} else {
								future = executor.submit(new TransferTask(AppConfig.transferHost,
										AppConfig.transferPort, AppConfig.transferUser, AppConfig.separator,
										AppConfig.transferProtocol, AppConfig.transferTimeout,
										AppConfig.transferRetries, source, dest, "", "", "",
										"", "", "", (index + 1), files.size() + 1, projectName));
							}

							futureTaskList.add(future);

						}

						// get blocks in submission order. A task that throws is logged and not
						// counted, so it counts as a failure.
						for (Future<Boolean> futureTask : futureTaskList) {
							try {
								boolean bTransfer = futureTask.get();
								if (bTransfer) {
									iSuccess++;
								}
								logger.info(messages[17], bTransfer);
							} catch (Exception e) {
								logger.error(messages[13], e.getMessage(), e);
							}
						}
						// All futures are already done here; shutdown and the polling loop wait
						// for the pool threads to end.
						try {
							executor.shutdown();
							while (!executor.isTerminated()) {
								Thread.sleep(1000);
							}

						} catch (InterruptedException e) {
							logger.error(messages[8], e.getMessage(), e);
							bFlag = false;
						} catch (Exception e) {
							logger.error(messages[13], e.getMessage(), e);
							bFlag = false;
						}

						// Checking files count and success files count.
						if (bFlag) {
							if (iSuccess == files.size()) {
								logger.info(messages[20], files.size(), iSuccess);

							} else {
								logger.info(messages[6], files.size(), iSuccess);
								bFlag = false;
							}
						}

						if (bFlag) {

							// The base job's JSON response is returned unchanged; parsing it into
							// msg does not alter strResp.
							BaseJob job = new BaseJob(localRoot, remoteRoot, bucketPath, payLoad, sessionKey);
							strResp = job.syncFiles(user_session, no_of_threads, chunk_size, type);
							msg = gson.fromJson(strResp, Message.class);

						} else {
							// All failure Messages share the same code, action and level and
							// differ only in the message text.
							msg = new Message();
							msg.setCode(getResultCode());
							msg.setCode(messages[22]);
							msg.setAction(messages[4]);
							msg.setLevel(messages[24]);
							msg.setMessage(messages[0]);
							strResp = gson.toJson(msg);
						}

					} else {

						BaseJob job = new BaseJob(localRoot, remoteRoot, bucketPath, payLoad, sessionKey);
						strResp = job.syncFiles(user_session, no_of_threads, chunk_size, type);
						msg = gson.fromJson(strResp, Message.class);

					}

				} else {

					// Reached when Gson returns null, for example when the list file is empty; the
					// catch below turns it into a Message.
					throw new StorageException(
							messages[25] + data.getDest() + AppConfig.separator + data.getSrc());

				}

			} else {
				// Failure
				msg = new Message();
				msg.setCode(getResultCode());
				msg.setCode(messages[22]);
				msg.setAction(messages[4]);
				msg.setLevel(messages[24]);
				msg.setMessage(messages[1]);
				strResp = gson.toJson(msg);
			}
		} catch (

		StorageException s) {
			Message msg = new Message();
			msg.setCode(getResultCode());
			msg.setCode(messages[22]);
			msg.setAction(messages[4]);
			msg.setLevel(messages[24]);
			// The full stack trace is appended to the returned message text.
			msg.setMessage(messages[2] + ExceptionUtils.getStackTrace(s));
			strResp = gson.toJson(msg);
		} catch (Exception e) {

			Message msg = new Message();
			msg.setCode(getResultCode());
			msg.setCode(messages[22]);
			msg.setAction(messages[4]);
			msg.setLevel(messages[24]);
			msg.setMessage(messages[27] + ExceptionUtils.getStackTrace(e));
			strResp = gson.toJson(msg);

		}
		return strResp;
	}
}
