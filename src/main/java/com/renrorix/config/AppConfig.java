package com.renrorix.config;

import java.io.File;

import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import com.renrorix.i.Announcement;
import com.renrorix.i.UserProfile;
import com.renrorix.io.Environment;

/**
 * The programs' configuration. Each value starts from the setting of its own name (see
 * Environment.getSetting: system property, environment variable or the settings file), and the
 * programs' options, dialogs and jobs set it further at run time. A text setting that is absent is
 * empty, a number is 0 and a switch is off. API_HOST, API_PORT, API_PATH (and apiHost, apiUser,
 * apiToken) are the port and the connect and read timeouts that the API client is made with.
 */
public class AppConfig {

	public static int API_HOST = setting("API_HOST", 0);
	public static int API_PORT = setting("API_PORT", 0);
	public static int API_PATH = setting("API_PATH", 0);
	public static String AWS_BACKUP_FOLDER_NAME = setting("AWS_BACKUP_FOLDER_NAME", "");
	public static int AWS_CHUNK_SIZE = setting("AWS_CHUNK_SIZE", 0);
	public static String AWS_KEY_NAME = setting("AWS_KEY_NAME", "");
	public static String AWS_KEY_VALUE = setting("AWS_KEY_VALUE", "");
	public static String BASE_FOLDER_NAME = setting("BASE_FOLDER_NAME", "");
	public static String CONFIG_DIR = setting("CONFIG_DIR", "");
	public static String CURR_DIR = System.getProperty("user.dir");
	public static String DIR_SEP = File.separator;
	public static String REGION_NAME = setting("REGION_NAME", "");
	public static String ROOT_DIR = setting("ROOT_DIR", "");
	public static String SEP = setting("SEP", "/");
	public static String SEPARATOR = File.separator;
	public static String SHELL_MODE = setting("SHELL_MODE", "");
	public static String STATUS_SOURCE = setting("STATUS_SOURCE", "");
	public static UserProfile STORAGE_CONFIG = null;
	public static String UPLOAD_MODE = setting("UPLOAD_MODE", "");
	public static boolean USE_PUBLIC_KEY = Environment.isSet(setting("USE_PUBLIC_KEY", ""));
	public static String abortReason = setting("abortReason", "");
	public static String accessKey = setting("accessKey", "");
	public static String accessKeys = setting("accessKeys", "");
	public static Announcement announcement = null;
	public static int apiHost = setting("apiHost", 0);
	public static int apiToken = setting("apiToken", 0);
	public static int apiUser = setting("apiUser", 0);
	public static String appId = setting("appId", "");
	public static String appMode = setting("appMode", "");
	public static String appName = setting("appName", "");
	public static String appVersion = setting("appVersion", "");
	public static String authEndpoint = setting("authEndpoint", "");
	public static String authSource = setting("authSource", "");
	public static String baseDirectory = setting("baseDirectory", "");
	public static String basePath = setting("basePath", "");
	public static String bucketName = setting("bucketName", "");
	public static String builtOn = setting("builtOn", "");
	public static String clientId = setting("clientId", "");
	public static UserProfile cloudConfig = null;
	public static String cloudId = setting("cloudId", "");
	public static String cloudService = setting("cloudService", "");
	public static String cloudSetting = setting("cloudSetting", "");
	public static String configDir = setting("configDir", "");
	public static String configFile = setting("configFile", "");
	public static String configName = setting("configName", "");
	public static PoolingHttpClientConnectionManager connectionManager = null;
	public static String currentUser = setting("currentUser", "");
	public static String defaultServerType = setting("defaultServerType", "");
	public static String defaultSource = setting("defaultSource", "");
	public static String defaultUserName = setting("defaultUserName", "");
	public static String defaultUserPrefix = setting("defaultUserPrefix", "");
	public static boolean deleteOnExit = Environment.isSet(setting("deleteOnExit", ""));
	public static String destination = setting("destination", "");
	public static String errorDetails = "";
	public static String errorMessages = "";
	public static String family = setting("family", "");
	public static String fileSeparator = File.separator;
	public static String firstDetailValue = setting("firstDetailValue", "");
	public static boolean forceBasicTransfer = Environment.isSet(setting("forceBasicTransfer", ""));
	public static String homeDir = System.getProperty("user.home");
	public static String host = setting("host", "");
	public static String id = setting("id", "");
	public static String installPath = setting("installPath", "");
	public static String jarVersion = setting("jarVersion", "");
	public static String javaVersion = System.getProperty("java.version");
	public static String key = setting("key", "");
	public static long keySeed = setting("keySeed", 0);
	public static String localDir = setting("localDir", "");
	public static String localJobDir = setting("localJobDir", "");
	public static String logLevel = setting("logLevel", "");
	public static String logMode = setting("logMode", "");
	public static String loginId = setting("loginId", "");
	public static int maxRetries = setting("maxRetries", 0);
	public static String notFoundMessagePrefix = setting("notFoundMessagePrefix", "");
	public static String notifyMessage = setting("notifyMessage", "");
	public static String password = setting("password", "");
	public static String pathPrefix = setting("pathPrefix", "");
	public static String platform = setting("platform", "");
	public static String port = setting("port", "");
	public static String prefix = setting("prefix", "");
	public static String privateKey = setting("privateKey", "");
	public static String product = setting("product", "");
	public static String project = setting("project", "");
	public static String protocol = setting("protocol", "");
	public static boolean proxyEnabled = Environment.isSet(setting("proxyEnabled", ""));
	public static String proxyHost = setting("proxyHost", "");
	public static String proxyPassword = setting("proxyPassword", "");
	public static int proxyPort = setting("proxyPort", 0);
	public static String proxyUser = setting("proxyUser", "");
	public static String remoteJobIdOverride = setting("remoteJobIdOverride", "");
	public static String remoteRoot = setting("remoteRoot", "");
	public static String reportHost = setting("reportHost", "");
	public static int reportPort = setting("reportPort", 0);
	public static boolean restrictFileTypes = Environment.isSet(setting("restrictFileTypes", ""));
	public static int retries = setting("retries", 0);
	public static String rootPath = setting("rootPath", "");
	public static String runId = setting("runId", "");
	public static String secondDetailValue = setting("secondDetailValue", "");
	public static String secretKey = setting("secretKey", "");
	public static boolean sendPublicKey = Environment.isSet(setting("sendPublicKey", ""));
	public static String separator = setting("separator", "/");
	public static String serverAddress = setting("serverAddress", "");
	public static int serverPort = setting("serverPort", 0);
	public static String serverUrl = setting("serverUrl", "");
	public static String shortVersion = setting("shortVersion", "");
	public static String source = setting("source", "");
	public static String sourceOption = setting("sourceOption", "");
	public static String status335Message = setting("status335Message", "");
	public static String statusFile = setting("statusFile", "");
	public static String storage = setting("storage", "");
	public static UserProfile storageAccount = null;
	public static String storageHost = setting("storageHost", "");
	public static String storageKey = setting("storageKey", "");
	public static String storagePort = setting("storagePort", "");
	public static String storageProtocol = setting("storageProtocol", "");
	public static String storageRoot = setting("storageRoot", "");
	public static String storageType = setting("storageType", "");
	public static String storageUser = setting("storageUser", "");
	public static String sysInfoProvider = setting("sysInfoProvider", "");
	public static String systemProperty = setting("systemProperty", "");
	public static boolean testMode = Environment.isSet(setting("testMode", ""));
	public static String thirdDetailValue = setting("thirdDetailValue", "");
	public static int threadCount = setting("threadCount", 0);
	public static String timeout = setting("timeout", "");
	public static String title = setting("title", "");
	public static String toolName = setting("toolName", "");
	public static String transferHost = setting("transferHost", "");
	public static String transferMode = setting("transferMode", "");
	public static String transferPort = setting("transferPort", "");
	public static String transferProtocol = setting("transferProtocol", "");
	public static String transferRetries = setting("transferRetries", "");
	public static String transferTimeout = setting("transferTimeout", "");
	public static String transferUser = setting("transferUser", "");
	public static String uploadHost = setting("uploadHost", "");
	public static String uploadPassword = setting("uploadPassword", "");
	public static String uploadPort = setting("uploadPort", "");
	public static int uploadProtocol = setting("uploadProtocol", 0);
	public static String uploadUser = setting("uploadUser", "");
	public static boolean useBasicTransfer = Environment.isSet(setting("useBasicTransfer", ""));
	public static boolean useHttp = Environment.isSet(setting("useHttp", ""));
	public static String user = setting("user", "");
	public static String userId = setting("userId", "");
	public static String userName = setting("userName", "");
	public static UserProfile userProfile = null;
	public static boolean verbose = Environment.isSet(setting("verbose", ""));
	public static String version = setting("version", "");
	public static String workDir = setting("workDir", "");
	public static String wsToken = setting("wsToken", "");
	public static String wsUser = setting("wsUser", "");

	static String setting(String name, String absent) {
		String value = Environment.getSetting(name);
		return value == null ? absent : value;
	}

	static int setting(String name, int absent) {
		try {
			return Integer.parseInt(setting(name, "").trim());
		} catch (NumberFormatException e) {
			return absent;
		}
	}
}
