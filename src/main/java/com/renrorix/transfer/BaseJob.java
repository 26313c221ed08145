package com.renrorix.transfer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.gson.Gson;
import com.renrorix.cloud.ObjectStore;
import com.renrorix.cloud.aws.S3Storage;
import com.renrorix.i.PayLoad;
import com.renrorix.io.Environment;
import com.renrorix.storage.cos.CosStorage;

/**
 * A request of a job to the server: the job's payload is posted as JSON to the job's path on the
 * server, with the user and secret as basic authentication and the token in the X-Auth-Token header,
 * and the server's answer (a JSON message) is returned as text. The subclasses fill the payload from
 * their job data and run the request under the name their callers use.
 */
public class BaseJob {
	private static final Logger log = LoggerFactory.getLogger(BaseJob.class);
	private final String path;
	private final String user;
	private final String secret;
	private final PayLoad payload;
	private final String token;
	private String code = "";

	public BaseJob(String path, String user, String secret, PayLoad payload, String token) {
		this.path = path;
		this.user = user;
		this.secret = secret;
		this.payload = payload;
		this.token = token;
	}

	/**
	 * Posts the payload to http://host:port/path (the host may hold the scheme and port itself; a
	 * port of 0 or less is left out; a timeout of 0 waits without end) and returns the answer, or
	 * null when the server can't be reached. getCode() then holds the HTTP status.
	 */
	public String execute(String host, int port, int connectTimeout, int readTimeout) {
		String base = host.contains("://") ? host : "http://" + host;
		String url = base + (port > 0 ? ":" + port : "") + (path == null ? "" : path);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			if (user != null) {
				String pair = user + ":" + (secret == null ? "" : secret);
				connection.setRequestProperty("Authorization",
						"Basic " + Base64.encodeBase64String(pair.getBytes(StandardCharsets.UTF_8)));
			}
			if (token != null) {
				connection.setRequestProperty("X-Auth-Token", token);
			}
			try (OutputStream out = connection.getOutputStream()) {
				out.write(new Gson().toJson(payload).getBytes(StandardCharsets.UTF_8));
			}
			int status = connection.getResponseCode();
			code = String.valueOf(status);
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			return in == null ? null : IOUtils.toString(in, StandardCharsets.UTF_8);
		} catch (Exception e) {
			log.error("{}: {}", url, e.getMessage());
			return null;
		}
	}

	// the names the jobs run the request under
	public String process(String host, int port, int connectTimeout, int readTimeout) {
		return execute(host, port, connectTimeout, readTimeout);
	}

	public String send(String host, int port, int connectTimeout, int readTimeout) {
		return execute(host, port, connectTimeout, readTimeout);
	}

	public String sendRequest(String host, int port, int connectTimeout, int readTimeout) {
		return execute(host, port, connectTimeout, readTimeout);
	}

	public String format(String host, int port, int connectTimeout, int readTimeout) {
		return execute(host, port, connectTimeout, readTimeout);
	}

	public String runTransfer(String host, int port, int connectTimeout, int readTimeout) {
		return execute(host, port, connectTimeout, readTimeout);
	}

	public String runUpload(String host, int port, int connectTimeout, int readTimeout) {
		return execute(host, port, connectTimeout, readTimeout);
	}

	public String syncFiles(String host, int port, int connectTimeout, int readTimeout) {
		return execute(host, port, connectTimeout, readTimeout);
	}

	/** HTTP status of the last request, empty before one. */
	public String getCode() {
		return code;
	}

	public String getErrorCode() { return code; }
	public String getResultCode() { return code; }
	public String getDefaultCode() { return code; }
	public String getMessageCode() { return code; }
	public String getJobCode() { return code; }
	public String getStatusCode() { return code; }
	public String getCodeToIdentifySender() { return code; }
	public String getPrivateKey() { return code; }

	// the job's session token, handed to the storage operations as their context
	public String getSession() { return token; }
	public String getAuthToken() { return token; }
	public String getEndpoint() { return token; }
	public String getUploadContext() { return token; }
	public String getUploadConfig() { return token; }
	public String getStorageSettings() { return token; }

	public String generateUuid() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Stores a file of this machine under a key, or fetches the object of a key into a file. Without
	 * an access key the storage is this machine's file system (a key is a path); with one it is COS
	 * when the cosMode switch is on, else S3, in the region and bucket given.
	 */
	public static boolean move(boolean put, File local, String key, String accessKey, String secretKey, String region,
			String bucket) {
		try {
			if (!put) {
				local.getAbsoluteFile().getParentFile().mkdirs();
			}
			if (StringUtils.isBlank(accessKey)) {
				FileUtils.copyFile(put ? local : new File(key), put ? new File(key) : local);
				return true;
			}
			ObjectStore store;
			if (Environment.isCosMode()) {
				CosStorage cos = new CosStorage();
				cos.connect(accessKey, secretKey, region);
				store = cos;
			} else {
				S3Storage s3 = new S3Storage();
				s3.connect(null, accessKey, secretKey, region);
				store = s3;
			}
			return put ? store.upload(bucket, key, local) : store.download(bucket, key, local);
		} catch (Exception e) {
			log.error("{} {}: {}", local, key, e.getMessage());
			return false;
		}
	}

	/** Stores whichever of the two paths is a file here under the other; else fetches the first into the second. */
	public boolean transferFile(String from, String to, String accessKey, String secretKey, String region,
			String bucket, String appId, String type, int part, int total) {
		if (new File(from).isFile()) {
			return move(true, new File(from), to, accessKey, secretKey, region, bucket);
		}
		return move(new File(to).isFile(), new File(to), from, accessKey, secretKey, region, bucket);
	}

	public boolean uploadFile(String file, String key, String context, String accessKey, String secretKey,
			String region, String bucket, String appId, String type, int part, int total) {
		return move(true, new File(file), key, accessKey, secretKey, region, bucket);
	}

	public boolean upload(String file, String key, String context, String accessKey, String secretKey,
			String region, String bucket, String appId, String type, int part, int total) {
		return move(true, new File(file), key, accessKey, secretKey, region, bucket);
	}

	public boolean verifyUpload(String file, String key, String context, String accessKey, String secretKey,
			String region, String bucket, String appId, String type, int part, int total) {
		return move(true, new File(file), key, accessKey, secretKey, region, bucket);
	}

	public boolean downloadFile(String key, String file, String accessKey, String secretKey, String region,
			String bucket, String appId, String type, int part, int total) {
		return move(false, new File(file), key, accessKey, secretKey, region, bucket);
	}

	public boolean fetchFile(String key, String file, String accessKey, String secretKey, String region,
			String bucket, String appId, String type, int part, int total) {
		return move(false, new File(file), key, accessKey, secretKey, region, bucket);
	}

	public boolean fetchReport(String key, String file, String accessKey, String secretKey, String region,
			String bucket, String appId, String type, int part, int total) {
		return move(false, new File(file), key, accessKey, secretKey, region, bucket);
	}

	// the job's payload, under the names the jobs use
	public PayLoad getPayload() { return payload; }
	public PayLoad getPayLoad() { return payload; }
	public PayLoad getParams() { return payload; }
	public PayLoad getData() { return payload; }
	public PayLoad getJob() { return payload; }
	public PayLoad getRequest() { return payload; }
	public PayLoad getJobData() { return payload; }

	// the job's folder on the server and in storage is its job id
	public String getJobId() { return payload.getJobId(); }
	public String getJobName() { return payload.getJobId(); }
	public String getUserFolder() { return payload.getJobId(); }
	public String getInstanceId() { return payload.getJobId(); }
	public String getServerId() { return payload.getJobId(); }
	public String getSourceId() { return payload.getJobId(); }

	public boolean isHalted() {
		return false;
	}

	// flow flags of the jobs: each keeps the job on its normal path
	public static boolean flowFlag() { return true; }
	public static boolean altFlowFlag() { return false; }
	public static boolean isAborted() { return false; }
	public static boolean isActive() { return false; }
	public static boolean isDevMode() { return false; }
	public static boolean isEnabled() { return true; }
	public static boolean isFallThroughEnabled() { return false; }
	public static boolean isLoopFlagSet() { return false; }
	public static boolean isMapFlagSet() { return true; }
	public static boolean isSerial() { return false; }
}
