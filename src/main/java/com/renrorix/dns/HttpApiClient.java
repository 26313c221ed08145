/*
 * Sends one GET or form POST to a fixed host through Apache HttpClient, retrying up to
 * AppConfig.maxRetries times with a random pause between tries, and returns the response body as a
 * string or an error reply. sendGet and sendPost both funnel into execute, and a null suffix
 * argument is what selects POST. Each call builds a fresh client: through the proxy when AppConfig
 * enables one, otherwise on the shared AppConfig.connectionManager. Error replies take one of two
 * shapes, chosen by whether the configured path contains API_PATH_MARKER: an ApiCode or a Message.
 * Log and reply texts come from STRINGS, which the static initializer decodes once at class load.
 */
package com.renrorix.dns;

import com.google.gson.Gson;
import com.renrorix.config.AppConfig;
import com.renrorix.i.ApiCode;
import com.renrorix.i.Message;
import com.renrorix.jobs.ReportSender;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance holds one target (scheme, host, port, base path) and its timeouts. Every call
 * builds its own client and closes it before returning, so no open client is kept between calls.
 */
public class HttpApiClient {

	private String host;

	private int port;

	/**
	 * Milliseconds, passed to RequestConfig.setConnectTimeout. The constructor's 60000 default is
	 * always replaced by the argument.
	 */
	private int connectTimeout;

	/**
	 * Milliseconds. It is applied as the socket SO_TIMEOUT on the non-proxy client, and as the
	 * request socket timeout when a proxy is used.
	 */
	private int socketTimeout;

	/**
	 * Base path of every request. GET appends the caller's suffix to it, while POST uses it alone.
	 * It also decides the error-reply shape through API_PATH_MARKER.
	 */
	private String path;

	private String scheme;

	/**
	 * Static but reassigned by every constructor, so all instances share the logger set last. It
	 * stays null until the first instance is built.
	 */
	private static Logger logger;

	/**
	 * Rebuilt by each execute call and closed in its finally block. Afterward it still refers to
	 * the closed client.
	 */
	private CloseableHttpClient httpClient;

	private final int maxAttempts;

	/**
	 * Class-wide flag. The static initializer resets it to false, and the constructor reads it.
	 */
	private static boolean offline = false;

	/**
	 * Decoded texts, read by fixed index. Slots that neither decoded block reaches keep their fill
	 * value.
	 */
	private static final String[] STRINGS;

	private static final String METHOD_NAME;

	/**
	 * A base path containing this entry gets ApiCode-shaped error replies; any other path gets
	 * Message-shaped ones.
	 */
	private static final String API_PATH_MARKER;

	static{
		// Sized for indexes 0 to 68; 68 is the highest index execute reads.
		String[] decoded = new String[69];
		// Pre-filling means every later read gets a String rather than null, even if the two
		// blocks together fill fewer than 69 slots.
		java.util.Arrays.fill(decoded, "");
		setOffline(false);
		// The second block starts at the index the first returns, so the two blocks fill one
		// continuous run of the table.
		int count = decodeBlock("", '\u0014', 253, decoded, 0);
		decodeBlock("", '\u001b', 170, decoded, count);
		STRINGS = decoded;
		METHOD_NAME = STRINGS[0];
		API_PATH_MARKER = STRINGS[46];
	}

	// Decodes a block of length-prefixed entries into out from index start on; returns the next free index.
	private static int decodeBlock(String data, int firstLength, int blockKey, String[] out, int start) {
		int count = start;
		int segmentLength = firstLength;
		// pos starts one before the first entry because each pass begins with pos++, which on
		// later passes steps over the length char. For example, an entry of length 3 at 0 covers
		// chars 0 to 2, the next length sits at 3, and the next entry starts at 4.
		int pos = -1;
		while (true) {
			pos++;
			// Math.min clamps both ends, so a length that runs past the data yields a shorter
			// entry instead of an exception.
			char[] chars = data.substring(Math.min(pos, data.length()), Math.min(pos + segmentLength, data.length())).toCharArray();
			for (int idx = 0; idx < chars.length; idx++) {
				int positionKey;
				// The per-char key cycles through seven values by position within the entry and
				// restarts at each entry. It is XORed with the block key before being applied to
				// the char.
				switch (idx % 7) {
					case 0:
						positionKey = 40;
						break;
					case 1:
						positionKey = 236;
						break;
					case 2:
						positionKey = 236;
						break;
					case 3:
						positionKey = 112;
						break;
					case 4:
						positionKey = 25;
						break;
					case 5:
						positionKey = 76;
						break;
					default:
						positionKey = 182;
						break;
				}
				chars[idx] = (char) (chars[idx] ^ (blockKey ^ positionKey));
			}
			// intern makes equal decoded texts share one String instance.
			out[count++] = new String(chars).intern();
			pos += segmentLength;
			// Reaching the end right after an entry ends the block. The return value is the next
			// unused slot, where the caller's following block begins.
			if (pos >= data.length()) {
				return count;
			}
			// the char after each entry holds the length of the next one
			segmentLength = data.charAt(pos);
		}
	}

	/**
	 * Parameters are stored as given, with timeouts in milliseconds. When the class-wide offline
	 * flag is set, construction also hands ReportSender a new array of four empty slots.
	 */
	public HttpApiClient(String scheme, String host, int port, int connectTimeout, int socketTimeout, String path) {
		this.connectTimeout = 1000 * 60;
		this.socketTimeout = 1000 * 60;
		this.httpClient = null;
		this.maxAttempts = 10;
		this.scheme = scheme;
		this.host = host;
		this.port = port;
		this.path = path;
		this.connectTimeout = connectTimeout;
		this.socketTimeout = socketTimeout;
		logger = LoggerFactory.getLogger(getClass());
		if (isOffline()) {
			ReportSender.setInstances(new ReportSender[4]);
		}
	}

	/**
	 * params is appended to the base path to form the GET target, so an empty string requests the
	 * base path alone.
	 */
	public String sendGet(String params) {
		return execute(params, null);
	}

	/**
	 * Passing a null suffix is what selects POST inside execute. The list becomes a URL-encoded
	 * form body, set anew on each try.
	 */
	public String sendPost(List<NameValuePair> formparams) {
		return execute(null, formparams);
	}

	/**
	 * The parameter path shadows the field: it is the GET suffix, or null for POST, while
	 * this.path is the base path. The result is the body when one was read; otherwise the last
	 * error reply recorded, or null if nothing set one.
	 */
	private String execute(String path, List<NameValuePair> formparams) {
		String resp = null;
		StringBuilder strBuilder = null;
		boolean success = false;
		Gson gson = new Gson();
		HttpClientBuilder clientBuilder = HttpClientBuilder.create();
		HttpGet getRequest = null;
		HttpPost postRequest = null;
		// Counts from 1. A successful read sets it to maxRetries*10, which the check after the
		// loop uses as a success marker.
		int tries = 1;

		try {
			if (this.scheme.indexOf(STRINGS[15]) >= 0) {
				clientBuilder.setConnectionManager(AppConfig.connectionManager);
			}
			SocketConfig.Builder socketBuilder = SocketConfig.custom();
			SocketConfig socketConfig = socketBuilder.setSoTimeout(this.socketTimeout).build();
			RequestConfig.Builder requestBuilder = RequestConfig.custom();
			RequestConfig requestConfig = requestBuilder.setConnectTimeout(this.connectTimeout).build();
			// These defaults reach only the non-proxy client built from clientBuilder. The proxy
			// client gets its timeouts through rconfig on each request instead.
			clientBuilder.setDefaultRequestConfig(requestConfig).setDefaultSocketConfig(socketConfig);
			// Used only for GET, which goes to this host and port with a relative path. POST
			// builds an absolute URL that carries no port.
			HttpHost target = new HttpHost(this.host, this.port, this.scheme);
			FixedKeepAliveStrategy keepAlive = new FixedKeepAliveStrategy(this);
			// Proxy mode builds a standalone client with its own pool and the proxy credentials,
			// instead of using the shared AppConfig.connectionManager.
			if (AppConfig.proxyEnabled) {
				CredentialsProvider credsProvider = new BasicCredentialsProvider();
				credsProvider.setCredentials(new AuthScope(AppConfig.proxyHost, AppConfig.proxyPort), new UsernamePasswordCredentials(AppConfig.proxyUser, AppConfig.proxyPassword));
				this.httpClient = HttpClients.custom().setDefaultCredentialsProvider(credsProvider).setKeepAliveStrategy(keepAlive).build();
				HttpHost proxy = new HttpHost(AppConfig.proxyHost, AppConfig.proxyPort);
				RequestConfig rconfig = RequestConfig.custom().setProxy(proxy).setConnectTimeout(this.connectTimeout).setSocketTimeout(this.socketTimeout).build();
				if (path != null) {
					if (path.length() == 0) {
						getRequest = new HttpGet("" + this.path);
					}
					else {
						getRequest = new HttpGet("" + this.path + "" + path);
					}
					getRequest.setConfig(rconfig);
				}
				else {
					postRequest = new HttpPost(this.scheme + STRINGS[60] + this.host + this.path);
					postRequest.setConfig(rconfig);
				}
			}
			else {
				// setConnectionManagerShared(true) keeps the shared pool open when this client is
				// closed in the finally block, so later calls can reuse it.
				this.httpClient = clientBuilder.setConnectionManager(AppConfig.connectionManager).setConnectionManagerShared(true).setKeepAliveStrategy(keepAlive).build();
				if (path != null) {
					getRequest = new HttpGet("" + this.path + "" + path);
				}
				else {
					postRequest = new HttpPost(this.scheme + STRINGS[60] + this.host + this.path);
				}
			}

			// From here on exactly one of getRequest and postRequest is non-null, chosen by
			// whether path is null.
			if (path != null) {
				getRequest.setProtocolVersion(HttpVersion.HTTP_1_1);
			}
			else {
				postRequest.setProtocolVersion(HttpVersion.HTTP_1_1);
			}

			// If maxRetries is below 1 the loop never runs and nothing is sent. tries stays 1, no
			// give-up line is logged, and the method returns null.
			for (; tries <= AppConfig.maxRetries; tries++) {
				if (tries > 1) {
					logger.info(STRINGS[53], Integer.valueOf(tries));
					int maxDelay = 8;
					int minDelay = 2;
					// nextInt(7) yields 0 to 6, so the pause is 2 to 8 whole seconds, drawn afresh
					// before each try after the first.
					int randomNum = new Random().nextInt(maxDelay - minDelay + 1) + minDelay;
					try {
						logger.info(STRINGS[5], Integer.valueOf(randomNum));
						Thread.sleep(randomNum * 1000);
					}
					catch (InterruptedException ignored) {
						// an interrupted pause just retries right away
					}
					finally {
						logger.info(STRINGS[31]);
					}
				}

				CloseableHttpResponse response = null;
				try {
					if (path != null) {
						response = this.httpClient.execute(target, getRequest);
					}
					else {
						postRequest.setEntity(new UrlEncodedFormEntity(formparams));
						response = this.httpClient.execute(postRequest);
					}
					// The three status checks match text anywhere in the full status line
					// (version, code and reason). A match records an error reply but does not set
					// success or end the loop, so the next try runs and the last try's reply is
					// the one returned.
					if (response.getStatusLine().toString().contains(STRINGS[10])) {

						// ApiCode replies for these status errors are Base64-encoded JSON, unlike
						// the plain-JSON ApiCode replies built for exceptions further down.
						if (this.path.indexOf(API_PATH_MARKER) >= 0) {
							ApiCode apiCode = new ApiCode();
							apiCode.setCode(STRINGS[10]);
							apiCode.setData(STRINGS[32]);

							String json = gson.toJson(apiCode);
							logger.error(STRINGS[33]);
							resp = new String(Base64.encodeBase64(json.getBytes())).replace("", "");
						}
						else {
							Message msg = new Message();

							msg.setLevel(STRINGS[18]);
							msg.setMessage(STRINGS[32]);
							msg.setCode(STRINGS[10]);
							msg.setJobId("");
							msg.setAction(STRINGS[21]);

							resp = gson.toJson(msg);
							logger.error(STRINGS[57]);
						}
					}
					else if (response.getStatusLine().toString().contains(STRINGS[48])) {
						if (this.path.indexOf(API_PATH_MARKER) >= 0) {
							ApiCode apiCode = new ApiCode();
							apiCode.setCode(STRINGS[48]);
							apiCode.setData(STRINGS[64]);

							String json = gson.toJson(apiCode);
							resp = new String(Base64.encodeBase64(json.getBytes())).replace("", "");
							logger.error(STRINGS[6]);
						}
						else {
							Message msg = new Message();

							msg.setLevel(STRINGS[18]);
							msg.setMessage(STRINGS[20]);
							msg.setCode(STRINGS[48]);
							msg.setJobId("");
							msg.setAction(STRINGS[66]);

							resp = gson.toJson(msg);
							logger.error(STRINGS[45]);
						}
					}
					else if (response.getStatusLine().toString().contains(STRINGS[39])) {
						if (this.path.indexOf(API_PATH_MARKER) >= 0) {
							ApiCode apiCode = new ApiCode();
							apiCode.setData(STRINGS[25] + this.host + STRINGS[43]);
							apiCode.setCode(STRINGS[39]);
							String json = gson.toJson(apiCode);
							resp = new String(Base64.encodeBase64(json.getBytes())).replace("", "");

							logger.error(STRINGS[25] + this.host + STRINGS[43]);
						}
						else {
							Message msg = new Message();

							msg.setLevel(STRINGS[18]);
							msg.setMessage(STRINGS[25] + this.host + STRINGS[37]);
							msg.setCode(STRINGS[39]);
							msg.setJobId("");
							msg.setAction(STRINGS[61]);

							resp = gson.toJson(msg);

							logger.error(STRINGS[25] + this.host + STRINGS[37]);
						}
					}
					else {
						success = true;
					}

					// The whole body is gathered in memory in 1024-byte chunks and decoded once as
					// UTF-8. A multi-byte character split across two chunks therefore still
					// decodes correctly.
					if (success) {
						HttpEntity entity = response.getEntity();

						byte[] buffer = new byte[1024];

						if (entity != null) {
							InputStream input = entity.getContent();
							try {
								BufferedInputStream bis = new BufferedInputStream(input);

								strBuilder = new StringBuilder();
								ByteArrayOutputStream body = new ByteArrayOutputStream();
								int bytesRead = 0;
								while ((bytesRead = bis.read(buffer)) != -1) {
									body.write(buffer, 0, bytesRead);
								}
								strBuilder.append(new String(body.toByteArray(), StandardCharsets.UTF_8));
								// body read: push the counter past the limit to end the retry loop
								tries = AppConfig.maxRetries * 10;
							}
							catch (IOException e) {
								if (strBuilder == null) {
									logger.error(STRINGS[3]);
								}
								else {
									logger.error(STRINGS[26], strBuilder.toString());
									// a partial body is no answer: the error below or a later try's answer is returned
									strBuilder = null;
								}
								if (input == null) {
									logger.error(STRINGS[54]);
								}
								else {
									try {
										// available() probes whether the stream is still usable.
										// Only if it also throws is the original exception logged
										// with its stack trace.
										input.available();
										logger.error(STRINGS[50]);
									}
									catch (IOException availableError) {
										logger.error(STRINGS[47], e.getMessage(), e);
									}
								}
								if (this.path.indexOf(API_PATH_MARKER) >= 0) {
									ApiCode apiCode = new ApiCode();
									apiCode.setCode(STRINGS[52]);
									apiCode.setData(ExceptionUtils.getStackTrace(e));
									resp = gson.toJson(apiCode);
								}
								else {
									Message msg = new Message();

									msg.setLevel(STRINGS[18]);
									msg.setMessage(ExceptionUtils.getStackTrace(e));
									msg.setCode(STRINGS[41]);
									msg.setJobId("");
									msg.setAction(STRINGS[66]);

									resp = gson.toJson(msg);
								}

								logger.error(STRINGS[14], e.getMessage(), e);
							}
							catch (RuntimeException e) {
								(getRequest != null ? getRequest : postRequest).abort();
								// The abort just above drops the connection rather than returning
								// it to the pool. As with the IOException case, the loop is not
								// ended, so another try follows if any remain.
								if (this.path.indexOf(API_PATH_MARKER) >= 0) {
									ApiCode apiCode = new ApiCode();
									apiCode.setCode(STRINGS[55]);
									apiCode.setData(ExceptionUtils.getStackTrace(e));
									resp = gson.toJson(apiCode);
								}
								else {
									Message msg = new Message();

									msg.setLevel(STRINGS[18]);
									msg.setMessage(ExceptionUtils.getStackTrace(e));
									msg.setCode(STRINGS[41]);
									msg.setJobId("");
									msg.setAction(STRINGS[66]);

									resp = gson.toJson(msg);
								}

								logger.error(STRINGS[12], e.getMessage(), e);
							}
							catch (Exception e) {
								(getRequest != null ? getRequest : postRequest).abort();
								if (this.path.indexOf(API_PATH_MARKER) >= 0) {
									ApiCode apiCode = new ApiCode();
									apiCode.setCode(STRINGS[49]);
									apiCode.setData(ExceptionUtils.getStackTrace(e));
									resp = gson.toJson(apiCode);
								}
								else {
									Message msg = new Message();

									msg.setLevel(STRINGS[18]);
									msg.setMessage(ExceptionUtils.getStackTrace(e));
									msg.setCode(STRINGS[41]);
									msg.setJobId("");
									msg.setAction(STRINGS[66]);

									resp = gson.toJson(msg);
								}

								logger.error(STRINGS[17], e.getMessage(), e);
							}
							finally {
								// A failure closing the stream replaces resp with a close-error
								// reply even after a full read. The outer finally still returns
								// the body, because strBuilder is set by then.
								try {
									if (input != null) {
										input.close();
									}
								}
								catch (Exception e) {
									if (this.path.indexOf(API_PATH_MARKER) >= 0) {
										ApiCode apiCode = new ApiCode();
										apiCode.setCode(STRINGS[13]);
										apiCode.setData(ExceptionUtils.getStackTrace(e));
										resp = gson.toJson(apiCode);
									}
									else {
										Message msg = new Message();

										msg.setLevel(STRINGS[18]);
										msg.setMessage(ExceptionUtils.getStackTrace(e));
										msg.setCode(STRINGS[41]);
										msg.setJobId("");
										msg.setAction(STRINGS[66]);

										resp = gson.toJson(msg);
									}

									logger.error(STRINGS[17], e.getMessage(), e);
								}
							}
						}
						else {
							// no body to read: the answer is complete
							tries = AppConfig.maxRetries * 10;
						}

						if (entity != null) {
							entity.getContent().close();
						}
					}

				} catch (SSLHandshakeException e) {
					// Handshake failures always get a Message reply, whatever the path, holding
					// only the exception text.
					Message msg = new Message();

					msg.setLevel(STRINGS[18]);
					msg.setMessage(e.getMessage());
					msg.setCode(STRINGS[41]);
					msg.setJobId("");
					msg.setAction(STRINGS[66]);

					resp = gson.toJson(msg);
					logger.error(STRINGS[30], e.getMessage());
				} catch (SocketTimeoutException e) {
					// These four network failures put the try number into the Message text, so the
					// reply shows how far the retries got. None of them ends the loop.
					if (this.path.indexOf(API_PATH_MARKER) >= 0) {
						ApiCode apiCode = new ApiCode();
						apiCode.setCode(STRINGS[42]);
						apiCode.setData(ExceptionUtils.getStackTrace(e));
						resp = gson.toJson(apiCode);
					}
					else {
						Message msg = new Message();

						msg.setLevel(STRINGS[18]);
						msg.setMessage(STRINGS[22] + tries);
						msg.setCode(STRINGS[41]);
						msg.setJobId("");
						msg.setAction(STRINGS[66]);

						resp = gson.toJson(msg);
					}

					logger.warn(STRINGS[40], METHOD_NAME, Integer.valueOf(tries));
				} catch (ConnectTimeoutException e) {
					if (this.path.indexOf(API_PATH_MARKER) >= 0) {
						ApiCode apiCode = new ApiCode();
						apiCode.setCode(STRINGS[11]);
						apiCode.setData(ExceptionUtils.getStackTrace(e));
						resp = gson.toJson(apiCode);
					}
					else {
						Message msg = new Message();

						msg.setLevel(STRINGS[18]);
						msg.setMessage(STRINGS[34] + tries);
						msg.setCode(STRINGS[41]);
						msg.setJobId("");
						msg.setAction(STRINGS[66]);

						resp = gson.toJson(msg);
					}

					logger.warn(STRINGS[67], METHOD_NAME, Integer.valueOf(tries));
				} catch (UnknownHostException e) {
					if (this.path.indexOf(API_PATH_MARKER) >= 0) {
						ApiCode apiCode = new ApiCode();
						apiCode.setCode(STRINGS[28]);
						apiCode.setData(ExceptionUtils.getStackTrace(e));
						resp = gson.toJson(apiCode);
					}
					else {
						Message msg = new Message();

						msg.setLevel(STRINGS[18]);
						msg.setMessage(STRINGS[62] + tries);
						msg.setCode(STRINGS[41]);
						msg.setJobId("");
						msg.setAction(STRINGS[66]);

						resp = gson.toJson(msg);
					}

					logger.error(STRINGS[36], METHOD_NAME, Integer.valueOf(tries));
				} catch (HttpHostConnectException e) {
					if (this.path.indexOf(API_PATH_MARKER) >= 0) {
						ApiCode apiCode = new ApiCode();
						apiCode.setCode(STRINGS[38]);
						apiCode.setData(ExceptionUtils.getStackTrace(e));
						resp = gson.toJson(apiCode);
					}
					else {
						Message msg = new Message();

						msg.setLevel(STRINGS[18]);
						msg.setMessage(STRINGS[19] + tries);
						msg.setCode(STRINGS[41]);
						msg.setJobId("");
						msg.setAction(STRINGS[66]);

						resp = gson.toJson(msg);
					}

					logger.error(STRINGS[51], METHOD_NAME, Integer.valueOf(tries));
				} catch (Exception e) {
					// Anything else thrown inside a try lands here, including other IOExceptions
					// such as ClientProtocolException. The outer handlers below therefore only see
					// failures from outside this block.
					Message msg = new Message();

					msg.setLevel(STRINGS[18]);
					msg.setMessage(ExceptionUtils.getStackTrace(e));
					msg.setCode(STRINGS[41]);
					msg.setJobId("");
					msg.setAction(STRINGS[66]);

					resp = gson.toJson(msg);

					logger.error(STRINGS[17], e.getMessage(), e);
				}
				finally {
					// Closing the response returns its connection to the pool. An IOException here
					// escapes the loop to the outer catches and ends all further tries.
					if (response != null) {
						response.close();
					}
				}
			}

			// Worked case with maxRetries 3: success on try 2 sets tries to 30, the loop's
			// increment makes it 31, and nothing is logged. Three failed tries leave tries at 4,
			// which is below 30, so the give-up line is logged.
			if (tries < AppConfig.maxRetries * 10) {
				logger.info(STRINGS[23]);
			}
		} catch (ClientProtocolException e) {
			// The outer handlers run at most once per call, for failures in setup, in the retry
			// pause or in closing a response. They end all further tries.
			if (this.path.indexOf(API_PATH_MARKER) >= 0) {
				ApiCode apiCode = new ApiCode();
				apiCode.setCode(STRINGS[24]);
				apiCode.setData(ExceptionUtils.getStackTrace(e));
				resp = gson.toJson(apiCode);
			}
			else {
				Message msg = new Message();

				msg.setLevel(STRINGS[18]);
				msg.setMessage(ExceptionUtils.getStackTrace(e));
				msg.setCode(STRINGS[41]);
				msg.setJobId("");
				msg.setAction(STRINGS[66]);

				resp = gson.toJson(msg);
			}

			logger.error(STRINGS[7], e.getMessage(), e);
		} catch (HttpHostConnectException e) {
			if (this.path.indexOf(API_PATH_MARKER) >= 0) {
				// Compares the failed host against the proxy, so the reply can name the proxy
				// rather than the target when a proxy is enabled.
				if (e.getHost().toString().contains(AppConfig.proxyHost) && AppConfig.proxyEnabled) {
					ApiCode apiCode = new ApiCode();
					apiCode.setData(STRINGS[35]);
					apiCode.setCode(STRINGS[44]);
					resp = gson.toJson(apiCode);
					logger.error(STRINGS[9]);
				}
				else {
					ApiCode apiCode = new ApiCode();
					apiCode.setCode(STRINGS[2]);
					apiCode.setData(ExceptionUtils.getStackTrace(e));
					resp = gson.toJson(apiCode);
					logger.error(STRINGS[25] + this.host + STRINGS[27]);
				}
			}
			else {
				if (e.getHost().toString().contains(AppConfig.proxyHost) && AppConfig.proxyEnabled) {
					Message msg = new Message();

					msg.setLevel(STRINGS[18]);
					msg.setMessage(STRINGS[35]);
					msg.setCode(STRINGS[41]);
					msg.setJobId("");
					msg.setAction(STRINGS[29]);

					resp = gson.toJson(msg);
					logger.error(STRINGS[9]);
				}
				else {
					Message msg = new Message();

					msg.setLevel(STRINGS[18]);
					msg.setMessage(STRINGS[25] + this.host + STRINGS[27]);
					msg.setCode(STRINGS[41]);
					msg.setJobId("");
					msg.setAction(STRINGS[61]);

					resp = gson.toJson(msg);
					logger.error(STRINGS[25] + this.host + STRINGS[27]);
				}
			}
		} catch (ConnectException e) {
			// HttpHostConnectException extends ConnectException and is caught above, so only the
			// other connection failures reach this handler.
			if (this.path.indexOf(API_PATH_MARKER) >= 0) {
				ApiCode apiCode = new ApiCode();
				apiCode.setCode(STRINGS[63]);
				apiCode.setData(ExceptionUtils.getStackTrace(e));
				resp = gson.toJson(apiCode);
				logger.error(STRINGS[8], apiCode.getCode(), apiCode.getData());
			}
			else {
				Message msg = new Message();

				msg.setLevel(STRINGS[18]);
				msg.setMessage(STRINGS[25] + this.host + STRINGS[4]);
				msg.setCode(STRINGS[41]);
				msg.setJobId("");
				msg.setAction(STRINGS[66]);

				resp = gson.toJson(msg);
				logger.error(STRINGS[25] + this.host + STRINGS[4]);
			}
		} catch (SocketTimeoutException e) {
			if (this.path.indexOf(API_PATH_MARKER) >= 0) {
				ApiCode apiCode = new ApiCode();
				apiCode.setCode(STRINGS[59]);
				apiCode.setData(ExceptionUtils.getStackTrace(e));
				resp = gson.toJson(apiCode);
				logger.error(STRINGS[8], apiCode.getCode(), apiCode.getData());
			}
			else {
				Message msg = new Message();

				msg.setLevel(STRINGS[18]);
				msg.setMessage(STRINGS[25] + this.host + STRINGS[16]);
				msg.setCode(STRINGS[41]);
				msg.setJobId("");
				msg.setAction(STRINGS[66]);

				resp = gson.toJson(msg);
				logger.error(STRINGS[25] + this.host + STRINGS[16]);
			}
		} catch (SocketException e) {
			if (this.path.indexOf(API_PATH_MARKER) >= 0) {
				ApiCode apiCode = new ApiCode();
				apiCode.setCode(STRINGS[58]);
				apiCode.setData(ExceptionUtils.getStackTrace(e));
				resp = gson.toJson(apiCode);
				logger.error(STRINGS[8], apiCode.getCode(), apiCode.getData());
			}
			else {
				Message msg = new Message();

				msg.setLevel(STRINGS[18]);
				msg.setMessage(STRINGS[68] + e.getMessage());
				msg.setCode(STRINGS[41]);
				msg.setJobId("");
				msg.setAction(STRINGS[66]);

				resp = gson.toJson(msg);
			}
		} catch (IOException e) {
			if (this.path.indexOf(API_PATH_MARKER) >= 0) {
				ApiCode apiCode = new ApiCode();
				apiCode.setCode(STRINGS[65]);
				apiCode.setData(ExceptionUtils.getStackTrace(e));
				resp = gson.toJson(apiCode);
				logger.error(STRINGS[8], apiCode.getCode(), apiCode.getData());
			}
			else {
				Message msg = new Message();

				msg.setLevel(STRINGS[18]);
				msg.setMessage(ExceptionUtils.getStackTrace(e));
				msg.setCode(STRINGS[41]);
				msg.setJobId("");
				msg.setAction(STRINGS[66]);

				resp = gson.toJson(msg);
				logger.error(STRINGS[14], e.getMessage(), e);
			}
		} catch (Exception e) {
			if (this.path.indexOf(API_PATH_MARKER) >= 0) {
				ApiCode apiCode = new ApiCode();
				apiCode.setCode(STRINGS[56]);
				apiCode.setData(ExceptionUtils.getStackTrace(e));
				resp = gson.toJson(apiCode);
				logger.error(STRINGS[8], apiCode.getCode(), apiCode.getData());
				logger.error(STRINGS[17], e.getMessage(), e);
			}
			else {
				Message msg = new Message();

				msg.setLevel(STRINGS[18]);
				msg.setMessage(ExceptionUtils.getStackTrace(e));
				msg.setCode(STRINGS[41]);
				msg.setJobId("");
				msg.setAction(STRINGS[66]);

				resp = gson.toJson(msg);
				logger.error(STRINGS[17], e.getMessage(), e);
			}
		} finally {
			try {
				// A read body overrides any error reply set earlier, such as one from closing a
				// response. A failure while closing the client below still replaces it.
				if (strBuilder != null) {
					resp = strBuilder.toString();
				}

				if (this.httpClient != null) {
					// Closing the non-proxy client leaves the shared pool open because that client
					// was built as shared. Closing the proxy client also closes its private pool.
					this.httpClient.close();
				}

				if (AppConfig.connectionManager != null) {
					// An idle time of zero closes every idle pooled connection, so none stays open
					// in the shared pool after the call.
					AppConfig.connectionManager.closeIdleConnections(0L, TimeUnit.SECONDS);
					AppConfig.connectionManager.closeExpiredConnections();
				}
			}
			catch (Exception e) {
				if (this.path.indexOf(API_PATH_MARKER) >= 0) {
					ApiCode apiCode = new ApiCode();
					apiCode.setCode(STRINGS[1]);
					apiCode.setData(ExceptionUtils.getStackTrace(e));
					resp = gson.toJson(apiCode);
				}
				else {
					Message msg = new Message();

					msg.setLevel(STRINGS[18]);
					msg.setMessage(ExceptionUtils.getStackTrace(e));
					msg.setCode(STRINGS[41]);
					msg.setJobId("");
					msg.setAction(STRINGS[66]);

					resp = gson.toJson(msg);
				}

				logger.error(STRINGS[17], e.getMessage(), e);
			}
		}
		return resp;
	}

	/**
	 * Affects every instance. Only instances constructed while it is true make the ReportSender
	 * call.
	 */
	public static void setOffline(boolean offline) {
		HttpApiClient.offline = offline;
	}

	public static boolean isOffline() {
		return HttpApiClient.offline;
	}

	public static boolean isOnline() {
		return !isOffline();
	}

}
