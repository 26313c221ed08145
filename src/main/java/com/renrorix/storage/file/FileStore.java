package com.renrorix.storage.file;

import com.renrorix.cloud.ObjectStore;
import com.renrorix.cloud.aws.S3Storage;
import com.renrorix.config.AppConfig;
import com.renrorix.error.TimeoutException;
import com.renrorix.io.Environment;
import com.renrorix.jobs.ReportSender;
import com.renrorix.verify.ConnectionVerifier;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileStore implements ConnectionVerifier {

	private ObjectStore backend;
	private String basePath;
	private boolean enabled;
	private String bucket; 
	private static Logger logger;
	private static ReportSender[] pool;
	private static final String[] decodedStrings;
	
	public FileStore() {
		backend = new S3Storage();
		basePath = decodedStrings[1];
		enabled = false;
		bucket = decodedStrings[3];
		logger = LoggerFactory.getLogger(getClass());
		if(ReportSender.getInstances() == null) setPool(new ReportSender[5]);
	}

	@Override
	public boolean upload(String path, String key, int taskId, int totalTasks) throws TimeoutException {
		File source = new File(path);
		try {
			if(!enabled) return false;
			logger.info(decodedStrings[6], source);
			if(Environment.isExtendedTransferSupported()){
				// Either basic-transfer flag skips the variant in parts
				if(AppConfig.useBasicTransfer || AppConfig.forceBasicTransfer) return backend.upload(bucket, key, source);
				return backend.uploadPart(bucket, key, source, taskId, totalTasks);
			}else{
				return backend.upload(bucket, key, source);
			}
		} catch (TimeoutException e) {
			throw wrapException(e);
		}
	}

	@Override
	public boolean download(String key, String path, int taskId, int totalTasks) throws TimeoutException {
		File configFile = new File(Environment.getParentPath(path));
		configFile.mkdirs();
		File target = new File(path);
		try {
			if(enabled){
				if(Environment.isExtendedTransferSupported()){
					if(AppConfig.useBasicTransfer || AppConfig.forceBasicTransfer) return backend.download(bucket, key, target);
					return backend.downloadPart(bucket, key, target, taskId, totalTasks);
				}else{
					return backend.download(bucket, key, target);
				}
			}else{
				return false;
			}
		} catch (TimeoutException e) {
			throw wrapException(e);
		}
	}

	@Override
	public void applySettings(HashMap<String, String> m) {
		ReportSender[] senders = getPool();
		if(StringUtils.isNotBlank(m.get(decodedStrings[4]))){
			basePath = m.get(decodedStrings[4]);
		}
		if(StringUtils.isNotBlank(m.get(decodedStrings[0]))) bucket = m.get(decodedStrings[0]);
		enabled = backend.connect(null, m.get(decodedStrings[5]), m.get(decodedStrings[2]), basePath);
		if(senders == null) ReportSender.setInstances(new ReportSender[1]);
	}

	@Override
	public void close() {
		backend.shutdown();
	}

	public static void setPool(ReportSender[] pool) {
		FileStore.pool = pool;
	}

	public static ReportSender[] getPool() {
		return pool;
	}

	static {
		setPool(new ReportSender[5]);
		// Constant strings are stored XOR-encoded as length-prefixed chunks, in two parts with different keys
		String[] encodedParts = { "", "" };
		int[] firstLengths = { '\u0006', '\t' };
		int[] partKeys = { 140, 215 };
		String[] strings = new String[7];
		java.util.Arrays.fill(strings, "");
		int count = 0;
		for (int part = 0; part < encodedParts.length; part++) {
			String encoded = encodedParts[part];
			int key = partKeys[part];
			int chunkLength = firstLengths[part];
			int index = -1;
			while (true) {
				index++;
				char[] chars = encoded.substring(Math.min(index, encoded.length()), Math.min(index + chunkLength, encoded.length())).toCharArray();
				for (int j = 0; j < chars.length; j++) {
					switch (j % 7) {
						case 0: chars[j] ^= key ^ 202; break;
						case 1: chars[j] ^= key ^ 19; break;
						case 2: chars[j] ^= key ^ 159; break;
						case 3: chars[j] ^= key ^ 57; break;
						case 4: chars[j] ^= key ^ 146; break;
						case 5: chars[j] ^= key ^ 183; break;
						default: chars[j] ^= key ^ 223; break;
					}
				}
				strings[count++] = new String(chars).intern();
				index += chunkLength;
				if (index >= encoded.length()) {
					break;
				}
				chunkLength = encoded.charAt(index);
			}
		}
		decodedStrings = strings;
	}
	private static TimeoutException wrapException(TimeoutException e) {
		return e;
	}
}
