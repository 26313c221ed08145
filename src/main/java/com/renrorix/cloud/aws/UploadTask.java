package com.renrorix.cloud.aws;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uploads one dump file: an HTTP PUT of its content to the upload URL followed by the file's name
 * (the URL of a storage folder, e.g. a presigned S3 prefix or the local stand-in).
 */
public class UploadTask implements Runnable {
	private static final Logger log = LoggerFactory.getLogger(UploadTask.class);
	private final String uploadUrl;
	private final String path;

	public UploadTask(String uploadUrl, String path) {
		this.uploadUrl = uploadUrl;
		this.path = path;
	}

	@Override
	public void run() {
		File file = new File(path.trim());
		try {
			String base = uploadUrl.endsWith("/") ? uploadUrl : uploadUrl + "/";
			HttpURLConnection connection = (HttpURLConnection) new URL(base
					+ URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20")).openConnection();
			connection.setRequestMethod("PUT");
			connection.setDoOutput(true);
			connection.setFixedLengthStreamingMode(file.length());
			try (OutputStream out = connection.getOutputStream()) {
				Files.copy(file.toPath(), out);
			}
			log.info("{}: {}", file, connection.getResponseCode());
		} catch (Exception e) {
			log.error("{}: {}", file, e.getMessage());
		}
	}
}
