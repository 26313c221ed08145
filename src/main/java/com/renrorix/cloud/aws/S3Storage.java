/*
 * Implements the ObjectStore contract on the AWS S3 SDK. connect builds the single AmazonS3 client
 * that every later call uses, so it must succeed before any transfer, listing or metadata call.
 * Small files go up in one putObject; large files and the progress-tracked transfers go through a
 * TransferManager built for each call over that same client. Uploads attach the file digest as the
 * Content-MD5 header and as two user-metadata entries, which getMd5 and getObjectInfo read back.
 * Most methods catch failures, log them with entries of the decoded string table, and return
 * false, null or an empty result.
 */
package com.renrorix.cloud.aws;

import org.apache.commons.lang3.StringUtils;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.amazonaws.services.s3.transfer.Download;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.amazonaws.services.s3.transfer.TransferManagerBuilder;
import com.amazonaws.services.s3.transfer.Upload;
import com.renrorix.cloud.ObjectStore;
import com.renrorix.ui.ProgressDialog;
import com.renrorix.config.AppConfig;
import com.renrorix.io.Environment;
import com.renrorix.i.StorageObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class S3Storage implements ObjectStore {

	/**
	 * Static but assigned in the constructor, so it is only set once an instance exists.
	 */
	private static Logger log;

	/**
	 * Set only by connect; null until then, so any other call made first fails. Those failures are
	 * caught and logged, except in getSize and exists, where they are thrown to the caller.
	 */
	public AmazonS3 s3Client;
	/**
	 * Replaced on each uploadPart or downloadWithProgress call and shut down at the end of that
	 * call; uploadMultipart uses its own local manager instead.
	 */
	private TransferManager transferManager;
	/**
	 * The transfer from the latest uploadPart call, read by getUpload; null until uploadPart has
	 * run.
	 */
	private Upload currentUpload;
	private Download currentDownload;

	public S3Storage() {
		log = LoggerFactory.getLogger(getClass());
	}

	/**
	 * Static package-level access to the owner's current upload, for code that holds the store but
	 * not the Upload; returns null before uploadPart runs.
	 */
	static Upload getUpload(S3Storage owner) {
		return owner.currentUpload;
	}

	static Download getDownload(S3Storage owner) {
		return owner.currentDownload;
	}

	/**
	 * Always returns false; all setup happens in connect.
	 */
	@Override
	public boolean open() {
		return false;
	}
	
	@Override
	public boolean connect(String bucket, String accessKey, String secretKey, String region) {
		boolean success = false;

		try {
			ClientConfiguration clientConfig;

			try {
				clientConfig = new ClientConfiguration();
				// The value is in milliseconds: 216,000,000 / 3,600,000 gives a 60-hour read
				// timeout, so very slow transfers are not cut off. Failed requests are retried up
				// to 10 times.
				clientConfig.setSocketTimeout(216000000);
				clientConfig.setMaxErrorRetry(10);
				
				if (AppConfig.useHttp) {
					clientConfig.setProtocol(Protocol.HTTP);
				}
			} catch (Exception e) {
				throw e;
			}

			// Set up a Proxy if needed
			try {
				// Proxy settings come only from AppConfig; when the proxy is disabled none of them
				// are applied.
				if (AppConfig.proxyEnabled) {
					clientConfig.setProxyHost(AppConfig.proxyHost);
					clientConfig.setProxyPort(AppConfig.proxyPort);
					clientConfig.setProxyUsername(AppConfig.proxyUser);
					clientConfig.setProxyPassword(AppConfig.proxyPassword);
				}
			} catch (Exception e) {
				throw e;
			}

			AmazonS3ClientBuilder builder = AmazonS3ClientBuilder.standard().withClientConfiguration(clientConfig).withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKey, secretKey)));
			// the storageHost setting points the client at another S3-compatible endpoint (e.g. the local stand-in)
			if (StringUtils.isNotBlank(AppConfig.storageHost)) {
				// A custom endpoint needs path-style addressing (bucket in the path, not the host
				// name); the region is then used only for request signing.
				builder.withEndpointConfiguration(new EndpointConfiguration(AppConfig.storageHost, region)).withPathStyleAccessEnabled(true);
			} else {
				builder.withRegion(region);
			}
			this.s3Client = builder.build();
			success = true;
		} catch (Exception e) {
			// Any failure leaves s3Client unchanged and returns false.
			log.error(strings[18], e.getMessage(), e);
		}

		return success;
	}

	@Override
	public boolean upload(String keyPrefix, String fullPath, File srcFile) {
		boolean success = false;

		try {
			log.info(strings[5]);
			log.info(strings[15], srcFile.length());
			PutObjectResult putObjectResult;

			// The threshold is in bytes. A 5,000,000,000-byte file takes the multipart path; a
			// file of exactly 4,000,000,000 bytes still goes up in a single putObject.
			if (srcFile.length() > 4000000000L) {
				System.out.println(strings[4]);
				log.info(strings[4]);
				success = uploadMultipart(keyPrefix, fullPath, srcFile);

				return success;
			}

			System.out.println(strings[11]);
			log.info(strings[11]);

			// computeMetadata reads the whole file once for the digest before this stream is read
			// again for the upload, so the file is read twice.
			putObjectResult = s3Client.putObject(keyPrefix, fullPath, new FileInputStream(srcFile), this.computeMetadata(srcFile));

			log.info(strings[21], keyPrefix);
			log.info(strings[17], putObjectResult.getETag());
			success = true;
		} catch (Exception e) {
			log.error(strings[18], e.getMessage(), e);
		}

		return success;
	}

	/**
	 * Uses a TransferManager local to this call, so it does not touch the transferManager or
	 * currentUpload fields. waitForCompletion blocks the caller until every part is sent, and any
	 * failure in a part makes the whole call return false.
	 */
	public boolean uploadMultipart(String keyPrefix, String fullPath, File srcFile) {
		boolean success = false;

		try {
			final TransferManager transferManager = TransferManagerBuilder.standard().withS3Client(s3Client).build();
			final ObjectMetadata objectMetadata = this.computeMetadata(srcFile);
			try (InputStream in = new FileInputStream(srcFile.getAbsolutePath())) {
				final Upload upload = transferManager.upload(keyPrefix, fullPath, in, objectMetadata);
				log.info(strings[0]);

				// Loop with Amazon's TransferManager until the upload is complete.
				upload.waitForCompletion();
			} finally {
				// its threads end; the client stays for the store's other calls
				transferManager.shutdownNow(false);
			}
			log.info(strings[1]);
			success = true;
		} catch (Exception e) {
			log.error(strings[18], e.getMessage(), e);
		}

		return success;
	}

	@Override
	public boolean download(String keyPrefix, String fullPath, File destinationFile) {
		boolean success = false;
		S3Object object;

		try {
			// The parent directory is created first because FileOutputStream cannot create missing
			// directories. A mkdir failure is only a warning; if the directory really is missing,
			// the write fails later and is logged there.
			final String parentDirectory = Environment.getParentDirectory(destinationFile.getAbsolutePath());
			final File dest = new File(parentDirectory);

			try {
				FileUtils.forceMkdir(dest);
			} catch (Exception fm) {
				log.warn(strings[23], fm.getMessage(), fm);
			}

			object = s3Client.getObject(new GetObjectRequest(keyPrefix, fullPath));
			success = writeObjectToFile(object, destinationFile);
		} catch (AmazonS3Exception ase) {
			try {
				// S3 errors are split by message text into two log entries; either way success
				// stays false.
				if (ase.getMessage().contains(strings[7])) {
					log.error(strings[10], fullPath);
				} else {
					log.error(strings[6], ase.getMessage(), ase);
				}
			} catch (Exception e) {
				throw e;
			}
		} catch (Exception e) {
			log.error(strings[18], e.getMessage(), e);
			success = false;
		}

		return success;
	}

	/**
	 * Copies the object body into outputFile in 1024-byte chunks. The loop stops when read returns
	 * 0 or -1. The more specific catch clauses must stay before IOException and Exception, or the
	 * code will not compile.
	 */
	public boolean writeObjectToFile(S3Object s3Object, File outputFile) {
		boolean success = false;
		S3ObjectInputStream inputStream = null;
		FileOutputStream outputStream = null;

		try {
			// Get a file from the s3 object
			inputStream = s3Object.getObjectContent();
			outputStream = new FileOutputStream(outputFile);
			final byte[] read_buf = new byte[1024];
			int read_len;

			while ((read_len = inputStream.read(read_buf)) > 0) {
				outputStream.write(read_buf, 0, read_len);
			}

			success = true;
		} catch (AmazonServiceException ase) {
			log.error(strings[8], ase.getMessage(), ase);
		} catch (FileNotFoundException fnf) {
			log.error(strings[19], fnf.getMessage(), fnf);
		} catch (IOException ioe) {
			log.error(strings[2], ioe.getMessage(), ioe);
		} catch (Exception e) {
			log.error(strings[18], e.getMessage(), e);
		} finally {
			// Each stream is closed in its own try, so a failed close of the S3 stream still lets
			// the file stream close and flush.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				log.error(strings[18], e.getMessage(), e);
			}

			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Exception e) {
				log.error(strings[18], e.getMessage(), e);
			}
		}

		return success;
	}

	@Override
	public List<String> listKeys(String keyPrefix, String fullKeyPath) {
		List<String> result = new ArrayList<String>();
		boolean moreResults = true;
		String nextMarker = null;
		String lastKey = null;

		try {
			while (moreResults) {
				// Filter: keyPrefix, marker
				final ListObjectsRequest listObjectsRequest = new ListObjectsRequest(keyPrefix, fullKeyPath, lastKey, nextMarker, 1000);
				final ObjectListing objectListing = s3Client.listObjects(listObjectsRequest);
				final List<S3ObjectSummary> objectSummaries = objectListing.getObjectSummaries();
				moreResults = objectListing.isTruncated();

				for (int i = 0; i < objectSummaries.size(); ++i) {
					lastKey = objectSummaries.get(i).getKey();
					result.add(lastKey);
				}
			}
		} catch (Exception e) {
			log.error(strings[18], e.getMessage(), e);
		}

		return result;
	}

	@Override
	public boolean deleteKey(String keyPrefix, String objectName) {
		boolean success = false;
		// keyPrefix is used as the bucket name and objectName as the key.
		String bucket = keyPrefix;
		String path = objectName;

		try {
			s3Client.deleteObject(bucket, path);
			success = true;
		} catch (Exception e) {
			log.error(strings[18], e.getMessage(), e);
		}

		return success;
	}

	/**
	 * Streams the file through the digest named by strings[3] and stores the result two ways:
	 * Base64 in Content-MD5 and in the strings[13] entry, and lower-case hex in the strings[9]
	 * entry. If anything throws, the metadata is returned with only the fields set so far,
	 * possibly none.
	 */
	private ObjectMetadata computeMetadata(File srcFile) {
		ObjectMetadata objectMetadata = new ObjectMetadata();

		try {
			// Compute the digest of the file contents
			final MessageDigest digest = MessageDigest.getInstance(strings[3]);
			final InputStream is = new FileInputStream(srcFile);
			int nread = 0;
			final byte[] buf = new byte[1024];

			while ((nread = is.read(buf)) != -1) {
				digest.update(buf, 0, nread);
			}

			is.close();
			final byte[] outmd5 = digest.digest();
			final StringBuffer md5hex = new StringBuffer();

			for (int i = 0; i < outmd5.length; ++i) {
				// Adding 0x100 forces a three-digit hex string, and dropping the first digit
				// leaves two zero-padded digits. For example, byte 0x0a gives 10 + 256 = 266,
				// which is "10a" and becomes "0a".
				md5hex.append(Integer.toString((outmd5[i] & 0xff) + 0x100, 16).substring(1));
			}

			// Decoding the hex gives back the digest bytes, so the Base64 value encodes the same
			// digest as the hex value.
			final byte[] encBytes = Base64.encodeBase64(Hex.decodeHex(md5hex.toString().toCharArray()));
			String encStr = new String(encBytes);
			final String hex = md5hex.toString();
			log.info(strings[22], encStr);
			log.info(strings[16], srcFile.length());
			log.info(strings[14], srcFile.getAbsolutePath());

			objectMetadata.setContentLength(srcFile.length());
			objectMetadata.setContentMD5(encStr);

			final Map<String, String> ub = new HashMap<String, String>();
			ub.put(strings[13], encStr);
			ub.put(strings[9], hex);
			objectMetadata.setUserMetadata(ub);
		} catch (Exception e) {
			log.error(strings[18], e.getMessage(), e);
		}

		return objectMetadata;
	}

	/**
	 * Does the same work as computeMetadata inline, with DigestUtils.md5. It writes the same two
	 * user-metadata keys, so getMd5 and getObjectInfo read objects from either path alike. The
	 * file is opened twice: once to hash and once to send.
	 */
	public boolean uploadFileWithMd5(String keyPrefix, String fullKeyPath, String filePath) {
		boolean success = false;
		InputStream is;

		try {
			is = new FileInputStream(new File(filePath));
			final byte[] md5Bytes = DigestUtils.md5(is);
			is.close();
			final String md5HexString = new String(Hex.encodeHex(md5Bytes));
			final String encodedStr = new String(Base64.encodeBase64(md5Bytes));

			log.error(strings[22], encodedStr);

			final ObjectMetadata objectMetadata = new ObjectMetadata();
			objectMetadata.setContentLength(new File(filePath).length());
			objectMetadata.setContentMD5(encodedStr);

			final Map<String, String> ub = new HashMap<String, String>();
			ub.put(strings[13], encodedStr);
			ub.put(strings[9], md5HexString);
			objectMetadata.setUserMetadata(ub);

			is = new FileInputStream(new File(filePath));
			final PutObjectRequest putRequest = new PutObjectRequest(keyPrefix, fullKeyPath, is, objectMetadata);

			s3Client.putObject(putRequest);
			is.close();

			success = true;
		} catch (Exception e) {
			log.error(strings[18], e.getMessage(), e);
		}

		return success;
	}

	/**
	 * Returns the hex digest stored at upload time under strings[9]. It returns the empty string
	 * only when the metadata call fails.
	 */
	public String getMd5(String keyPrefix, String fullKeyPath) {
		String result = "";

		try {
			final ObjectMetadata objMetadata = s3Client.getObjectMetadata(keyPrefix, fullKeyPath);
			result = objMetadata.getUserMetaDataOf(strings[9]);
		} catch (Exception e) {
			log.error(strings[18], e.getMessage(), e);
		}

		return result;
	}

	/**
	 * Returns null if the metadata request fails. The date is in whole epoch seconds, so 5,500 ms
	 * becomes "5".
	 */
	public StorageObject getObjectInfo(String keyPrefix, String fullKeyPath) {
		StorageObject result = null;

		try {
			final ObjectMetadata objMetadata = s3Client.getObjectMetadata(keyPrefix, fullKeyPath);

			result = new StorageObject();
			result.setMd5Sum(objMetadata.getUserMetaDataOf(strings[9]));
			result.setSize(String.valueOf(objMetadata.getContentLength()));
			result.setName(Environment.getFileName(fullKeyPath));
			result.setEtag(objMetadata.getETag());
			result.setDate(String.valueOf(objMetadata.getLastModified().getTime() / 1000));
		} catch (Exception e) {
			log.error(strings[18], e.getMessage(), e);
		}

		return result;
	}

	/**
	 * Unlike most methods here, this does not catch SDK exceptions; a missing key or client error
	 * goes to the caller.
	 */
	public Long getSize(String keyPrefix, String fullKeyPath) {
		final ObjectMetadata objMetadata = s3Client.getObjectMetadata(keyPrefix, fullKeyPath);
		return objMetadata.getContentLength();
	}

	/**
	 * Also lets exceptions from the client reach the caller.
	 */
	public boolean exists(String keyPrefix, String fullKeyPath) {
		return s3Client.doesObjectExist(keyPrefix, fullKeyPath);
	}

	/* @see com.renrorix.cloud.ObjectStore#uploadPart(java.lang.String, java.lang.String, java.io.File, int, int) */
	@Override
	public boolean uploadPart(String keyPrefix, String fullKeyPath, File srcFile, int taskId, int totalTasks) {
		// The dialog is built for this task; the listener updates it during the transfer, and it
		// is hidden only on success.
		boolean success = false;
		final ProgressDialog pd = new ProgressDialog(taskId, totalTasks, strings[12]);
		// This manager replaces the field for the length of this call and is shut down in the
		// finally block.
		this.transferManager = TransferManagerBuilder.standard().withS3Client(s3Client).build();

		InputStream is = null;

		try {
			is = new FileInputStream(srcFile);
		} catch (Exception e) {
			log.error(strings[18], e.getMessage(), e);
		}

		// currentUpload is set before the listener is added, so the listener can reach it through
		// getUpload.
		currentUpload = this.transferManager.upload(keyPrefix, fullKeyPath, is, this.computeMetadata(srcFile));

		currentUpload.addProgressListener(new UploadProgressListener(this, pd));

		try {
			// Begin upload and wait for the transfer to complete.
			currentUpload.waitForCompletion();
			pd.setDialogVisible(false);
			success = true;
		} catch (AmazonClientException amazonClientException) {
			// Failure messages are appended to the shared AppConfig.errorMessages as well as
			// logged.
			AppConfig.errorMessages += amazonClientException.getMessage();
			log.error(strings[20], amazonClientException.getMessage(), amazonClientException);
		} catch (Exception e) {
			AppConfig.errorMessages += e.getMessage();
			log.error(strings[18], e.getMessage(), e);
		} finally {
			try {
				if (currentUpload.isDone() == false) {
				}
			} catch (Exception e) {
				throw e;
			}
			// shutdownNow(false) stops the manager's threads but leaves s3Client open for later
			// calls.
			this.transferManager.shutdownNow(false);
			IOUtils.closeQuietly(is);
		}

		return success;
	}

	/* @see com.renrorix.cloud.ObjectStore#downloadPart(java.lang.String, java.lang.String, java.io.File, int, int) */
	@Override
	public boolean downloadPart(String keyPrefix, String fullKeyPath, File destinationFile, int taskId, int totalTasks) {
		final String fileName = destinationFile.getAbsolutePath();
		boolean success = false;

		try {

			final S3Downloader s3Downloader = new S3Downloader(s3Client);
			s3Downloader.download(keyPrefix, fullKeyPath, fileName, true, taskId, totalTasks, strings[24]);
			success = true;
		} catch (Exception se) {
			log.error(strings[18], se.getMessage(), se);
		}
		return success;
	}

	/**
	 * Works like uploadPart but downloads straight to destinationFile through a fresh
	 * TransferManager. The listener gets this store and the dialog, and currentDownload is set
	 * before the listener is added.
	 */
	public boolean downloadWithProgress(String keyPrefix, String fullKeyPath, File destinationFile, int taskId, int totalTasks) {
		boolean success = false;
		ProgressDialog pd;

		pd = new ProgressDialog(taskId, totalTasks, strings[24]);
		this.transferManager = TransferManagerBuilder.standard().withS3Client(s3Client).build();
		currentDownload = this.transferManager.download(keyPrefix, fullKeyPath, destinationFile);
		currentDownload.addProgressListener(new DownloadProgressListener(this, pd));

		try {
			// Begin download and wait for the transfer to complete.
			currentDownload.waitForCompletion();
			pd.setDialogVisible(false);
			success = true;
		} catch (AmazonClientException amazonClientException) {
			log.error(strings[20], amazonClientException.getMessage(), amazonClientException);
		} catch (Exception e) {
			log.error(strings[18], e.getMessage(), e);
		} finally {
			try {
				if (currentDownload.isDone() == false) {
				}
			} catch (AmazonClientException e) {
				throw e;
			}
			// As in uploadPart, only the manager's threads stop; the shared client stays usable.
			this.transferManager.shutdownNow(false);
		}

		return success;
	}

	@Override
	public boolean shutdown() {
		try {
			this.s3Client.shutdown();
		} catch (Exception e) {
			log.error(strings[18], e.getMessage(), e);
		}
		return true;
	}
	


	/**
	 * Only changed through the two accessors below; the static initializer resets it to null.
	 */
	private static String[] stringTable;
	
	/**
	 * Filled once by the static initializer with 25 entries, which are indexed throughout the
	 * class for log formats, metadata keys and dialog titles.
	 */
	private static final String[] strings;
	
	public static void setStringTable(final String[] table) {
		S3Storage.stringTable = table;
	}
	public static String[] getStringTable() {
		return S3Storage.stringTable;
	}

	// Decodes the class's string table: two encoded blocks, each entry preceded by its length
	static {
		// Every slot starts as an empty string, so an entry the loop does not fill is never null.
		final String[] data = new String[25];
		java.util.Arrays.fill(data, "");
		int dataIx = 0;
		setStringTable(null);
		String encoded = "";
		int slen = "".length();
		int len = 21;
		int pos = -1;
		int keyByte = 210;
		boolean lastBlock = false;

		while (true) {
			pos++;
			// Both bounds are clamped to the block length, so a length that runs past the end
			// gives a short or empty chunk instead of an exception.
			final char[] chunk = encoded.substring(Math.min(pos, encoded.length()), Math.min(pos + len, encoded.length())).toCharArray();

			for (int j = 0; j < chunk.length; ++j) {
				final int nsalt;

				// The salt cycles by position within the entry, repeating every 7 characters. Each
				// character is XORed with keyByte ^ salt, and the same XOR applied again restores
				// it.
				switch (j % 7) {
					case 0:
						nsalt = 45;
						break;
					case 1:
						nsalt = 63;
						break;
					case 2:
						nsalt = 67;
						break;
					case 3:
						nsalt = 106;
						break;
					case 4:
						nsalt = 135;
						break;
					case 5:
						nsalt = 180;
						break;
					default:
						nsalt = 85;
						break;
				}

				chunk[j] = (char) (chunk[j] ^ (keyByte ^ nsalt));
			}

			data[dataIx++] = new String(chunk).intern();
			pos += len;

			// After an entry, pos points at the next length character. While it is inside the
			// block, that character sets the next entry's length.
			if (pos < slen) {
				len = encoded.charAt(pos);
				continue;
			}

			if (lastBlock) {
				break;
			}

			// When the first block runs out, the loop moves once to the second block with its own
			// starting length and key; it stops when the second block runs out.
			encoded = "";
			slen = "".length();
			len = 10;
			pos = -1;
			keyByte = 33;
			lastBlock = true;
		}

		strings = data;
	}

}
