package com.renrorix.cloud.aws;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.renrorix.io.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class S3Downloader {

	private AmazonS3 s3Client;
	private static Logger log;

	public S3Downloader(AmazonS3 s3Client){
		log = LoggerFactory.getLogger(getClass());
		this.s3Client = s3Client;
	}
	
	public ObjectMetadata download(final String bucketName, final String objectKey, final String originalFileName, final boolean isCompressed, final int index, final int numparts, final String mainBucket) {
		ObjectMetadata metadata = s3Client.getObjectMetadata(bucketName, objectKey);
		double mainFileSize = metadata.getContentLength();

		File originalFile = new File(originalFileName);

		S3Object s3object = null; 
		S3ObjectInputStream in =  null;
		FileOutputStream out = null;

		try {
			// ensure path exists
			final String parent = Environment.getParentPath(originalFileName);
			File f = new File(parent);

			f.mkdirs();
			if(originalFile.exists()) originalFile.delete();
			originalFile.createNewFile();

			final double finalmainFileSize = mainFileSize;

			// run progress bar
			DownloadProgressTask update = new DownloadProgressTask(this, originalFile, finalmainFileSize, index, numparts, isCompressed, mainBucket);
			Thread t = new Thread(update);
			
			// handle failures of the progress thread
			t.setUncaughtExceptionHandler(new DownloadFailureHandler(this, mainBucket));
			t.start();

			// download file
			s3object = s3Client.getObject(new GetObjectRequest(bucketName, objectKey));
			in = s3object.getObjectContent();
			out = new FileOutputStream(originalFile);
			byte[] buffer = new byte[1024];
			int length = -1;
			while((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		}catch(Exception e){
			log.error(logMessage, e.getMessage(), e);

		}finally{
			try{
				if(s3object != null) s3object.close();
				if (in!=null) in.close();
				if (out!=null) out.close();
			}catch(Exception e){
				log.error(logMessage, e.getMessage(), e);
			}

		}

		return metadata;

	}

	static Logger getLog() {
		return log;
	}

	private static final String logMessage;
	static{
		char[] chars = "".toCharArray();
		int key = 0xFE;

		for (int i = 0; i < chars.length; i++){
			switch (i % 7){
				case 0x05: chars[i] = (char)((int)chars[i] ^ (key ^ 0xe1)); break;
				case 0x04: chars[i] = (char)((int)chars[i] ^ (key ^ 0x55)); break;
				case 0x00: chars[i] = (char)((int)chars[i] ^ (key ^ 0x99)); break;
				case 0x03: chars[i] = (char)((int)chars[i] ^ (key ^ 0x04)); break;
				case 0x02: chars[i] = (char)((int)chars[i] ^ (key ^ 0x99)); break;
				case 0x01: chars[i] = (char)((int)chars[i] ^ (key ^ 0x06)); break;
				default: chars[i] = (char)((int)chars[i] ^ (key ^ 0xfa)); break;
			}
		}

		logMessage = new String(chars).intern();
	}
}
