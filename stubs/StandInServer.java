/*
 * STAND-IN, not the product's server: a small local replacement for the job server, the cloud
 * storage upload endpoint, the cloud instance metadata service and the licence server, which can't
 * be reached here, on the Jetty of the build's dependencies; run with
 * `java -cp "target/lib/*" stubs/StandInServer.java PORT DATA_DIR [GROUP:GROUP_PORT]` (port 0: any
 * free port). With a multicast group it also announces itself there each half second, as server
 * discovery reads it: a serialized string holding {"ip":..., "port":..., "message":...}.
 *
 *   POST /login      basic authentication against DATA_DIR/users.properties (user=password):
 *                    200 and a message naming the user, or 401
 *   POST /files      (authenticated) the files of DATA_DIR/projects/<project>/<revisionName>, whose
 *                    names match the payload's filter (a glob), as a JSON list of project files
 *   POST /images     (authenticated) the files of DATA_DIR/images as a JSON list of FPGA images
 *   PUT  /upload/N   stores the body as DATA_DIR/uploads/N (201)
 *   GET  /metadata/  404: this machine is not a cloud instance
 *   any  /licence/   403: the licence stand-in always refuses
 *   POST other       a job answer made from the payload: code "", its action and job id
 *   PUT, GET, HEAD, DELETE /BUCKET/KEY and GET /BUCKET?prefix=P: an S3-compatible object store in
 *                    DATA_DIR/s3 (path-style requests as the AWS SDK sends them; signatures are not
 *                    checked), for the storageHost setting
 */
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.Base64;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
	private static File data;

	public static void main(String[] args) throws Exception {
		data = new File(args[1]);
		Server server = new Server(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])));
		server.setHandler(new AbstractHandler() {
			@Override
			public void handle(String target, Request base, HttpServletRequest req, HttpServletResponse res) {
				base.setHandled(true);
				StandInServer.handle(req, res);
			}
		});
		server.start();
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		System.out.println("stand-in server on port " + port);
		if (args.length > 2) {
			String[] group = args[2].split(":");
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
				out.writeObject("{\"ip\":\"127.0.0.1\",\"port\":\"" + port + "\",\"message\":\"stand-in\"}");
			}
			java.net.InetSocketAddress target = new java.net.InetSocketAddress(group[0], Integer.parseInt(group[1]));
			try (java.net.MulticastSocket socket = new java.net.MulticastSocket()) {
				while (true) {
					socket.send(new java.net.DatagramPacket(bytes.toByteArray(), bytes.size(), target));
					Thread.sleep(500);
				}
			}
		}
	}

	private static void handle(HttpServletRequest req, HttpServletResponse res) {
		try {
			String path = req.getRequestURI();
			byte[] bytes = readAll(req.getInputStream());
			String body = new String(bytes, StandardCharsets.UTF_8);
			if (path.startsWith("/licence")) {
				reply(res, 403, message("403", "refused", "licence refused"));
			} else if (path.startsWith("/metadata")) {
				reply(res, 404, "not a cloud instance");
			} else if (path.startsWith("/upload/") && req.getMethod().equals("PUT")) {
				File target = new File(new File(data, "uploads"), new File(path.substring(8)).getName());
				target.getParentFile().mkdirs();
				Files.write(target.toPath(), bytes);
				reply(res, 201, message("", "stored", target.getName()));
			} else if (path.equals("/login") || path.equals("/files") || path.equals("/images")) {
				String user = authenticated(req);
				if (user == null) {
					reply(res, 401, message("401", "refused", "authentication refused"));
				} else if (path.equals("/login")) {
					reply(res, 200, message("", "login", user));
				} else if (path.equals("/files")) {
					reply(res, 200, files(field(body, "project"), field(body, "revisionName"), field(body, "filter")));
				} else {
					reply(res, 200, images());
				}
			} else if (!req.getMethod().equals("POST")) {
				s3(req, res, path, bytes);
			} else {
				String jobId = field(body, "jobId");
				String action = field(body, "action");
				reply(res, 200, "{\"code\":\"\",\"action\":" + quote(action == null ? "" : action) + ",\"level\":\"info\","
						+ "\"message\":\"\",\"jobId\":" + quote(jobId) + "}");
			}
		} catch (Exception e) {
			try {
				reply(res, 500, message("500", "error", String.valueOf(e)));
			} catch (Exception ignored) {
				// the answer can't be sent
			}
		}
	}

	/** Object store requests: put, get, head, delete of /bucket/key and the listing of /bucket. */
	private static void s3(HttpServletRequest req, HttpServletResponse res, String path, byte[] body) throws Exception {
		String method = req.getMethod();
		String[] parts = path.substring(1).split("/", 2);
		File bucket = new File(new File(data, "s3"), new File(parts[0]).getName());
		if (parts.length < 2 || parts[1].isEmpty()) {
			String query = req.getQueryString();
			Matcher m = Pattern.compile("(?:^|&)prefix=([^&]*)").matcher(query == null ? "" : query);
			String prefix = m.find() ? java.net.URLDecoder.decode(m.group(1), "UTF-8") : "";
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListBucketResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"><Name>")
					.append(parts[0]).append("</Name><Prefix>").append(prefix).append("</Prefix><MaxKeys>1000</MaxKeys><IsTruncated>false</IsTruncated>");
			if (bucket.isDirectory()) {
				for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) Files.walk(bucket.toPath()).filter(Files::isRegularFile).sorted()::iterator) {
					String key = bucket.toPath().relativize(file).toString().replace(File.separatorChar, '/');
					if (key.startsWith(prefix)) {
						xml.append("<Contents><Key>").append(key).append("</Key><LastModified>")
								.append(Instant.ofEpochMilli(file.toFile().lastModified())).append("</LastModified><ETag>&quot;")
								.append(md5(Files.readAllBytes(file))).append("&quot;</ETag><Size>").append(file.toFile().length())
								.append("</Size><StorageClass>STANDARD</StorageClass></Contents>");
					}
				}
			}
			reply(res, 200, "application/xml", xml.append("</ListBucketResult>").toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		File object = new File(bucket, parts[1]);
		if (!object.toPath().normalize().startsWith(bucket.toPath().normalize())) {
			reply(res, 400, "application/xml", error("InvalidKey"));
		} else if (method.equals("PUT")) {
			byte[] content = "aws-chunked".equals(req.getHeader("Content-Encoding"))
					|| String.valueOf(req.getHeader("x-amz-content-sha256")).startsWith("STREAMING") ? unchunk(body) : body;
			object.getParentFile().mkdirs();
			Files.write(object.toPath(), content);
			res.setHeader("ETag", "\"" + md5(content) + "\"");
			reply(res, 200, "application/xml", new byte[0]);
		} else if (method.equals("DELETE")) {
			Files.deleteIfExists(object.toPath());
			res.setStatus(204);
		} else if (!object.isFile()) {
			reply(res, 404, "application/xml", method.equals("HEAD") ? null : error("NoSuchKey"));
		} else {
			byte[] content = Files.readAllBytes(object.toPath());
			res.setHeader("ETag", "\"" + md5(content) + "\"");
			res.setHeader("Last-Modified", java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME
					.format(java.time.ZonedDateTime.ofInstant(Instant.ofEpochMilli(object.lastModified()), java.time.ZoneOffset.UTC)));
			if (method.equals("HEAD")) {
				res.setHeader("Content-Length", String.valueOf(content.length));
			}
			reply(res, 200, "application/octet-stream", method.equals("HEAD") ? null : content);
		}
	}

	/** The data of an aws-chunked body: "size-in-hex;chunk-signature=...\r\n" data "\r\n", ending with size 0. */
	private static byte[] unchunk(byte[] body) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		int pos = 0;
		while (pos < body.length) {
			int lineEnd = pos;
			while (body[lineEnd] != '\r') {
				lineEnd++;
			}
			int size = Integer.parseInt(new String(body, pos, lineEnd - pos, StandardCharsets.US_ASCII).split(";")[0], 16);
			if (size == 0) {
				break;
			}
			out.write(body, lineEnd + 2, size);
			pos = lineEnd + 2 + size + 2;
		}
		return out.toByteArray();
	}

	private static byte[] error(String code) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + code + "</Message></Error>")
				.getBytes(StandardCharsets.UTF_8);
	}

	private static String md5(byte[] content) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(content)) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/** The user of a valid basic authentication, or null. */
	private static String authenticated(HttpServletRequest req) throws Exception {
		String header = req.getHeader("Authorization");
		if (header == null || !header.startsWith("Basic ")) {
			return null;
		}
		String[] pair = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
		Properties users = new Properties();
		try (InputStream in = new FileInputStream(new File(data, "users.properties"))) {
			users.load(in);
		}
		return pair.length == 2 && pair[1].equals(users.getProperty(pair[0])) ? pair[0] : null;
	}

	private static String files(String project, String revision, String filter) {
		File folder = new File(new File(new File(data, "projects"), String.valueOf(project)), String.valueOf(revision));
		PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + (filter == null || filter.isEmpty() ? "*" : filter));
		StringBuilder json = new StringBuilder("[");
		File[] files = folder.listFiles();
		int no = 0;
		for (File file : files == null ? new File[0] : files) {
			if (file.isFile() && matcher.matches(Paths.get(file.getName()))) {
				json.append(no == 0 ? "" : ",").append("{\"no\":").append(++no).append(",\"jobId\":").append(quote(file.getName()))
						.append(",\"project\":").append(quote(project)).append(",\"revision\":").append(quote(revision))
						.append(",\"size\":").append(quote(String.valueOf(file.length()))).append(",\"status\":\"stored\",\"toCancel\":\"\"")
						.append(",\"startTime\":").append(quote(String.valueOf(file.lastModified() / 1000))).append("}");
			}
		}
		return json.append("]").toString();
	}

	private static String images() {
		File[] files = new File(data, "images").listFiles();
		StringBuilder json = new StringBuilder("[");
		int no = 0;
		for (File file : files == null ? new File[0] : files) {
			json.append(no == 0 ? "" : ",").append("{\"no\":").append(++no).append(",\"name\":").append(quote(file.getName()))
					.append(",\"fpgaImageId\":").append(quote("afi-" + Integer.toHexString(file.getName().hashCode())))
					.append(",\"fpgaImageGlobalId\":").append(quote("agfi-" + Long.toHexString(file.length())))
					.append(",\"state\":\"available\",\"createTime\":").append(quote(Instant.ofEpochMilli(file.lastModified()).toString()))
					.append("}");
		}
		return json.append("]").toString();
	}

	/** The text value of a field of a flat JSON object, or null. */
	private static String field(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		return m.find() ? m.group(1) : null;
	}

	private static String message(String code, String action, String text) {
		return "{\"code\":" + quote(code) + ",\"action\":" + quote(action) + ",\"level\":\"info\",\"message\":" + quote(text) + "}";
	}

	private static String quote(String value) {
		return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpServletResponse res, int status, String text) throws Exception {
		reply(res, status, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** Sends the bytes; null sends the headers of a body that is not sent (a HEAD answer). */
	private static void reply(HttpServletResponse res, int status, String type, byte[] bytes) throws Exception {
		res.setStatus(status);
		res.setContentType(type);
		if (bytes != null) {
			res.setContentLength(bytes.length);
			res.getOutputStream().write(bytes);
		}
	}
}
