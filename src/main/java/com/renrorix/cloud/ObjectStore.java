package com.renrorix.cloud;

import com.renrorix.error.TimeoutException;

import java.io.File;
import java.util.List;

public interface ObjectStore {
	
	public boolean isAvailable();
	
	public boolean isOpen();

	public boolean copyObject(String sourceBucket, String sourceKey, String destBucket, String destKey);

	public boolean upload(String bucket, String bitKey, File file) throws TimeoutException;

	public boolean uploadPart(String bucket, String objectKey, File file, int partNumber, int totalParts);
	
	public boolean download(String bucket, String key, File destinationFile) throws TimeoutException;
	
	public boolean downloadPart(String bucket, String key, File file, int index, int numparts);

	public List<String> listKeys(String bucket, String key);

	public boolean deleteKey(String bucketName, String objectKey);

}
