package com.renrorix.io;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.UIManager;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * What the programs know of the machine and the run: settings, platform, modes, paths, checksums,
 * keys and formats.
 *
 * A setting is read from the system property of its name, else the environment variable of that
 * name, else the settings file: the properties file that the system property renrorix.settings
 * names, by default renrorix.properties in the working directory.
 */
public class Environment {
	public static String getSetting(String name) {
		String value = System.getProperty(name);
		if (value == null) {
			value = System.getenv(name);
		}
		return value != null ? value : settingsFile().getProperty(name);
	}

	public static String getProperty(String name) {
		return getSetting(name);
	}

	private static Properties settingsFile() {
		Properties settings = new Properties();
		File file = new File(System.getProperty("renrorix.settings", "renrorix.properties"));
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				settings.load(in);
			} catch (Exception e) {
				System.err.println(file + ": " + e.getMessage());
			}
		}
		return settings;
	}

	/** A switch is on when its value is true, yes, on or 1; any other value, or none, is off. */
	public static boolean isSet(String value) {
		return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("yes")
				|| value.trim().equalsIgnoreCase("on") || value.trim().equals("1"));
	}

	public static boolean check(String option) {
		return StringUtils.isNotBlank(option);
	}

	private static boolean flag(String name) {
		return isSet(getSetting(name));
	}

	// modes: each is the switch setting of the method's name
	public static boolean isCloud() { return flag("cloud"); }
	public static boolean isCloudEnabled() { return flag("cloudEnabled"); }
	public static boolean isCloudMode() { return flag("cloudMode"); }
	public static boolean isCloudStorage() { return flag("cloudStorage"); }
	public static boolean isAwsMode() { return flag("awsMode"); }
	public static boolean isCosMode() { return flag("cosMode"); }
	public static boolean isDirectMode() { return flag("directMode"); }
	public static boolean isFileStoreMode() { return flag("fileStoreMode"); }
	public static boolean isManagedMode() { return flag("managedMode"); }
	public static boolean isRemoteMode() { return flag("remoteMode"); }
	public static boolean isWebServiceMode() { return flag("webServiceMode"); }
	public static boolean isHosted() { return flag("hosted"); }
	public static boolean isAuthenticationEnabled() { return flag("authenticationEnabled"); }
	public static boolean isProfileCheckEnabled() { return flag("profileCheckEnabled"); }
	public static boolean isExtendedTransferSupported() { return flag("extendedTransferSupported"); }
	public static boolean isMultipart() { return flag("multipart"); }
	public static boolean isDirectoryKept() { return flag("directoryKept"); }
	public static boolean isSelectionEnabled() { return flag("selectionEnabled"); }
	public static boolean useStoredAuth() { return flag("storedAuth"); }
	public static boolean useFileStore() { return flag("fileStore"); }
	public static boolean useUploadHandler() { return flag("uploadHandler"); }
	public static boolean useDefaultStorage() { return flag("defaultStorage"); }
	public static boolean useAlternateStorage() { return flag("alternateStorage"); }

	// platform
	public static boolean isWindows(String os) {
		return os != null && os.toLowerCase().startsWith("windows");
	}

	public static boolean isUnix(String os) {
		return os != null && !isWindows(os);
	}

	public static boolean isWindows() { return isWindows(System.getProperty("os.name")); }
	public static boolean isLinux() { return System.getProperty("os.name").toLowerCase().startsWith("linux"); }
	public static boolean isMac() { return System.getProperty("os.name").toLowerCase().startsWith("mac"); }
	public static boolean isHeadless() { return GraphicsEnvironment.isHeadless(); }
	public static boolean isDefaultPlatform(String platform) { return isWindows(platform); }

	// the windows set their own look and feel on Windows and keep the default elsewhere
	public static boolean isPrimaryPlatform() { return isWindows(); }
	public static boolean supportsLookAndFeel() { return isWindows(); }
	public static boolean supportsNativeLookAndFeel() { return isWindows(); }
	public static boolean useNativeLookAndFeel() { return isWindows(); }
	public static boolean useCustomLookAndFeel() { return isWindows(); }
	public static boolean isSecondaryPlatform() { return !isWindows(); }
	public static boolean isFallbackPlatform() { return !isWindows(); }
	public static boolean isAlternatePlatform() { return !isWindows(); }
	public static boolean isAlternateEnvironment() { return !isWindows(); }
	public static boolean useAlternativeLookAndFeel() { return !isWindows(); }
	public static boolean useDefaultLookAndFeel() { return !isWindows(); }

	public static Color getColor(String name) {
		return UIManager.getColor(name);
	}

	/** Flow flag of the file list builds: 0 lets a build go through every file. */
	public static int loopFlag() {
		return 0;
	}

	/** Flow flag of the directory scans: nonzero lets a scan go through every file. */
	public static int scanFlag() {
		return 1;
	}

	// paths
	public static String getFileName(String path) {
		return FilenameUtils.getName(path);
	}

	public static String fileName(String path) {
		return getFileName(path);
	}

	public static String encodeName(String path) {
		return getFileName(path);
	}

	/** The path relative to the working directory when it lies in it, else the file name. */
	public static String relativePath(String path) {
		String base = new File(System.getProperty("user.dir")).getAbsolutePath() + File.separator;
		String full = new File(path.trim()).getAbsolutePath();
		String relative = full.startsWith(base) ? full.substring(base.length()) : getFileName(full);
		return FilenameUtils.separatorsToUnix(relative);
	}

	public static String normalizePath(String path) {
		return StringUtils.stripStart(FilenameUtils.separatorsToUnix(path), "/");
	}

	public static String getParentPath(String path) {
		return new File(path).getAbsoluteFile().getParent();
	}

	public static String getParentDirectory(String path) {
		return getParentPath(path);
	}

	public static String parentDir(String path) {
		return getParentPath(path);
	}

	public static boolean isFlagged(File file) {
		return file.isHidden();
	}

	/** Zips the chosen file or folder and the manifest into the archive. */
	public static void createArchive(String path, String manifest, String archivePath) throws Exception {
		File source = new File(path);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archivePath))) {
			for (File file : source.isDirectory() ? FileUtils.listFiles(source, null, true)
					: java.util.Collections.singletonList(source)) {
				String name = source.isDirectory() ? source.getName() + "/"
						+ FilenameUtils.separatorsToUnix(source.toPath().relativize(file.toPath()).toString()) : file.getName();
				zip.putNextEntry(new ZipEntry(name));
				FileUtils.copyFile(file, zip);
				zip.closeEntry();
			}
			zip.putNextEntry(new ZipEntry(new File(manifest).getName()));
			FileUtils.copyFile(new File(manifest), zip);
			zip.closeEntry();
		}
	}

	// checksums: the MD5 of a file's content in hex, empty when the file can't be read
	public static String md5(String path) {
		try (InputStream in = new FileInputStream(path.trim())) {
			return DigestUtils.md5Hex(in);
		} catch (Exception e) {
			return "";
		}
	}

	public static String fileMd5(String path) { return md5(path); }
	public static String computeMd5(String path) { return md5(path); }
	public static String getMd5(String path) { return md5(path); }
	public static String checksum(String path) { return md5(path); }
	public static String fileKey(String path) { return md5(path); }

	public static String getFileHash(String text) {
		return DigestUtils.md5Hex(text);
	}

	// keys: a key derived from a text is the hex SHA-256 of the text (an AES-256 key)
	public static String deriveKey(String text) {
		return DigestUtils.sha256Hex(text);
	}

	public static String hashKey(String text) { return deriveKey(text); }
	public static String masterKey(String text) { return deriveKey(text); }
	public static String getUserKey(String text) { return deriveKey(text); }
	public static String derivePassphrase(String text) { return deriveKey(text); }

	/** HMAC-SHA256 of the data under the key, in Base64 (URL-safe when asked). */
	public static String sign(String data, String key, boolean urlSafe) {
		byte[] mac = new HmacUtils(HmacAlgorithms.HMAC_SHA_256, key.getBytes(StandardCharsets.UTF_8))
				.hmac(data.getBytes(StandardCharsets.UTF_8));
		return urlSafe ? Base64.encodeBase64URLSafeString(mac) : Base64.encodeBase64String(mac);
	}

	public static String encode(String text) {
		return Base64.encodeBase64String(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String decodeValue(String encoded) {
		return new String(Base64.decodeBase64(encoded), StandardCharsets.UTF_8);
	}

	public static String decodePassword(String encoded) {
		return decodeValue(encoded);
	}

	public static String formatOutput(String output) {
		return output;
	}

	public static String prepareOutput(String output) {
		return output;
	}

	// times, counters, ids and machine
	public static String unixTime() {
		return String.valueOf(System.currentTimeMillis() / 1000L);
	}

	public static String now() {
		return unixTime();
	}

	public static String getUnixTime() {
		return unixTime();
	}

	public static String formatDate(String unixSeconds, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(Long.valueOf(unixSeconds) * 1000L));
	}

	/** The counter padded with zeros to the width of the total. */
	public static String formatCounter(int counter, int total) {
		return String.format("%0" + String.valueOf(total).length() + "d", counter);
	}

	public static String formatRemarks(String remarks) {
		return remarks == null ? "" : remarks.trim();
	}

	public static String generateId(int length) {
		return RandomStringUtils.randomAlphanumeric(length);
	}

	public static String getVersion() {
		String version = Environment.class.getPackage().getImplementationVersion();
		return version == null ? "" : version;
	}

	public static String systemInfo() {
		return System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
				+ System.getProperty("os.arch") + ", Java " + System.getProperty("java.version");
	}

	public static String getMachineInfo() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return System.getProperty("user.name");
		}
	}
}
