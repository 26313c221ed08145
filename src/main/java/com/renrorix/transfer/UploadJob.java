/*
 * Runs an upload job in up to three attempts. Each attempt reads a JSON transfer list from the
 * local source path, records an MD5 and a size for each listed file that exists, swaps that
 * entry's name for its encoded form and writes the list back. The existing files are then uploaded
 * in parallel through UploadTask, keyed by storage account or by root path. When every task
 * reports true, the list file itself is uploaded and a BaseJob upload runs. Each attempt produces
 * a JSON Message string, and an empty code in the BaseJob reply ends the retries early.
 */
package com.renrorix.transfer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrorix.config.AppConfig;
import com.renrorix.error.StorageException;
import com.renrorix.io.Environment;
import com.renrorix.io.FileManager;
import com.renrorix.i.Data;
import com.renrorix.i.FileTransfer;
import com.renrorix.i.Message;
import com.renrorix.i.PayLoad;
import com.renrorix.upload.UploadTask;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadJob extends BaseJob{
	
	/**
	 * Copies of the constructor arguments, kept so runUpload can build a fresh BaseJob with the
	 * same connection and session values.
	 */
	private String url				= null;
	private String user				= null;
	private String password			= null;
	private PayLoad payload			= null;
	private String sessionId		= null;
	
	private Data data				= null;
	/**
	 * Static, but set again by every constructor through initLogger, so all instances share the
	 * logger set last; runUpload depends on some constructor having run first.
	 */
	private static Logger log		= null;
	
	/**
	 * Table of 23 entries filled once at class load; runUpload reads log formats, message codes,
	 * actions, levels, error texts and key path parts from it by index.
	 */
	private static final String[] strings;
	
	//Decode the message strings: each block is XOR-ed with its key and a 7 entry mask,
	//the first segment length is fixed and every following one is stored before the segment
	static {
		
		// Pre-filled so any slot the segment loop never reaches holds a string instead of null;
		// more than 23 segments in total would overflow the array during class initialisation.
		String[] decoded	= new String[23];
		java.util.Arrays.fill(decoded, "");
		int count			= 0;
		String[] blocks		= { "", "" };
		int[] firstLengths	= { 12, 17 };
		int[] keys			= { 252, 91 };
		int[] mask			= { 83, 175, 55, 80, 111, 46, 29 };
		
		for(int b=0;b<blocks.length;b++){
			
			String block		= blocks[b];
			int segmentLength	= firstLengths[b];
			int pos				= -1;
			
			while(true){
				
				pos++;
				// Math.min clamps both ends to the block length, so a short final segment is read
				// at whatever length remains.
				char[] chars = block.substring(Math.min(pos, block.length()), Math.min(pos + segmentLength, block.length())).toCharArray();
				for(int k=0;k<chars.length;k++){
					// Each character is XOR-ed with the block key combined with a mask entry, and
					// the mask index wraps every 7 characters.
					chars[k] = (char) (chars[k] ^ (keys[b] ^ mask[k % 7]));
				}
				decoded[count++] = new String(chars).intern();
				
				// pos now points at the character holding the next segment's length, and pos++ at
				// the loop top skips it: a 12-long segment from index 0 puts the length at 12, and
				// the next segment starts at 13.
				pos += segmentLength;
				if(pos >= block.length())break;
				segmentLength = block.charAt(pos);
				
			}
		}
		
		strings = decoded;
		
	}
	
	/**
	 * The same values go to BaseJob and are also kept here, because later attempts construct new
	 * BaseJob instances from them.
	 */
	public UploadJob(String url,String user,String password,PayLoad payload, String sessionId, Data data){
		
		super(url, user, password, payload, sessionId);
		this.url		= url;
		this.user 		= user;
		this.password	= password;
		this.payload	= payload;
		this.sessionId	= sessionId;
		this.data		= data;
		
		this.initLogger(data);
		
	}

	private void initLogger(Data data){
		
		log = LoggerFactory.getLogger(this.getClass());
		
	}
	
	/**
	 * The proxy and timeout arguments reach only the BaseJob upload; each UploadTask takes its
	 * proxy and timeout from AppConfig instead.
	 */
	@Override
	public String runUpload(String proxyHost,int proxyPort,int connTimeoutMillis,int socketTimeoutMillis){
		
		Gson gson			= new Gson();
		//When set, every loop stops after its first pass
		boolean halted	 	= super.isHalted();
		Message message		= new Message();
		String sResponse	= null;
		//The transfer list as read on the first pass: each pass saves it back with encoded names
		String sJson		= null;
		
		// Up to three attempts; the first logs at info level and retries log at warn.
		for(int i=1;i<=3;i++){
			
			try {
			
				if(i > 1){
					
					log.warn(strings[11],i);
					
				}else{
					
					log.info(strings[11],i);
					
				}
				
				
				//Check if json file exists
				File f1 = new File(data.getSrc());
				// A missing list throws StorageException, which the handler below turns into an
				// error Message before the next attempt.
				if(!f1.exists()){
					
					String sError = strings[22] + data.getSrc();
					throw new StorageException(sError);
				}
				//Get file array
				FileManager fm			= new FileManager();	
				// The list is read once because it is overwritten below with encoded names, and
				// re-reading it would make the existence checks look for the encoded paths.
				if(sJson == null)sJson	= fm.readTransferJson(data.getSrc());
				log.info(strings[5],sJson);
				FileTransfer ft			= gson.fromJson(sJson, FileTransfer.class);
				
				List<String> fileHolder = new ArrayList<String>();
								
				log.info(strings[19],ft.getFileList().size());
				
								
				for(int cnt=0;cnt<ft.getFileList().size();cnt++){
					
					File f = new File(ft.getFileList().get(cnt).getName());
					
					// A listed file that is absent keeps its original name, gets no checksum and
					// is not uploaded.
					if(f.exists()){
					
						//Do md5 checksum
						String sMd5 = Environment.md5(ft.getFileList().get(cnt).getName());
						ft.getFileList().get(cnt).setSourceMd5(sMd5);
						ft.getFileList().get(cnt).setSourceSize(String.valueOf(f.length()));					
						// The original path is kept here before the entry's name is replaced,
						// since the upload tasks need the real file.
						fileHolder.add(ft.getFileList().get(cnt).getName());
						
						//Encode the file name
						ft.getFileList().get(cnt).setName(Environment.encodeName(ft.getFileList().get(cnt).getName()));
					
					}
					
					if(halted)break;
					
				}
				

				//Save new md5's to the local json file
				saveTransfer(data.getSrc(),ft);
								
				boolean bResult = false;

				
				String key			= null;
				String prefix		= null; 
				
				//Upload files
				if(fileHolder.size() > 0){
					
					bResult = false;

					ExecutorService executor 	= null;
					
					// The first attempt uses at most two threads (1 file gives 1 thread, 5 files
					// give 2) and retries always use two; fileHolder is non-empty here, so the
					// pool size is never zero.
					if(i < 2){
						if(fileHolder.size() > 2){
							executor = Executors.newFixedThreadPool(2);
						}else{
							executor = Executors.newFixedThreadPool(fileHolder.size());
						}
						
					}else{
						executor = Executors.newFixedThreadPool(2);
						
					}
					

					List<Future<Boolean>> futureList 	= new ArrayList<Future<Boolean>>();
	
					int nCount = 0;
					
					for(int cnt=0;cnt<fileHolder.size();cnt++){
			
						log.info(strings[21],cnt,fileHolder.get(cnt).trim());
						
						File f = new File(fileHolder.get(cnt).trim());
						log.info(strings[14],f.length());
						
						String encoded	= null;
						encoded		= Environment.encodeName(fileHolder.get(cnt));
						
						Future<Boolean> future	= null;	
						String fileName			= fileHolder.get(cnt).trim();
						
						// With a storage account, the key is the user prefix plus job id plus
						// encoded name; otherwise it is a separator-joined path under
						// AppConfig.rootPath.
						if(AppConfig.storageAccount != null){
							prefix 	= AppConfig.storageAccount.getUserPrefix() + "" + super.getJobId() + "" + strings[8] + "" + Environment.encodeName(fileHolder.get(cnt));
							// Tasks are numbered cnt+1 out of size+1, and the extra slot is the
							// list file, uploaded last as number size+1.
							future 	= executor.submit(new UploadTask(AppConfig.serverUrl,AppConfig.userName,AppConfig.password,AppConfig.separator,AppConfig.proxyHost,AppConfig.proxyPort,AppConfig.timeout,fileName,prefix,AppConfig.storageAccount.getAccessKey(),AppConfig.storageAccount.getSecretKey(),AppConfig.storageAccount.getStorage(),AppConfig.storageAccount.getBucketName(),AppConfig.storageAccount.getAppId(),AppConfig.storageAccount.getType(),cnt+1,fileHolder.size()+1));
						}else{
							
							key	= AppConfig.rootPath + AppConfig.separator + strings[2] + AppConfig.separator + super.getJobId() + AppConfig.separator + encoded;
							future 	= executor.submit(new UploadTask(AppConfig.serverUrl,AppConfig.userName,AppConfig.password,AppConfig.separator,AppConfig.proxyHost,AppConfig.proxyPort,AppConfig.timeout,fileName,key,"","","","","","",cnt+1,fileHolder.size()+1));
						}
						
						futureList.add(future);
						
						if(halted)break;
					}
					
					
					// get blocks until each task finishes; a task that throws is logged and
					// counted as a failure.
					for (Future<Boolean> future : futureList) {
						
						  try {
							  
						        bResult = future.get();
						        
								if(bResult)nCount ++;
								
						        log.info(strings[12],bResult);
						  
						  } catch (Exception e) {
						        log.error(strings[0],e.getMessage(),e);
						  }
						  
						  if(halted)break;
						}
					
				
					boolean bSuccess = true;	
					
					try {
						executor.shutdown();

						// Waits in one-second steps for the pool to drain, and stops waiting early
						// when halted.
						while (!executor.isTerminated()) {
			                 
							Thread.sleep(1000);
							
							if(halted)break;
						}

					} catch (InterruptedException e) {
						bSuccess = false;
						log.error(strings[6],e.getMessage(),e);
					} catch(Exception e){
						bSuccess = false;
						log.error(strings[0],e.getMessage(),e);
					}
					
					
					if(bSuccess){
					
						// Every task must succeed: with 4 files and 3 successes, bResult is false
						// and an error Message is built.
						if(nCount == fileHolder.size()){
							
							log.info(strings[10],fileHolder.size(),nCount);
							bResult = true;
							
						}else{
							
							log.info(strings[17],fileHolder.size(),nCount);
							bResult = false;
						}
					
					}else{
						
						bResult = false;
					}
					
					if(bResult){
					
																		
						//Save json file to storage
						String src	= Environment.encodeName(data.getSrc());
						// The payload carries the same encoded source name that is used in the
						// list file's storage key.
						payload.setFileName(src);
						
						
						bResult = false;
						
						if(AppConfig.storageAccount != null){
							
							prefix 	= AppConfig.storageAccount.getUserPrefix() + "" + super.getJobId() + "" + strings[8] + "" + src;
													
							bResult	= uploadFile(data.getSrc(),prefix,getEndpoint(),AppConfig.storageAccount.getAccessKey(),AppConfig.storageAccount.getSecretKey(),AppConfig.storageAccount.getStorage(),AppConfig.storageAccount.getBucketName(),AppConfig.storageAccount.getAppId(),AppConfig.storageAccount.getType(),fileHolder.size()+1,fileHolder.size()+1);
							
						}else{
							key	= AppConfig.rootPath + AppConfig.separator + strings[2] + AppConfig.separator + super.getJobId() + AppConfig.separator + src;
							bResult	= uploadFile(data.getSrc(),key,getEndpoint(),"","","","","","",fileHolder.size()+1,fileHolder.size()+1);
							
						}	
						
						if(bResult){
						
							// A separate BaseJob built from the kept fields performs the upload,
							// and its JSON reply is parsed as a Message.
							BaseJob baseJob = new BaseJob(url, user, password, payload, sessionId);
									
							String sResult = baseJob.runUpload(proxyHost, proxyPort, connTimeoutMillis, socketTimeoutMillis);
							
							message = gson.fromJson(sResult, Message.class);
							// Gson gives null for a null or empty reply, which is recorded as an
							// error and leads to another attempt.
							if(message == null){
								
								log.warn(strings[15]);
								
								message = new Message();
								message.setCode(strings[16]);
								message.setAction(strings[1]);
								message.setLevel(strings[20]);
								message.setMessage(strings[15]);
								sResponse = gson.toJson(message);
								
							}else if(message.getCode().equalsIgnoreCase("")){
								
								// On this path, only an empty code ends the retries; any other
								// code is logged and kept as the response while the loop tries
								// again.
								sResponse = sResult;
								break;
								
							}else{
								
								log.warn(message.getMessage());
								sResponse = sResult;
								
							}
							
						}else{
							
							log.warn(strings[7],src);
							
							message = new Message();
							message.setCode(strings[16]);
							message.setAction(strings[1]);
							message.setLevel(strings[20]);
							message.setMessage(strings[4] + data.getSrc());
							sResponse = gson.toJson(message);
							
						}
						
											
					
					}else{
							
						message = new Message();
						message.setCode(getErrorCode());
						message.setCode(strings[16]);
						message.setAction(strings[1]);
						message.setLevel(strings[20]);
						message.setMessage(strings[9]);
						sResponse = gson.toJson(message);
						
					}
												
				}else{
					
					// With no existing files, the file uploads are skipped and only the BaseJob
					// upload runs; an empty code ends the retries.
					log.info(strings[18],fileHolder.size());
					
					BaseJob baseJob = new BaseJob(url, user, password, payload, sessionId);
					
					sResponse = baseJob.runUpload(proxyHost, proxyPort, connTimeoutMillis, socketTimeoutMillis);
					
					message = gson.fromJson(sResponse, Message.class);
					if(message != null && message.getCode().equalsIgnoreCase(""))break;
					
				}
				
			}catch(StorageException e){
				
				// The two handlers differ only in the message prefix; both append the full stack
				// trace and let the loop continue.
				message = new Message();
				message.setCode(getErrorCode());
				message.setCode(strings[16]);
				message.setAction(strings[1]);
				message.setLevel(strings[20]);
				message.setMessage(strings[13] + ExceptionUtils.getStackTrace(e));
				sResponse = gson.toJson(message);
				
			}catch(Exception e){
				
				message = new Message();
				message.setCode(getErrorCode());
				message.setCode(strings[16]);
				message.setAction(strings[1]);
				message.setLevel(strings[20]);
				message.setMessage(strings[3] + ExceptionUtils.getStackTrace(e));
				sResponse = gson.toJson(message);
				
			}
			
			// With halted set, only one attempt runs whatever its outcome.
			if(halted)break;
		}
		
		// Returns the response of the last attempt that ran.
		return sResponse;
		
		
	}
	
	
	/**
	 * The json parameter is the file path; the pretty-printed list replaces the file's whole
	 * content.
	 */
	private void saveTransfer(String json,FileTransfer ft)throws Exception{
		
		
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		FileWriter writer = new FileWriter(json);
		writer.write(gson.toJson(ft));
		writer.close();
		
	}
	

	

}
