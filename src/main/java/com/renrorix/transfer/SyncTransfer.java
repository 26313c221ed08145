/*
 * Runs one sync job that brings the files for a source path into a destination folder and then
 * sends a final report through another BaseJob call. runTransfer chains several BaseJob exchanges.
 * In cloud mode it first fetches a storage profile and decrypts that profile's secret key. It then
 * fetches a transfer list and compares the first entry's MD5 with the local file. When they
 * differ, it calls transferFile and downloads every listed file that is stale, in parallel through
 * TransferTask. Depending on the action text, downloaded files may then be decrypted, unzipped and
 * marked for deletion, and in cloud mode archives under the job's storage prefix are downloaded
 * and extracted afterwards. The result is either the final BaseJob reply or a Gson-serialised
 * failure Message; log text and fixed values come from a table built once in the static
 * initializer.
 */
package com.renrorix.transfer;

import com.google.gson.Gson;
import com.renrorix.cloud.ObjectStore;
import com.renrorix.cloud.aws.S3Storage;
import com.renrorix.storage.cos.CosStorage;
import com.renrorix.compress.impl.ZipExtractor;
import com.renrorix.config.AppConfig;
import com.renrorix.crypto.FileCipher2;
import com.renrorix.crypto.FileCipher3;
import com.renrorix.crypto.RsaCipher;
import com.renrorix.error.StorageException;
import com.renrorix.io.Environment;
import com.renrorix.io.FileManager;
import com.renrorix.i.Data;
import com.renrorix.i.FileTransfer;
import com.renrorix.i.Message;
import com.renrorix.i.PayLoad;
import com.renrorix.i.UserProfile;
import com.renrorix.upload.TransferTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends BaseJob and also builds fresh BaseJob instances with the same credentials, payload and
 * config for each server exchange, so the shared PayLoad is mutated before those calls.
 */
public class SyncTransfer extends BaseJob{
	private Data data;
	/**
	 * Static, so all instances share it, and every constructor call reassigns it through
	 * initLogger; runTransfer relies on a constructor having run first.
	 */
	private static Logger log=null;
	private String server=null;
	private String userName=null;
	private String password=null;
	/**
	 * The same PayLoad object goes to super and to every sub-job, so setters called on it in
	 * runTransfer are seen by later BaseJob calls.
	 */
	private PayLoad payLoad=null;
	private String config=null;
	/**
	 * Filled once by the static initializer; runTransfer indexes it directly, so slots up to 72
	 * must exist.
	 */
	private static final String[] STRINGS;

	// decodes the string table
	static {
		// Slots are pre-filled so none is null even if fewer chunks are decoded than the table
		// holds.
		String[] strings=new String[73];
		java.util.Arrays.fill(strings, "");
		int count=0;
		String encoded="";
		int encodedLength="".length();
		char chunkLength='\u0080';
		// Starts at -1 because the loop increments position before reading the first chunk.
		int position=-1;
		int key=52;
		boolean lastPart=false;
		while (true){
			position++;
			// Each character of a chunk is XOR-ed with the block key XOR one of seven masks,
			// picked by the character's index within the chunk modulo 7, and the result is
			// interned into the next slot.
			char[] chars=encoded.substring(Math.min(position, encoded.length()), Math.min(position+chunkLength, encoded.length())).toCharArray();
			for (int index=0;index<chars.length;index++){
				int mask;
				switch (index%7){
				case 0:
					mask=197;
					break;
				case 1:
					mask=70;
					break;
				case 2:
					mask=21;
					break;
				case 3:
					mask=27;
					break;
				case 4:
					mask=199;
					break;
				case 5:
					mask=45;
					break;
				default:
					mask=164;
					break;
				}
				chars[index]=(char) (chars[index]^(key^mask));
			}
			strings[count++]=new String(chars).intern();
			// The character just after a chunk gives the next chunk's length. With a first length
			// of 128, the chunk spans indexes 0 to 127, index 128 holds the next length, and the
			// increment at the top of the loop starts the next chunk at 129.
			if ((position+=chunkLength)<encodedLength){
				chunkLength=encoded.charAt(position);
				continue;
			}
			if (lastPart){
				break;
			}
			// continue with the second encoded block
			encoded="";
			encodedLength="".length();
			// The second block restarts at position -1 with its own first chunk length and key,
			// and lastPart makes its end stop the loop.
			chunkLength='\u0016';
			position=-1;
			key=33;
			lastPart=true;
		}
		STRINGS=strings;
	}

	/**
	 * The Data argument is not read; the logger is named after the runtime class.
	 */
	private void initLogger(Data data)
	{
		log=LoggerFactory.getLogger (this.getClass());
	}

	/**
	 * Passes everything to BaseJob and also keeps copies in its own fields, because runTransfer
	 * builds further BaseJob instances from them.
	 */
	public SyncTransfer(String server,String userName,String password,PayLoad payLoad,String config,Data data){
		  super (server,userName, password, payLoad, config);
		this.server=server;
		this.userName=userName;
		this.password=password;
		this.payLoad=payLoad;
		this.config=config;
		this.data=data;
		initLogger(data);
	}
	
	/**
	 * The jobId, attempt, maxAttempts and timeout arguments are not read here; they are only
	 * forwarded to each BaseJob.runTransfer call.
	 */
	@Override
	public String runTransfer(String jobId,int attempt,int maxAttempts,int timeout){
		String returnVal=null;
		Gson gson = new Gson();
		Message message=new Message();
		String tmpFileName=null;
		String destFileName=null;
		UserProfile userProfile=null;
		boolean isDecrypt=false;
		boolean isZipMove=false;
		boolean isDeleteEncryptSrc=false;
		boolean isDeleteZipFile=false;
		try{
			// Get the tmp name;
			log.info(STRINGS[38],data.getDest());
			log.info(STRINGS[16],AppConfig.workDir);
			log.info(STRINGS[10],data.getSrc());
			// With separator "/", the tmp name is workDir/X/id/src, where X is STRINGS[72] and id
			// is getJobId(), and the destination name is dest/src.
			tmpFileName=new StringBuilder().append(AppConfig.workDir).append(AppConfig.separator).append(STRINGS[72]).append(AppConfig.separator).append(getJobId()).append(AppConfig.separator).append(data.getSrc()).toString();
			payLoad.setTmpFileName(tmpFileName);
			destFileName=new StringBuilder().append(data.getDest()).append(AppConfig.separator).append(data.getSrc()).toString();
			log.info(STRINGS[27],tmpFileName);
			log.info(STRINGS[68],destFileName);
			// All four flags stay false when the action is null or blank; otherwise each is set by
			// its own test on the action text.
			if (StringUtils.isNotBlank(data.getAction())){
				log.info(STRINGS[34],data.getAction());
				isDecrypt=data.getAction().indexOf("")>=0?true:false;
				isZipMove=data.getAction().indexOf("")>=0?true:false;
				isDeleteEncryptSrc=data.getAction().indexOf("")>=0?true:false;
				isDeleteZipFile=data.getAction().indexOf("")>=0?true:false;
			}
			log.info(STRINGS[12],isDecrypt);
			log.info(STRINGS[57],isZipMove);
			log.info(STRINGS[60],isDeleteEncryptSrc);
			log.info(STRINGS[32],isDeleteZipFile);
			// The payload carries only the file-name part of src until the final report replaces
			// it with tmpFileName.
			payLoad.setFileName(Environment.getFileName(data.getSrc()));
			// get the cloud storage profile
			if (Environment.isCloudMode(  ) == true) {
				// The public key is Base64-encoded so the server can protect the secret key with
				// it, and the private key of the same cipher decrypts that key below.
				RsaCipher rsaCipher=new RsaCipher();
				String strPublicKey=new String(Base64.encodeBase64 (rsaCipher.getPublicKey().getEncoded()));
				strPublicKey=strPublicKey.replace("", "");
				
				// attach the public key
				if (AppConfig.sendPublicKey){
					payLoad.setPublicKey(strPublicKey);
				}
				
				// First sub-job fetches the storage profile; the reply's action decides how the
				// profile's secret key was protected.
				BaseJob dnJob=new BaseJob(STRINGS[15], userName, password, payLoad, config);
				String succ=dnJob.runTransfer(jobId, attempt, maxAttempts, timeout);
				Message mrMsg=gson.fromJson(succ,Message.class);
				// In this branch the profile's secret key is hex text, decrypted with FileCipher2
				// under a key derived from the lower-cased user name.
				if (mrMsg.getAction().equalsIgnoreCase(STRINGS[48])) {
					log.info(STRINGS[41]);
					//get the message from the token download
					mrMsg.setMessage(mrMsg.getMessage().replace("", ""));
					byte[] acqEncDecdinByte=Base64.decodeBase64(mrMsg.getMessage().getBytes());
					userProfile=gson.fromJson(new String(acqEncDecdinByte),UserProfile.class);
					// getting key from user name
					String keys=Environment.deriveKey(userName.toLowerCase());
					// decrypt the secret key
					FileCipher2 fileCipher2=new FileCipher2(keys);
					byte[] encSecrerkey=fileCipher2.fromHex(userProfile.getSecretKey());
					byte[] decKey=fileCipher2.decrypt(encSecrerkey);
					userProfile.setSecretKey(new String(decKey));
					// From here tmpFileName is the bare source path, which transferFile and the
					// final report then use.
					tmpFileName=data.getSrc();
					log.info(STRINGS[62], tmpFileName);
				} else {
					// In this branch the secret key was encrypted for the public key sent above.
					// If neither action matches, userProfile stays null.
					if (mrMsg.getAction().equalsIgnoreCase(STRINGS[5])) {
						log.info(STRINGS[25]);
						mrMsg.setMessage(mrMsg.getMessage().replace("", ""));
						byte[] acqKeyDecdinByte=Base64.decodeBase64(mrMsg.getMessage().getBytes());
						// get the key
						String acqKey=new String(acqKeyDecdinByte);
						log.info(STRINGS[7],acqKey);
						userProfile=gson.fromJson(acqKey, UserProfile.class);
						String tmpKey=rsaCipher.decrypt(Base64.decodeBase64(userProfile.getSecretKey().replace("", "").getBytes()),rsaCipher.getPrivateKey());
						userProfile.setSecretKey(tmpKey);
						tmpFileName=data.getSrc();
						log.info(STRINGS[62], tmpFileName);
					}
				}
			}
			// Get fileTransList JSON
			BaseJob trJob=new BaseJob(STRINGS[33], userName, password, payLoad, config);
			// Second sub-job returns the transfer list. fileCount stays 0 unless the action
			// matches and the count is numeric and positive: "3" gives 3, while "0", "-1" or "abc"
			// give 0.
			String tr=trJob.runTransfer(jobId, attempt, maxAttempts, timeout);
			Message tMessage=gson.fromJson(tr,Message.class);
			FileTransfer fileTransferJSON=null;
			int fileCount=0;
			if (tMessage.getAction().equalsIgnoreCase(STRINGS[50])) {
				log.info(STRINGS[46]);
				tMessage.setMessage(tMessage.getMessage().replace("", ""));
				byte[] acqTransDecdinByte=Base64.decodeBase64(tMessage.getMessage().getBytes());
				String acqTrans=new String(acqTransDecdinByte);
				log.info(STRINGS[4],acqTrans);
				// get FileTransfer Json
				fileTransferJSON=gson.fromJson(acqTrans,FileTransfer.class);
				if (StringUtils.isNumeric(fileTransferJSON.getFileCount())){
					// A digit string too large for an int makes Integer.valueOf throw, and the
					// outer handler turns that into a failure Message.
					if (Integer.valueOf(fileTransferJSON.getFileCount())>0){
						fileCount=Integer.valueOf(fileTransferJSON.getFileCount());
					} else {
						log.info(STRINGS[9], fileTransferJSON.getFileCount());
					}
				} else {
					log.info(STRINGS[56]);
				}
			} else {
				log.info(STRINGS[31],tMessage.getMessage());
			}
			log.info(STRINGS[42],fileCount);
			// compare the local file with the MD5 reported by the server
			boolean isJobToCreate=false;
			// Only the first entry's MD5 is checked, against the file at dest/src. A missing or
			// empty file, or a different MD5, means a transfer is needed. With no list or a zero
			// count, the final report runs directly.
			if (fileTransferJSON!=null && fileCount>0){
				File f=new File(destFileName);
				if (f.exists() && f.length()>0){
					String localMd5=Environment.md5(destFileName);
					if (fileTransferJSON.getFileList().get(0).getSourceMd5().equalsIgnoreCase(localMd5)){
						isJobToCreate=false;
					} else {
						isJobToCreate=true;
					}
				}else {
					isJobToCreate=true;
				}
			}
			if (isJobToCreate){
				// CALL TRANSFER JOB as that File is NOT READY
				// download with the cloud profile when in cloud mode
				boolean isObjecToCreated=false;
				if (Environment.isCloudMode(  ) == true) {
					// Outside cloud mode transferFile gets empty profile values; a true result
					// leads to reading the transfer JSON found at destFileName.
					isObjecToCreated=transferFile(tmpFileName, destFileName, userProfile.getAccessKey(), userProfile.getSecretKey(), userProfile.getStorage(), userProfile.getBucketName(), userProfile.getAppId(), userProfile.getType(),1,1);
				} else {
					isObjecToCreated=transferFile(tmpFileName, destFileName,"","","","","","",1,1);
				}
				if (isObjecToCreated){
					FileManager fileManager=new FileManager();
					String fileJSON=fileManager.readTransferJson(destFileName);
					FileTransfer fileTransfer=gson.fromJson(fileJSON,FileTransfer.class);
					List<String> downloadFileList=new ArrayList<String>();
					int downloadFileCount=0;
					if (fileTransfer!=null) {
						if (StringUtils.isNumeric(fileTransfer.getFileCount())){
							if (Integer.valueOf(fileTransfer.getFileCount())>0){
								downloadFileCount=Integer.valueOf(fileTransfer.getFileCount());
							} else {
								log.info(STRINGS[47],fileTransfer.getFileCount());
							}
						} else {
							log.info(STRINGS[69]);
						}
						if (downloadFileCount>0) {
							// A listed file is skipped when it already exists in dest with the
							// listed MD5; otherwise its name is queued for download.
							for (int index=0;index<fileTransfer.getFileList().size();index++){
								// create a file path 
								String acPath=new StringBuilder().append(data.getDest()).append(AppConfig.separator).append(Environment.getFileName(fileTransfer.getFileList().get(index).getName())).toString();
								File f1=new File(acPath);
								if (f1.exists() && (fileTransfer.getFileList().get(index).getSourceMd5().equalsIgnoreCase(Environment.md5(acPath)))){
									log.info(STRINGS[18],index,fileTransfer.getFileList().get(index).getName());
									log.info(STRINGS[59],index,fileTransfer.getFileList().get(index).getSourceMd5());
								} else {
									log.info(STRINGS[29],index,acPath,fileTransfer.getFileList().get(index).getName());
									downloadFileList.add(fileTransfer.getFileList().get(index).getName());
								}
							}
						} else {
							log.info(STRINGS[71],fileJSON);
						}
						// delete the existing directory
						if (Environment.isCloudMode() && !Environment.isDirectoryKept()){
							String dd=data.getSrc().split("")[0];
							File fDir=new File(data.getDest(), dd);
							log.info(STRINGS[51], fDir.getAbsolutePath());
							FileUtils.deleteDirectory(fDir);
						}
						if (downloadFileList.size()>0){
							// Call thread based download
							int execCount=downloadFileList.size()>2?2:downloadFileList.size();
							ExecutorService executor = Executors.newFixedThreadPool(execCount);
							Future<Boolean> acFuture = null;
							List<Future<Boolean>> future = new ArrayList<Future<Boolean>>();
							boolean isAllDownloaded=true;
							int sucCount=0;
							for (int index=0;index<downloadFileList.size();index++){
								// Cloud tasks read from prefix/id/STRINGS[28]/name in the bucket,
								// and local tasks read from the job's work folder; both write to
								// dest/name. Each task gets its 1-based index and the list size
								// plus one.
								if (Environment.isCloudMode(  ) == true) {
									log.info(STRINGS[44],index,downloadFileList.get(index));
									String fName=Environment.getFileName(downloadFileList.get(index));
									log.info(STRINGS[40]+fName);
									String acqPath=new StringBuilder().append(userProfile.getUserPrefix()).append(AppConfig.separator).append(getJobId()).append(AppConfig.separator).append(STRINGS[28]).append(AppConfig.separator).append(fName).toString();
									String lp=new StringBuilder().append(data.getDest()).append(AppConfig.separator).append(Environment.getFileName(downloadFileList.get(index))).toString();
									// create Job
									acFuture = executor.submit(new TransferTask(AppConfig.host, AppConfig.port, AppConfig.protocol, AppConfig.separator, AppConfig.appName, AppConfig.appVersion, AppConfig.proxyHost, acqPath, lp, userProfile.getAccessKey(), userProfile.getSecretKey(), userProfile.getStorage(), userProfile.getBucketName(), userProfile.getAppId(), userProfile.getType(),index+1,(downloadFileList.size()+1),null));
								} else {
									log.info(STRINGS[44],index,downloadFileList.get(index));
									String fName=Environment.getFileName(downloadFileList.get(index));
									log.info(STRINGS[40]+fName);
									String acqPath=new StringBuilder().append(AppConfig.workDir).append(AppConfig.separator).append(STRINGS[72]).append(AppConfig.separator).append(getJobId()).append(AppConfig.separator).append(fName).toString();
									String lp=new StringBuilder().append(data.getDest()).append(AppConfig.separator).append(Environment.getFileName(downloadFileList.get(index))).toString();
									// create Job
									acFuture = executor.submit(new TransferTask(AppConfig.host, AppConfig.port, AppConfig.protocol, AppConfig.separator, AppConfig.appName, AppConfig.appVersion, AppConfig.proxyHost, acqPath, lp, "", "","","","","",index+1,(downloadFileList.size()+1),null));
								}
								future.add(acFuture);
							}
							// check what each thread completed
							for (Future<Boolean> x :future){
								try {
									boolean acVal=x.get();
									if (acVal){
										sucCount++;
									}
									log.info(STRINGS[3],acVal);
								} catch (Exception ee){
									log.error(STRINGS[8], ee.getMessage(),ee);
								}
							}
							// wait for the threads to finish
							boolean awaitTerminationPass=true;
							try {
								// All futures have completed by now, so the once-a-second poll
								// only waits for the pool threads to stop; an interrupt here
								// yields the failure Message.
								executor.shutdown();
								while (true){
									if (executor.isTerminated()) break;
									Thread.sleep(1000);
								}
							} catch (InterruptedException  e) {
								log.error(STRINGS[36],e.getMessage(),e);
								awaitTerminationPass=false;
							} catch (Exception  e) {
								log.error(STRINGS[8], e.getMessage(),e);
								awaitTerminationPass=false;
							}
							if (awaitTerminationPass){
								// A partial success still continues to the per-file
								// post-processing below, but it clears isAllDownloaded.
								if ((awaitTerminationPass==true) && (sucCount==downloadFileList.size())){
									log.info(STRINGS[19],downloadFileList.size(),sucCount);
								} else {
									log.info(STRINGS[49],downloadFileList.size(),sucCount);
									isAllDownloaded=false;
								}
								// rename file - and work on decrypt -- if required
								for (int index=0;index<downloadFileList.size();index++){
									if (Environment.isCloudMode(  ) == true) {
										log.info(STRINGS[44],index,downloadFileList.get(index));
										String tmpName=new StringBuilder().append(data.getDest()).append(AppConfig.separator).append(Environment.getFileName(downloadFileList.get(index))).toString();
										String oldFile=tmpName.substring(0,tmpName.lastIndexOf(STRINGS[45]));
										oldFile=new StringBuilder().append(oldFile).append(STRINGS[55]).toString();
										File oldName=new File(oldFile);
										File newName=new File(tmpName);
										if (isDecrypt){
											// decrypt with key and iv
											String keyString=Environment.getSetting(STRINGS[0]);
											String ivString=Environment.getSetting(STRINGS[35]);
											FileCipher3 fileCipher3=new FileCipher3(keyString, ivString);
											try {
												fileCipher3.decryptFile(newName, oldName, fileCipher3.encodeFileName(newName));
											}catch (Exception e){
												e.printStackTrace();
												// an undecrypted file is not unpacked, and the transfer is not reported done
												isAllDownloaded=false;
												continue;
											}
										}
										if (isZipMove){
											// Unzip the file
											// create the folder of the file
											String path=new StringBuilder().append(Environment.getParentPath(oldName.getAbsolutePath())).append("").append(STRINGS[23]).toString();
											File aDir=new File(path);
											if (!(aDir.exists())){
												aDir.mkdirs();
											}
											ZipExtractor zipExtractor=new ZipExtractor();
											boolean isZipExtracted=zipExtractor.decompressFile(oldName.getAbsolutePath(),path);
											log.info(STRINGS[30],isZipExtracted);
										}
										if (isDeleteEncryptSrc){
											// delete the encrypted file;
											File deleteFile=new File(tmpName);
											// deleteOnExit only removes the file when the JVM
											// exits normally, so it stays on disk for the rest of
											// this run.
											deleteFile.deleteOnExit();
										}
										if (isDeleteZipFile) {
											// delete the zip file.
											File deleteFile=new File(oldName.getAbsolutePath());
											deleteFile.deleteOnExit();
										}
									}
								}
								// The final report is sent only when every download and decrypt
								// succeeded, with the payload's file name switched to tmpFileName;
								// its reply becomes the result.
								if (isAllDownloaded){
									this.payLoad.setFileName(tmpFileName);
									BaseJob dBaseJob=new BaseJob(server, userName, password, this.payLoad, config);
									returnVal=dBaseJob.runTransfer(jobId, attempt, maxAttempts, timeout);
								} else {
									// Any failed download or decrypt returns a failure Message
									// instead of reporting the job as done.
									message=new Message();
									message.setCode(getStatusCode());
									message.setCode(STRINGS[52]);
									message.setAction(STRINGS[24]);
									message.setLevel(STRINGS[43]);
									message.setMessage(STRINGS[53]);
									
									returnVal=gson.toJson(message);
								}
							} else {
								message=new Message();
								message.setCode(getStatusCode());
								message.setCode(STRINGS[52]);
								message.setAction(STRINGS[24]);
								message.setLevel(STRINGS[43]);
								message.setMessage(STRINGS[53]);
								
								returnVal=gson.toJson(message);
							}
						} else {
							// remote does not have the file
							log.info(STRINGS[17],downloadFileList.size());
							// Every listed file was already current, so the final report is sent
							// and its raw reply is returned; the parsed Message does not change
							// the result.
							BaseJob dBaseJob=new BaseJob(server, userName, password, this.payLoad, config);
							returnVal=dBaseJob.runTransfer(jobId, attempt, maxAttempts, timeout);
							message=gson.fromJson(returnVal, Message.class);
						}
					} else {
						// no transfer list could be read
						String err=STRINGS[70]+data.getDest()+AppConfig.separator+data.getSrc();
						throw new  StorageException(err);
					}
				} else {
					// When transferFile fails, the message text depends on canWrite, which is also
					// false when the destination file does not exist.
					File fileJ=new File(destFileName);
					if (fileJ.canWrite()){
						message=new Message();
						message.setCode(getStatusCode());
						message.setCode(STRINGS[52]);
						message.setAction(STRINGS[24]);
						message.setLevel(STRINGS[43]);
						message.setMessage(STRINGS[1]);
						
						returnVal=gson.toJson(message);
					} else {
						message=new Message();
						message.setCode(getStatusCode());
						message.setCode(STRINGS[52]);
						message.setAction(STRINGS[24]);
						message.setLevel(STRINGS[43]);
						message.setMessage(STRINGS[63]);
						
						returnVal=gson.toJson(message);
					}
				}
			} else {
				// The local copy matches, or no list was received, so no download happens and only
				// the final report is sent.
				log.info(STRINGS[11],data.getSrc());
				BaseJob dBaseJob=new BaseJob(server, userName, password, this.payLoad, config);
				returnVal=dBaseJob.runTransfer(jobId, attempt, maxAttempts, timeout);
				message=gson.fromJson(returnVal, Message.class);
			}
			// post-processing with the storage profile
			if (Environment.isCloudMode(  ) == true){
				if (userProfile != null){
					boolean isSuccess=false;
					ObjectStore objectStore=null;
					// S3 is used in AWS mode or for either of two profile types, and COS in COS
					// mode or for a third type. Otherwise objectStore stays null, isSuccess stays
					// false, and the error branch logs the access key with the secret masked.
					if ((Environment.isAwsMode() == true) ||  (userProfile.getType().equalsIgnoreCase(STRINGS[13]))|| (userProfile.getType().equalsIgnoreCase(STRINGS[58]))){
						// CAll the AWS Function
						objectStore=new S3Storage();
						isSuccess=objectStore.connect("", userProfile.getAccessKey(), userProfile.getSecretKey(), userProfile.getStorage());
					} else if ((Environment.isCosMode( ) || userProfile.getType().equalsIgnoreCase(STRINGS[61]))){
						// call the COS storage
						objectStore=new CosStorage();
						isSuccess=objectStore.connect("", userProfile.getAccessKey(), userProfile.getSecretKey(), userProfile.getStorage());
					}
					if (isSuccess){
						// Keys are listed under prefix/id/STRINGS[64]; only keys ending in
						// STRINGS[55] are downloaded into dest, on a fixed pool of two threads.
						String acKey=new StringBuilder().append(userProfile.getUserPrefix()).append(AppConfig.separator).append(getJobId()).append(AppConfig.separator).append(STRINGS[64]).toString();
						log.info(STRINGS[54],userProfile.getBucketName(),acKey);
						List<String> s=objectStore.listKeys(userProfile.getBucketName(), acKey);
						// create thread and call
						ExecutorService executor = Executors.newFixedThreadPool(2);
						List<Future<Boolean>> futures = new ArrayList<Future<Boolean>>();
						List<String> downloadedFilePath=new ArrayList<String>();
						for (String str : s){
							log.info(STRINGS[66],str);
							if (str.endsWith(STRINGS[55])){
								acKey=str;
								String lp=new StringBuilder().append(data.getDest()).append(AppConfig.separator).append(str.substring(str.lastIndexOf("")+1)).toString();
								log.info(STRINGS[26],acKey,lp);
								Future<Boolean> ff = executor.submit(new TransferTask(AppConfig.host, AppConfig.port, AppConfig.protocol, AppConfig.separator, AppConfig.appName, AppConfig.appVersion, AppConfig.proxyHost, acKey, lp, userProfile.getAccessKey(), userProfile.getSecretKey(), userProfile.getStorage(), userProfile.getBucketName(), userProfile.getAppId(), userProfile.getType(),1,1,null));
								futures.add(ff);
								downloadedFilePath.add(lp);
							}
						} 
						// need to process the future functions.
						int sucThredCount=0;
						// Successes here are only counted for the log; a failed task does not
						// alter the result.
						for (Future<Boolean> x :futures){
							try {
								boolean acVal=x.get();
								if (acVal){
									sucThredCount++;
								}
								log.info(STRINGS[3],acVal);
							} catch (Exception e){
								log.error(STRINGS[8], e.getMessage(),e);
							}
						}
						log.info(STRINGS[2],sucThredCount);
						try {
							executor.shutdown();
							//wait to finish the thread
							while (true){
								if (executor.isTerminated()) break;
								Thread.sleep(1000);
							}
						} catch (InterruptedException  e) {
							log.error(STRINGS[36],e.getMessage(),e);
						} catch (Exception  e) {
							log.error(STRINGS[8], e.getMessage(),e);
						}
						// now process the list;
						for (String st : downloadedFilePath){
							File f=new File(st);
							if (f.exists() && st.endsWith(STRINGS[21])){
								log.info(STRINGS[6],f.getAbsolutePath(),f.getParent());
								ZipExtractor zipExtractor=new ZipExtractor();
								boolean isExtract=zipExtractor.decompressFile(f.getAbsolutePath(), f.getParent());
								if (isExtract){
									log.info(STRINGS[67]);
								} else {
									log.info(STRINGS[22]);
								}
								log.info(STRINGS[37],st.substring(0,st.indexOf(STRINGS[55])));
								f.deleteOnExit();
							}
						}
					} else {
						// log error
						log.error(STRINGS[65],userProfile.getAccessKey(),"****",userProfile.getStorage());
					}
				} else {
					log.error(STRINGS[20]);
				}
			}
		}catch (StorageException s){
			// Storage errors and all other exceptions both become a failure Message whose text is
			// a prefix followed by the full stack trace; only the prefix differs.
			message=new Message();
			message.setCode(getStatusCode());
			message.setCode(STRINGS[52]);
			message.setAction(STRINGS[24]);
			message.setLevel(STRINGS[43]);
			message.setMessage(STRINGS[14]+ExceptionUtils.getStackTrace(s));
			returnVal=gson.toJson(message);
		}catch (Exception e){
			message=new Message();
			message.setCode(getStatusCode());
			message.setCode(STRINGS[52]);
			message.setAction(STRINGS[24]);
			message.setLevel(STRINGS[43]);
			message.setMessage(STRINGS[39]+ExceptionUtils.getStackTrace(e));
			returnVal=gson.toJson(message);
		}
		// Holds either a sub-job reply or a serialised failure Message; every path through the try
		// block or its handlers assigns it.
		return returnVal;
	}

}
