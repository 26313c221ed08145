/*
 * Runs an upload job with up to three attempts. In cloud mode it first gets storage credentials.
 * It then asks the server which files it already holds, hashes the local files listed in a
 * transfer JSON and uploads only the changed ones on a thread pool. Last it uploads the updated
 * transfer JSON and sends a completion request. Each server exchange is a new BaseJob request
 * whose JSON reply becomes a Message with a Base64 body. In cloud mode a status file is written
 * before and after the uploads, and a project info file and an encrypted copy of the project file
 * join the upload.
 */
package com.renrorix.job.transfer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrorix.config.AppConfig;
import com.renrorix.crypto.FileCipher2;
import com.renrorix.crypto.RsaCipher;
import com.renrorix.error.StorageException;
import com.renrorix.io.Environment;
import com.renrorix.io.FileManager;
import com.renrorix.transfer.BaseJob;
import com.renrorix.i.Data;
import com.renrorix.i.FileTransfer;
import com.renrorix.i.File_List;
import com.renrorix.i.Message;
import com.renrorix.i.PayLoad;
import com.renrorix.i.ProjectFileInfo;
import com.renrorix.i.UploadStatus;
import com.renrorix.i.UserProfile;
import com.renrorix.ui.Notifier;
import com.renrorix.upload.UploadTask;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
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
 * Construct one instance per job, then call execute; the constructor must run first because it
 * sets the shared logger.
 */
public class UploadJob extends BaseJob {

	/**
	 * Supplies the source transfer JSON path, the project path, the size and the auto-assign
	 * value; execute reads it without a null check.
	 */
	private Data jobData;
	/**
	 * Static, yet every constructor call assigns it through applyAutoAssign, so all instances
	 * share the logger set last.
	 */
	static private Logger log;

 	/**
 	 * host is the first BaseJob argument only in the completion request; the earlier requests pass
 	 * table entries in that position instead.
 	 */
 	private String host = null;
 	private String userName = null;
	private String jobRef = null;
 	/**
 	 * execute changes project, size and public key on this object before its requests, so every
 	 * later BaseJob call sends those values too.
 	 */
 	private PayLoad payload = null;
	private String token = null;
	/**
	 * Filled once by the static initializer and read by fixed index in execute and
	 * buildChecksumMap, so each index must keep its position in the decoded data.
	 */
	private static final String[] strings;

	// decodes the encoded string table
	static {
		// The table has exactly 63 slots and is pre-filled so unused slots are never null; a 64th
		// decoded run would throw ArrayIndexOutOfBoundsException.
		String[] decoded = new String[63];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// Data is read in runs. The first run's length is set here; each later length is the
		// character right after the previous run, which offset++ then skips.
		char chunkLength = '\u0014';
		int offset = 0;
		int key = 108;
		boolean lastBlock = false;
		while (true) {
			// Math.min clamps both ends, so a final run shorter than its declared length is taken
			// as it is rather than throwing.
			char[] chars = data.substring(Math.min(offset, data.length()), Math.min(offset + chunkLength, data.length())).toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				// Each character is XORed with key combined with one of seven masks picked by its
				// position in the run. The same character therefore decodes differently at
				// different positions.
				switch (pos % 7) {
				case 0:
					mask = 47;
					break;
				case 1:
					mask = 72;
					break;
				case 2:
					mask = 61;
					break;
				case 3:
					mask = 211;
					break;
				case 4:
					mask = 129;
					break;
				case 5:
					mask = 159;
					break;
				default:
					mask = 187;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
			}
			// intern() makes equal entries share one instance.
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < dataLength) {
				chunkLength = data.charAt(offset);
				offset++;
			} else if (!lastBlock) {
				data = "";
				dataLength = "".length();
				chunkLength = '\u001b';
				offset = 0;
				key = 143;
				lastBlock = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}

 	/**
 	 * Passes the same values to the superclass, keeps its own copies, then normalises the
 	 * auto-assign value on the payload.
 	 */
 	public UploadJob(String _host, String _userName, String _jobRef, PayLoad _payload, String _token, Data _jobData) {
 		super(_host, _userName, _jobRef, _payload, _token);

 		this.host = _host;
 		this.userName = _userName;
 	 	this.jobRef = _jobRef;
  		this.payload = _payload;
		this.token = _token;
 		this.jobData = _jobData;
 		applyAutoAssign(jobData);
	}
 
	/**
	 * Also initialises the static logger that execute needs. A numeric auto-assign value is copied
	 * to the payload; anything else, including null, is cleared. A null job leaves the payload
	 * untouched.
	 */
	private void applyAutoAssign(Data job) {
		log = LoggerFactory.getLogger(this.getClass());
		
		if (job != null) {
			if (StringUtils.isNumeric(job.getAutoAssign()))  {
				getPayload().setAutoAssign(job.getAutoAssign());
			} else {
				getPayload().setAutoAssign("");
			}
		}
	}

	@Override
	public String execute(String endpoint, int connectTimeout, int readTimeout, int retries) {
        Gson gson = new Gson();
        String jobOutput = null;
		int attempt = 1;
		UserProfile profile = null;
		
		// The loop ends once attempt passes 3. An accepted completion reply sets attempt to 10, so
		// the increment at the bottom makes it 11 and no further attempt runs.
		while (attempt <= 3) {
			
   			if (attempt > 1) {
   				log.warn(strings[45], attempt);
   			} else {
   				log.info(strings[45], attempt);
			}
			
  			try {
   				// A missing source transfer file raises StorageException; its catch below turns it
   				// into an error Message and the loop tries again.
   				if (!(new File(jobData.getSrc())).exists()) {
   					throw new StorageException(strings[7] + jobData.getSrc());
   				}
   				
   				if (jobData.getProject() != null) {
					payload.setProject(jobData.getProject());
				}
   				
  				if (jobData.getSize() != null) {
					payload.setSize(jobData.getSize());
				}
				
   				// Cloud mode first obtains storage credentials. A fresh RSA key pair is made on
   				// every attempt, and its Base64 public key goes into the payload only when
   				// AppConfig.sendPublicKey is set.
   				if (Environment.isCloud()) {
   					RsaCipher rsaCipher = new RsaCipher();
   					String keyStr = new String(Base64.encodeBase64(rsaCipher.getPublicKey().getEncoded()));
   					keyStr = keyStr.replace("", "");
					
   					if (AppConfig.sendPublicKey) {
						payload.setPublicKey(keyStr);
					}
					
    				// The reply's action decides how the Base64 body becomes a UserProfile and how
    				// its secret key is recovered; if neither action matches, profile keeps its
    				// value from an earlier attempt, or null on the first.
    				Message m = gson.fromJson((new BaseJob(strings[8], userName, jobRef, payload, token)).execute(endpoint, connectTimeout, readTimeout, retries), Message.class);

    				if (m.getAction().equalsIgnoreCase(strings[55])) {
    					log.info(strings[57]);
    					
    					m.setMessage(m.getMessage().replace("", ""));
    					byte[] data = Base64.decodeBase64(m.getMessage().getBytes());
   					 	String enc = new String(data);
   					 	log.info(strings[12]);
   					 	
						profile = gson.fromJson(enc, UserProfile.class);
						
						// Here the secret key arrives hex encoded and is decrypted with a key
						// derived from the lower-cased user name, so the case rule must match the
						// sender's.
						String secret = Environment.hashKey(userName.toLowerCase());
						FileCipher2 fc2 = new FileCipher2(secret);
	    				byte[] encr = fc2.fromHex(profile.getSecretKey());
	    				byte[] decrv = fc2.decrypt(encr);
	    				profile.setSecretKey(new String(decrv));
    				} else if (m.getAction().equalsIgnoreCase(strings[43])) {
    					log.info(strings[49]);
    					
    					m.setMessage(m.getMessage().replace("", ""));
    					byte[] data = Base64.decodeBase64(m.getMessage().getBytes());
   					 	String enc = new String(data);
   					 	log.info(strings[12]);
   					 	
						profile = gson.fromJson(enc, UserProfile.class);
						
     					// Here the secret key is Base64 RSA ciphertext, decrypted with this
     					// attempt's private key, so it must have been encrypted with the public
     					// key from this same attempt.
     					byte[] encryptedData = Base64.decodeBase64(profile.getSecretKey().replace("", "").getBytes());
     					profile.setSecretKey(rsaCipher.decrypt(encryptedData, rsaCipher.getPrivateKey()));
        			}
   				}
     				
   				// Asks which files the server holds. fileCount stays 0 unless the action matches
   				// and the decoded FileTransfer reports a positive numeric count; a 0 later means
   				// every local file is uploaded.
   				Message o = gson.fromJson((new BaseJob(strings[20], userName, jobRef, payload, token)).execute(endpoint, connectTimeout, readTimeout, retries), Message.class);
   				int fileCount = 0;
   				FileTransfer fileTransfer = null;
				
   				if (o.getAction().equalsIgnoreCase(strings[53])) {

   					log.info(strings[38]);
       				o.setMessage(o.getMessage().replace("", ""));
      				byte[] data = Base64.decodeBase64(o.getMessage().getBytes());
       				String enc = new String(data);
       				log.info(strings[35], enc);
      				fileTransfer = gson.fromJson(enc, FileTransfer.class);
      					
					if (StringUtils.isNumeric(fileTransfer.getFileCount())) {
						if (Integer.parseInt(fileTransfer.getFileCount()) > 0) {
      						fileCount = Integer.valueOf(fileTransfer.getFileCount());
						} else {
           					log.info(strings[5], fileTransfer.getFileCount());
						}
       				} else {
       					log.info(strings[30]);
  					}
       			} else {
       				log.info(strings[28], o.getMessage());
       			}
   				
  				log.info(strings[36], fileCount);
  					
   				// The source file is itself a transfer JSON listing local files. Its entries are
   				// updated in place and written back only after every upload succeeds.
   				String scanResult = (new FileManager()).readTransferJson(jobData.getSrc());
   				log.info(strings[2], scanResult);
  				FileTransfer localTransfer = gson.fromJson(scanResult, FileTransfer.class);
  				List<String> uploadList = new ArrayList<String>();
  					
 				// With a remote list, each existing local file is compared with the remote
 				// checksum map and queued only on a mismatch. A path with no remote entry gets
 				// null from the map, which equalsIgnoreCase never matches, so that file is queued.
 				if (fileCount > 0) {
 					if (fileTransfer != null) {
 						HashMap<String, String> checkList = buildChecksumMap(fileTransfer.getFileList());
 						
     					log.info(strings[16], localTransfer.getFileCount());
     					
   						if (StringUtils.isNumeric(localTransfer.getFileCount())) {
   							if (Integer.parseInt(localTransfer.getFileCount()) > 0) {
							
								for (int i = 0; i < localTransfer.getFileList().size(); i++) {
									
									File iFile = new File(localTransfer.getFileList().get(i).getName());
									if (iFile.exists()) {
										
										// A stored source hash is reused; only entries without one
										// are hashed and sized here.
										if (StringUtils.isBlank(localTransfer.getFileList().get(i).getSourceMd5())) {
											String sigMD5 = Environment.fileMd5(localTransfer.getFileList().get(i).getName());
											localTransfer.getFileList().get(i).setSourceMd5(sigMD5);
											localTransfer.getFileList().get(i).setSourceSize(String.valueOf(iFile.length()));

 											// For the storage type matching this table entry, the
 											// destination hash and size are set equal to the
 											// source ones.
 											if (AppConfig.storageType.equalsIgnoreCase(strings[10])) {
 												localTransfer.getFileList().get(i).setDestMd5(sigMD5); 
 												localTransfer.getFileList().get(i).setDestSize(String.valueOf(iFile.length()));
 											}
										
											if (sigMD5.equalsIgnoreCase(checkList.get(Environment.relativePath(localTransfer.getFileList().get(i).getName())))) {
												log.info(strings[25], i, localTransfer.getFileList().get(i).getName());
												log.info(strings[62], i, localTransfer.getFileList().get(i).getSourceMd5());
											} else {
												log.info(strings[31], new Object[] {i, localTransfer.getFileList().get(i).getName(), checkList.get(Environment.relativePath(localTransfer.getFileList().get(i).getName()))} );
 												// uploadList keeps the original path, which the
 												// upload tasks read from.
 												uploadList.add(localTransfer.getFileList().get(i).getName());
											}

 											// The switch to the relative path must come after the
 											// comparison and queueing above, which need the
 											// original path; writeTransferFile saves these renamed
 											// entries. Files that don't exist keep their original
 											// name.
 											localTransfer.getFileList().get(i).setName(Environment.relativePath(localTransfer.getFileList().get(i).getName()));
										} else {
											if (localTransfer.getFileList().get(i).getSourceMd5().equalsIgnoreCase(checkList.get(Environment.relativePath(localTransfer.getFileList().get(i).getName())))) {
												log.info(strings[25], i, localTransfer.getFileList().get(i).getName());
												log.info(strings[62], i, localTransfer.getFileList().get(i).getSourceMd5());
											} else {
												log.info(strings[31], new Object[] {i, localTransfer.getFileList().get(i).getName(), checkList.get(Environment.relativePath(localTransfer.getFileList().get(i).getName()))} );
												uploadList.add(localTransfer.getFileList().get(i).getName());
											}
										
	 	 									localTransfer.getFileList().get(i).setName(Environment.relativePath(localTransfer.getFileList().get(i).getName()));
										}
									} else {
										log.info(strings[46], localTransfer.getFileList().get(i).getName());
									}
								}
   							} else {
   								log.info(strings[26]);
   							}
   						} else {
       						log.info(strings[32]);
   						}
 					} else {
    					log.info(strings[19]);
 					}
   				} else {
					log.info(strings[52], localTransfer.getFileList().size());
					
					// Without a usable remote count, every existing local file is hashed and
					// queued, and stored hashes are recomputed rather than reused.
					for (int i = 0; i < localTransfer.getFileList().size(); i++) {
						File iFile = new File(localTransfer.getFileList().get(i).getName());
						
						if (iFile.exists()) {
							String sigMD5 = Environment.fileMd5(localTransfer.getFileList().get(i).getName());
							
							localTransfer.getFileList().get(i).setSourceMd5(sigMD5);
							localTransfer.getFileList().get(i).setSourceSize(String.valueOf(iFile.length()));
							
							if (AppConfig.storageType.equalsIgnoreCase(strings[10])) {
								localTransfer.getFileList().get(i).setDestMd5(sigMD5);
								localTransfer.getFileList().get(i).setDestSize(String.valueOf(iFile.length()));
							}
							
							uploadList.add(localTransfer.getFileList().get(i).getName());	
							localTransfer.getFileList().get(i).setName(Environment.relativePath(localTransfer.getFileList().get(i).getName()));
						}
					}
				}
   					
  				if (uploadList.size() > 0) {
					ExecutorService uploadPool;

					// Two threads in cloud mode, on retries or for more than two files; otherwise
					// one per file. Example: one file on the first attempt gets one thread, five
					// files get two.
					if (Environment.isCloud()) {
						uploadPool = Executors.newFixedThreadPool(2); 
  					} else {
						int threadCount;
						if (attempt > 1) {
							threadCount = 2;
						} else if (uploadList.size() > 2) {
							threadCount = 2;
						} else {
							threadCount = uploadList.size();
						}
						uploadPool = Executors.newFixedThreadPool(threadCount);
					}
	    					         	            	
					// set to 0 once any part of the upload has failed
  	  				int uploadsOk = 1;
  					// Futures are kept in submission order and counted as successes only when they
  					// return true.
  					List<Future<Boolean>> checkList = new ArrayList<Future<Boolean>>();
  					int success = 0;
  				   		
  				   	if (Environment.isCloud()) {
  				   			
  				   		if (jobData.getProject() != null && jobData.getSize() != null) {
	   					
  	   			   			// The project info file lives in the local job directory and is named
  	   			   			// from the job id. It is written and uploaded only when both project
  	   			   			// and size are known, as item 1 of uploadList.size() + 2.
  	   			   			String projectFile = AppConfig.localJobDir + "" + getPayload().getJobId() + "" + strings[56] + "" + getPayload().getJobId() + strings[14];
							log.info(strings[40], projectFile);
		   						
							// A write failure is only logged; the upload below is still tried, and
							// its failure does not change uploadsOk.
							try {
								ProjectFileInfo projectInfo = new ProjectFileInfo();
								projectInfo.setProject(jobData.getProject());
								projectInfo.setSize(jobData.getSize());
								String projectInfoJSON = new GsonBuilder().setPrettyPrinting().create().toJson(projectInfo);
								FileUtils.writeStringToFile(new File(projectFile), projectInfoJSON, strings[24]);
								log.info(strings[41], projectInfoJSON);
								
   							} catch (Exception e) {
   								log.error(strings[1], e.getMessage(), e);
   							}
 	       	  						
   	       	  				// Cloud remote paths join the profile's user prefix, the user folder
   	       	  				// and a fixed table entry with AppConfig.separator.
   	       	  				String pathStrFile1 = profile.getUserPrefix() + AppConfig.separator + super.getUserFolder() + AppConfig.separator + strings[56] + AppConfig.separator + getPayload().getJobId() + strings[14];
   	       	  					
  	       	  				if (uploadFile(projectFile, pathStrFile1, getUploadConfig(), profile.getAccessKey(), profile.getSecretKey(), profile.getStorage(), profile.getBucketName(), profile.getAppId(), profile.getType(), 1, uploadList.size() + 2)) {
       	  						log.info(strings[23], pathStrFile1);
       	  					} else {
       	  						log.error(strings[59]);
       	  					}
  				   		}

						// Records the status before uploads begin; an error while writing it is
						// logged and the job goes on.
						UploadStatus status = new UploadStatus();
						status.setStatus(strings[9]);
						status.setUnixtime(Environment.unixTime());

						try {
							if (StringUtils.isNotBlank(AppConfig.statusFile)) {
								FileUtils.writeStringToFile(new File(AppConfig.statusFile), gson.toJson(status), strings[24]);
  							} else {
  								log.warn(strings[4], AppConfig.statusFile);
							}
						} catch (Exception e) {
							log.error(strings[1], e.getMessage(), e);
						}
					}

   					// Cloud progress numbering: project info is 1, the queued files are 2 to size
   					// + 1 and the transfer file is size + 2. Example: three files give 1, then 2
   					// to 4, then 5 of 5.
   					for (int i = 0; i < uploadList.size(); i++) {
   						
   						if (Environment.isCloud()) {
   							log.info(strings[13], i, uploadList.get(i).trim());
   							
	   						String relativePathStr = Environment.relativePath(uploadList.get(i));
	   						log.info(strings[48], relativePathStr);
	   						
	   						String uploadSrc = uploadList.get(i).trim();
		   						
	   						String projectName = jobData.getProject();
	   				   		
	   				   		// Only the file whose relative path equals the project's is encrypted.
	   				   		// It goes into a temp file in the project's parent directory, keyed
	   				   		// from the profile's secret key, and that temp file is uploaded
	   				   		// instead.
	   				   		if (relativePathStr.equals(Environment.relativePath(jobData.getProject()))) {
	   				   			
	   				   			String plainTextFile = jobData.getProject();
	   				   			
     						 	String secret = Environment.hashKey(profile.getSecretKey().trim());
     						 	FileCipher2 fc2 = new FileCipher2(secret);
		   		    		
			   		    		File encryptFile = File.createTempFile(strings[22], strings[15], (new File(Environment.parentDir(projectName))));
			   		    		fc2.encryptFile(new File(plainTextFile), encryptFile);
   		    		
			   		    		uploadSrc = encryptFile.getAbsolutePath();
	   				   		}
	   				   		
				   			// deleteOnExit applies to whatever uploadSrc now is, so for files
				   			// other than the project it marks the local original for removal when
				   			// the JVM exits.
				   			if (AppConfig.deleteOnExit) {
   		    					(new File(uploadSrc)).deleteOnExit();
   	    					}
		   						
   				    		String pathStrFile = profile.getUserPrefix() + AppConfig.separator + super.getUserFolder() + AppConfig.separator + strings[56] + AppConfig.separator + relativePathStr;
		   						
	   						Future<Boolean> future = uploadPool.submit(new UploadTask(AppConfig.uploadHost, AppConfig.uploadPort, AppConfig.uploadUser, AppConfig.separator, AppConfig.uploadPassword, AppConfig.uploadProtocol, AppConfig.storageType, uploadSrc, pathStrFile, profile.getAccessKey(), profile.getSecretKey(), profile.getStorage(), profile.getBucketName(), profile.getAppId(), profile.getType(), i + 2, uploadList.size() + 2));
	   						checkList.add(future);
	   					} else {

	   			   			log.info(strings[13], i, uploadList.get(i).trim());
	   						String relativePathStr = Environment.relativePath(uploadList.get(i));
	   						log.info(strings[48], relativePathStr);
	   						
	   						// Non-cloud uploads use the fixed remote root and pass blank
	   						// credential fields.
	   						String pathStrFile = AppConfig.remoteRoot + AppConfig.separator + super.getUserFolder() + AppConfig.separator + strings[56] + AppConfig.separator + relativePathStr;
	   						String uploadSrc = uploadList.get(i).trim();
	   						
	   						Future<Boolean> future = uploadPool.submit(new UploadTask(AppConfig.uploadHost, AppConfig.uploadPort, AppConfig.uploadUser, AppConfig.separator, AppConfig.uploadPassword, AppConfig.uploadProtocol, AppConfig.storageType, uploadSrc, pathStrFile, "", "", "", "", "", "", i + 2, uploadList.size() + 2));
	   						checkList.add(future);
   						}
   					}
	   					
   					// get() blocks until each task ends, so every upload has finished before
   					// shutdown; a task that throws is logged and counted as failed.
   					for (Future<Boolean> result : checkList) {

   						try {
   			    			boolean uploadResult = result.get();
   			    			
   			    			if (uploadResult) {
   								success++;
							}
   			    			
   			    			log.info(strings[47], uploadResult);
   			    		} catch (Exception e) {
   							log.error(strings[1], e.getMessage(), e);
   						}
   			    	}

   			   		// Polls once a second until the pool has terminated; an interruption or any
   			   		// other error marks the run as failed.
   			   		try {
	   		   			uploadPool.shutdown();
	   					while (!uploadPool.isTerminated()) {
		   					Thread.sleep(1 * 1000);
	   					}
	   				} catch (InterruptedException e) {
	   					log.error(strings[34], e.getMessage(), e);
						uploadsOk = 0;
	   				} catch (Exception e) {
	   					log.error(strings[1], e.getMessage(), e);
	   					uploadsOk = 0;
	   				}
	   					
   					// A run succeeds only when every queued upload returned true; for example, 4
   					// of 5 sets uploadsOk to 0.
   					if (uploadsOk != 0) {
   						if (success == uploadList.size()) {
   							log.info(strings[0], uploadList.size(), success);
						} else {
							log.info(strings[11], uploadList.size(), success);
							uploadsOk = 0;
						}
					}
   					
   					// Only after every file succeeds is the updated transfer list written back to
   					// the source path and uploaded last, followed by the completion request using
   					// the constructor's host.
   					if (uploadsOk != 0) {
						writeTransferFile(jobData.getSrc(), localTransfer);
         					  
   						if (Environment.isCloud()) {
   							
       						String relativePathStr = Environment.relativePath(jobData.getSrc());
       						log.info(strings[48], relativePathStr);
       						
       						String pathStrFile = profile.getUserPrefix() + AppConfig.separator + super.getUserFolder() + AppConfig.separator + strings[56] + AppConfig.separator + relativePathStr;

       						if (uploadFile(jobData.getSrc(), pathStrFile, getUploadConfig(), profile.getAccessKey(), profile.getSecretKey(), profile.getStorage(), profile.getBucketName(), profile.getAppId(), profile.getType(), uploadList.size() + 2, uploadList.size() + 2)) {
       							
       							if (AppConfig.deleteOnExit) {
       								(new File(jobData.getSrc())).deleteOnExit();
       							}
    						
    							// When the reply's code does not match, its message is logged and
    							// jobOutput keeps its previous value, so another attempt runs.
    							String theOutput = (new BaseJob(host, userName, jobRef, payload, token)).execute(endpoint, connectTimeout, readTimeout, retries);

	         					// Convert JSON to Java Object
	         					Message outputMsg = gson.fromJson(theOutput, Message.class);

	         					if (outputMsg != null) {
	         						if (outputMsg.getCode().equalsIgnoreCase("")) {
	         							jobOutput = theOutput;
	         							attempt = 10;
	         						} else {
	         							log.warn(outputMsg.getMessage());
	         						}
	         					} else {
	         						log.warn(strings[60]);
	         					}
	    					} else {
	    						// A failed transfer-file upload builds a local error Message but
	    						// leaves attempt unchanged, so the loop tries again.
	    						log.warn(strings[54], jobRef);
								Message outputMsg = new Message();
								outputMsg.setCode(strings[50]);
								outputMsg.setAction(strings[51]);
								outputMsg.setLevel(strings[33]);
								outputMsg.setMessage(strings[21] + jobData.getSrc());
								jobOutput = gson.toJson(outputMsg);
	            			}
						} else {
	       					
							String relativePathStr = Environment.relativePath(jobData.getSrc());
							log.info(strings[48], relativePathStr);
               				
							String pathStrFile = AppConfig.remoteRoot + AppConfig.separator + super.getUserFolder() + AppConfig.separator + strings[56] + AppConfig.separator + relativePathStr;
							
	           				// Outside cloud mode the transfer file is numbered size + 1 of size +
	           				// 1.
	           				if (uploadFile(jobData.getSrc(), pathStrFile, getUploadConfig(), "", "", "", "", "", "", uploadList.size() + 1, uploadList.size() + 1)) {
		   							 
	           					String theOutput = (new BaseJob(host, userName, jobRef, payload, token)).execute(endpoint, connectTimeout, readTimeout, retries);

								Message outputMsg = gson.fromJson(theOutput, Message.class);
											
								if (outputMsg != null) {
									if (outputMsg.getCode().equalsIgnoreCase("")) {
										jobOutput = theOutput;
										attempt = 10;
									} else {
										log.warn(outputMsg.getMessage());
									}
								} else {
									log.warn(strings[60]);
								}
		           			} else {
			           			log.warn(strings[54], jobRef);
								Message outputMsg = new Message();
								outputMsg.setCode(strings[50]);
								outputMsg.setAction(strings[51]);
								outputMsg.setLevel(strings[33]);
								outputMsg.setMessage(strings[21] + jobData.getSrc());
								jobOutput = gson.toJson(outputMsg);
			            	}
						}
   					} else {
   	       				// A failed run reports an error Message. It carries the abort text when
   	       				// AppConfig.abortReason is set; otherwise it carries a failure text, plus
   	       				// a desktop notification in cloud mode when a notify message is set.
   	       				Message outputMsg = new Message();
    				 	
   	       				outputMsg.setCode(getJobId());
   	       				outputMsg.setCode(strings[50]);
   	       				outputMsg.setAction(strings[51]);
   	       				outputMsg.setLevel(strings[33]);

   	       				if (StringUtils.isNotBlank(AppConfig.abortReason)) {
   	       					outputMsg.setMessage(strings[29]);
   	       				} else {
   	       					outputMsg.setMessage(strings[37]);

   	       					if (Environment.isCloud()) {
								if (StringUtils.isNotBlank(AppConfig.notifyMessage)) {
	    							Notifier notifier = new Notifier(AppConfig.appName + " " + AppConfig.appVersion, new String(AppConfig.notifyMessage), false);
	    							notifier.show();
								}
   							}
   	       				}

   						jobOutput = gson.toJson(outputMsg);
   					}
	    				
   					// The closing status follows uploadsOk and is written whether or not the run
   					// succeeded.
   					if (Environment.isCloud()) {
   						UploadStatus status = new UploadStatus();

   						if (uploadsOk != 0) {
   							status.setStatus(strings[6]);
   	  					} else {
   	  						status.setStatus(strings[17]);
   						}

   	  					status.setUnixtime(Environment.unixTime());

   						try {
							if (StringUtils.isNotBlank(AppConfig.statusFile)) {
   								FileUtils.writeStringToFile(new File(AppConfig.statusFile), gson.toJson(status), strings[24]);
   							} else {
   								log.error(strings[4], AppConfig.statusFile);
   							}
   						} catch (Exception e) {
   							log.error(strings[1], e.getMessage(), e);
   						}
	    			}
			
   				} else {
   		    		// Nothing needed uploading, so the completion request is sent directly.
   		    		// attempt is not raised here, so any remaining attempts repeat the whole
   		    		// check.
   		    		log.info(strings[61], uploadList.size());
   			   						
   		    		String theOutput = (new BaseJob(host, userName, jobRef, payload, token)).execute(endpoint, connectTimeout, readTimeout, retries);

	    			Message outputMsg = gson.fromJson(theOutput, Message.class);
            		jobOutput = theOutput;
            	}
			} catch (StorageException exception) {
 				Message outputMsg = new Message();
				outputMsg.setCode(getJobId());
				outputMsg.setCode(strings[50]);
				outputMsg.setAction(strings[51]);
				outputMsg.setLevel(strings[33]);
				outputMsg.setMessage(strings[42] + ExceptionUtils.getStackTrace(exception));
				jobOutput = gson.toJson(outputMsg);

			} catch(Exception exception) {
 				Message outputMsg = new Message();
 				outputMsg.setCode(getJobId());
 				outputMsg.setCode(strings[50]);
 				outputMsg.setAction(strings[51]);
 				outputMsg.setLevel(strings[33]);
 				outputMsg.setMessage(strings[58] + ExceptionUtils.getStackTrace(exception));
 				jobOutput = gson.toJson(outputMsg);
     		}
			
  			attempt++;
		} // attempt
  		
		return jobOutput;
	}

    /**
     * Maps each remote entry's relative path to its expected hash. If source and destination
     * agree, ignoring case, the source hash is used; otherwise the destination hash, or the source
     * hash when the destination is blank. Example: A1/a1 gives A1, A1/B2 gives B2, A1/blank gives
     * A1. A later duplicate path overwrites an earlier one, and any exception returns null.
     */
    private HashMap<String, String> buildChecksumMap(List<File_List> mList) {
     	HashMap<String, String> checkList = new HashMap<String, String>();

   		try {
   			for (int iCount = 0; iCount < mList.size(); iCount++) {
   				if (mList.get(iCount).getSourceMd5().equalsIgnoreCase(mList.get(iCount).getDestMd5())) {
   					log.info(strings[39], mList.get(iCount).getDestMd5());
   					checkList.put(Environment.relativePath(mList.get(iCount).getName()), mList.get(iCount).getSourceMd5());
				} else {
       				log.info(strings[18], mList.get(iCount).getSourceMd5());
       				log.info(strings[3], mList.get(iCount).getDestMd5());
       				log.info(strings[44], mList.get(iCount).getSourceSize());
       				log.info(strings[27], mList.get(iCount).getDestSize());
       					
       				if (StringUtils.isBlank(mList.get(iCount).getDestMd5())) {
       					checkList.put(Environment.relativePath(mList.get(iCount).getName()), mList.get(iCount).getSourceMd5());

     				} else {
						checkList.put(Environment.relativePath(mList.get(iCount).getName()), mList.get(iCount).getDestMd5());
					}
				}
     		}
		} catch (Exception e) {
			log.error(strings[1], e.getMessage(), e);
 			checkList = null;
		}
 		return checkList;
   	}
	
	/**
	 * Overwrites fileLoc with the pretty-printed transfer list; a write error goes up to execute's
	 * catch and counts as a failed attempt.
	 */
	private void writeTransferFile(String fileLoc, FileTransfer transferFile) throws Exception {
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		FileWriter writer = new FileWriter(fileLoc);
    	writer.write(gson.toJson(transferFile));
        writer.close();
	}
 	
}
