package com.renrorix.cloud;

public interface CloudImageService {
	
	public boolean isReady();
	
	public boolean connect(String accessKey, String secretKey, String region);

	public String[] createImage(String bucket, String key, String namespace, String bitstreamName);

}
