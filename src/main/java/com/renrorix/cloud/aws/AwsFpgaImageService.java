package com.renrorix.cloud.aws;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.ec2.AmazonEC2;
import com.amazonaws.services.ec2.AmazonEC2ClientBuilder;
import com.amazonaws.services.ec2.model.CreateFpgaImageRequest;
import com.amazonaws.services.ec2.model.CreateFpgaImageResult;
import com.amazonaws.services.ec2.model.DeleteFpgaImageRequest;
import com.amazonaws.services.ec2.model.DeleteFpgaImageResult;
import com.amazonaws.services.ec2.model.DescribeFpgaImagesRequest;
import com.amazonaws.services.ec2.model.DescribeFpgaImagesResult;
import com.amazonaws.services.ec2.model.FpgaImage;
import com.amazonaws.services.ec2.model.StorageLocation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AwsFpgaImageService implements com.renrorix.cloud.CloudImageService {
	
	private static Logger log;
			
	private static AmazonEC2 ec2Client;

	public AwsFpgaImageService() {
		log = LoggerFactory.getLogger(getClass());
	}

	@Override
	public String[] createImage(String bucket, String key, String namespace, String bitstreamName) {
		String[] output = null;
		
		CreateFpgaImageRequest createFpgaImageRequest = new CreateFpgaImageRequest();
		StorageLocation storageLocation = new StorageLocation();
		storageLocation.setBucket(bucket);
		storageLocation.setKey(key);
		
		final String imageName = DigestUtils.md5Hex(namespace).toLowerCase();
		
		createFpgaImageRequest.setName(imageName+ " " + bitstreamName);
		createFpgaImageRequest.setInputStorageLocation(storageLocation);
		
		try {
			CreateFpgaImageResult response = ec2Client.createFpgaImage(createFpgaImageRequest);
	        output = new String[2];
			output[0] = response.getFpgaImageId();
			output[1] = response.getFpgaImageGlobalId();
	        log.info(messages[9], response.getFpgaImageId());
	        log.info(messages[7], response.getFpgaImageGlobalId());
		} catch (AmazonServiceException ase) {
			output = new String[1];
			String errorMessage = messages[5] +
					ase.getMessage() + messages[10] + ase.getStatusCode() + messages[12] + ase.getErrorCode() +
					messages[0] + ase.getRequestId();
			log.error(errorMessage);
			output[0] = ase.getMessage();

		} catch (Exception e) {
			log.error(messages[3], e.getMessage(), e);
		}
	    
	    return output;
	}

	public boolean deleteImage(String fpgaImageId) {

		DeleteFpgaImageRequest deleteFpgaImageRequest = new DeleteFpgaImageRequest();
		deleteFpgaImageRequest.setFpgaImageId(fpgaImageId);
		
		try {
			DeleteFpgaImageResult response = ec2Client.deleteFpgaImage(deleteFpgaImageRequest);
			log.info(messages[2], response.getReturn());
			return response.getReturn();
		} catch (AmazonServiceException ase) {
			String errorMessage = messages[5] +
					ase.getMessage() + messages[10] + ase.getStatusCode() + messages[12] + ase.getErrorCode() +
					messages[0] + ase.getRequestId();
			log.error(errorMessage);
		} catch (Exception e) {
			log.error(messages[3], e.getMessage(), e);
		}

		return false;
	}

	public String describeImageState(String fpgaImageId) {
		String state = null;
		ArrayList imageIds = new ArrayList<String>();

		if (!StringUtils.isBlank(fpgaImageId)) {
			imageIds.add(fpgaImageId);
			DescribeFpgaImagesRequest describeFpgaImagesRequest = new DescribeFpgaImagesRequest();
			describeFpgaImagesRequest.setFpgaImageIds(imageIds);
			try {
				DescribeFpgaImagesResult response = ec2Client.describeFpgaImages(describeFpgaImagesRequest);
				state = response.getFpgaImages().get(0).getState().toString();
				log.info(messages[8], fpgaImageId, state);
			} catch (AmazonServiceException ase) {
				log.error(messages[11], ase.getErrorMessage());
			}
		} else {
			log.error(messages[1]);
		}
		return state;
	}

	public List<FpgaImage> listImages() {
		DescribeFpgaImagesRequest describeFpgaImagesRequest = new DescribeFpgaImagesRequest();

		// restrict the results by owner
		ArrayList<String> filters = new ArrayList<String>();
		filters.add(messages[6]);
		describeFpgaImagesRequest.setOwners(filters);

		try {
			DescribeFpgaImagesResult response = ec2Client.describeFpgaImages(describeFpgaImagesRequest);
			return response.getFpgaImages();
		} catch (AmazonServiceException ase) {
			log.error(messages[11] , ase.getErrorMessage());
		}

		return null;
	}

	@Override
	public boolean isReady() {

		return true;
	}

	@Override
	public boolean connect(String accessKey, String secretKey, String region) {
		try {
			ec2Client = AmazonEC2ClientBuilder.standard().withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKey, secretKey))).withRegion(region).build();
		} catch (Exception e){
			throw new AmazonClientException(messages[4], e);
		}
		return true;
	}

	private static final String[] messages;
	static{
		String[] strings = new String[13];
		java.util.Arrays.fill(strings, "");
		int count = 0;

		String str =
						"";

		int strSize = str.length();
		int size = 13;
		int idx = -1;
		int key = 222;
		boolean secondTable = false;

		// each entry is prefixed by its length; two tables with different keys
		while (true){
			String block = str.substring(Math.min(++idx, str.length()), Math.min(idx + size, str.length()));
			char[] chars = block.toCharArray();
			for (int j = 0; j < chars.length; j++){
				int mask;
				switch (j % 7){
					case 0: mask = 0xf3; break;
					case 1: mask = 0x6b; break;
					case 2: mask = 0xff; break;
					case 3: mask = 0xa8; break;
					case 4: mask = 0xa2; break;
					case 5: mask = 0x1d; break;
					default: mask = 0x91; break;
				}
				chars[j] = (char)(chars[j] ^ (key ^ mask));
			}
			strings[count++] = new String(chars).intern();
			idx += size;
			if (idx < strSize){
				size = str.charAt(idx);
				continue;
			}
			if (secondTable){
				break;
			}
			str = "";
			strSize = str.length();
			size = 27;
			idx = -1;
			key = 11;
			secondTable = true;
		}
		messages = strings;
	}

}
