package com.renrorix.cloud;

import com.renrorix.error.TimeoutException;

import java.io.File;
import java.util.List;

public interface ObjectStore {
	
	public boolean shutdown();
	
	public boolean open();

	public boolean connect(String bucket, String accessKey, String secretKey, String region);

	public boolean upload(String bucket, String key, File file) throws TimeoutException;

	public boolean uploadPart(String bucket, String key, File file, int taskId, int totalTasks);
	
	public boolean download(String bucket, String key, File destinationFile) throws TimeoutException;
	
	public boolean downloadPart(String bucket, String key, File file, int taskId, int totalTasks);

	public List<String> listKeys(String bucket, String key);

	public boolean deleteKey(String bucketName, String objectKey);

}
