package com.renrorix.license;

import com.google.gson.Gson;
import com.renrorix.config.AppConfig;
import com.renrorix.io.Environment;
import com.renrorix.i.Evaluation;
import com.renrorix.i.Message;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.hyperic.sigar.CpuInfo;
import org.hyperic.sigar.Sigar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbstractActivator {
    private static Logger log;

    private Evaluation evaluation;
    private Evaluation report = new Evaluation();
    private static final String type;
    private static final String licenseTypes;
    private static final String productName;
    private int connectTimeout, socketTimeout;
    protected static final String defaultResult;
    private static int[] flags;
    private static final String[] strings;

    public AbstractActivator() {
        log = LoggerFactory.getLogger(getClass());
    }

    public AbstractActivator(Evaluation evaluation) {
        this.evaluation = evaluation;
        log = LoggerFactory.getLogger(getClass());
        populateReport();
    }

    public Evaluation getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(Evaluation evaluation) {
        this.evaluation = evaluation;
    }

    /** Name, version and architecture of the operating system. */
    protected String getOs() {
        return System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch");
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    private void populateReport() {
        report.setUser(evaluation.getUser());
        report.setEmail(evaluation.getEmail());
        report.setOrganisation(evaluation.getOrganisation());
        report.setProduct_features(evaluation.getProduct_features());
        report.setMac_address(evaluation.getMac_address());
        report.setUserId(AppConfig.userId);
        report.setVersion(AppConfig.version);
        report.setJavaVersion(AppConfig.javaVersion);
        report.setLicense_types(licenseTypes);
        report.setType(type);
        report.setProduct_name(productName);
    }

    protected String resolveLicenseSource() {
        return Environment.check(AppConfig.sourceOption) ? strings[12] : strings[32];
    }

    protected int getCpuCount() {
        int cores = 1;
        Sigar sigar = new Sigar();
        try {
            CpuInfo[] infoList = sigar.getCpuInfoList();
            cores = infoList[0].getTotalCores();
        }
        catch (Exception e) {
            log.error(strings[4], e.getMessage(), e);
        }
        return cores;
    }

    protected String fetchContent(String url) {
        String line = defaultResult;
        BufferedReader reader = null;

        try {
            log.info(strings[14], url);
            URLConnection connection = (new URL(url)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            // only the last line of the response is kept
            String next;
            while ((next = reader.readLine()) != null) {
                line = next;
            }
        }
        catch (SocketTimeoutException e) {
            ;
        }
        catch (Exception e) {
            if (url.contains(strings[42])) {
                log.info(strings[28], url);
                line = strings[2];
            } else {
                log.error(strings[4], e.getMessage(), e);
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (Exception e) {
                    log.error(strings[4], e.getMessage(), e);
                }
            }
        }
        log.info(strings[33], line);
        return line;
    }

    protected String fetchAsJson(String url) {
        StringBuilder buffered = null;
        String result = null;
        String userAgent = strings[3];
        HttpResponse response = null;
        CloseableHttpClient httpclient = null;
        Message msg = null;

        try {
            SocketConfig socketConfig = SocketConfig.custom().setSoTimeout(socketTimeout).build();
            RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(connectTimeout).build();
            httpclient = HttpClientBuilder.create().setUserAgent(userAgent).setDefaultRequestConfig(requestConfig).setDefaultSocketConfig(socketConfig).build();
            log.debug(strings[27], url);
            HttpGet httpget = new HttpGet(url);

            try {
                response = httpclient.execute(httpget);
            }
            catch (Exception ex) {
                response = null;
            }

            if (response != null) {
                HttpEntity entity = response.getEntity();
                BufferedInputStream bis = null;
                byte[] buffer = new byte[1024];
                if (entity != null) {
                    InputStream instream = entity.getContent();

                    try {
                        int readCount = 0;
                        bis = new BufferedInputStream(instream);

                        for (buffered = new StringBuilder(); (readCount = bis.read(buffer)) != -1; buffered.append(new String(buffer, 0, readCount))) {
                            log.info(strings[20], readCount, Integer.valueOf(buffered.length()));
                        }
                    }
                    catch (IOException e) {
                        if (buffered == null) {
                            log.error(strings[13]);
                        } else {
                            log.error(strings[36], buffered.toString());
                        }
                        if (instream == null) {
                            log.error(strings[9]);
                        } else {
                            try {
                                instream.available();
                                log.error(strings[11]);
                            }
                            catch (IOException ex) {
                                log.error(strings[38], e.getMessage(), e);
                            }
                        }
                        msg = new Message();
                        msg.setLevel(strings[17]);
                        msg.setMessage(new String(Base64.encodeBase64((strings[5] + url).getBytes())).replace("", ""));
                        msg.setCode(strings[39]);
                        msg.setJobId("");
                        msg.setAction(strings[15]);
                        result = (new Gson()).toJson(msg);
                        log.error(strings[25], e.getMessage(), e);
                    }
                    catch (RuntimeException e) {
                        httpget.abort();
                        msg = new Message();
                        msg.setLevel(strings[17]);
                        msg.setMessage(new String(Base64.encodeBase64((strings[5] + url).getBytes())).replace("", ""));
                        msg.setCode(strings[41]);
                        msg.setJobId("");
                        msg.setAction(strings[15]);
                        result = (new Gson()).toJson(msg);
                        log.error(strings[24], e.getMessage(), e);
                    }
                    catch (Exception e) {
                        httpget.abort();
                        msg = new Message();
                        msg.setLevel(strings[17]);
                        msg.setMessage(new String(Base64.encodeBase64((strings[5] + url).getBytes())).replace("", ""));
                        msg.setCode(strings[29]);
                        msg.setJobId("");
                        msg.setAction(strings[15]);
                        result = (new Gson()).toJson(msg);
                        log.error(strings[4], e.getMessage(), e);
                    }
                    finally {
                        try {
                            instream.close();
                        }
                        catch (Exception e) {
                            msg = new Message();
                            msg.setLevel(strings[17]);
                            msg.setMessage(new String(Base64.encodeBase64((strings[5] + url).getBytes())).replace("", ""));
                            msg.setCode(strings[10]);
                            msg.setJobId("");
                            msg.setAction(strings[15]);
                            result = (new Gson()).toJson(msg);
                            log.error(strings[4], e.getMessage(), e);
                        }

                    }
                }
            } else {
                msg = new Message();
                msg.setLevel(strings[17]);
                msg.setMessage(new String(Base64.encodeBase64((strings[5] + url).getBytes())).replace("", ""));
                msg.setCode(strings[31]);
                msg.setJobId("");
                msg.setAction(strings[15]);
                result = (new Gson()).toJson(msg);
            }
        }
        catch (ClientProtocolException e) {
            msg = new Message();
            msg.setLevel(strings[17]);
            msg.setMessage(new String(Base64.encodeBase64((strings[5] + url).getBytes())).replace("", ""));
            msg.setCode(strings[0]);
            msg.setJobId("");
            msg.setAction(strings[15]);
            result = (new Gson()).toJson(msg);
        }
        catch (UnknownHostException e) {
            msg = new Message();
            msg.setLevel(strings[17]);
            msg.setMessage(new String(Base64.encodeBase64((strings[5] + url).getBytes())).replace("", ""));
            msg.setCode(strings[19]);
            msg.setJobId("");
            msg.setAction(strings[15]);
            result = (new Gson()).toJson(msg);
            log.error(strings[21], e.getMessage(), e);
        }
        catch (HttpHostConnectException e) {
            msg = new Message();
            msg.setLevel(strings[17]);
            msg.setMessage(new String(Base64.encodeBase64((strings[5] + url).getBytes())).replace("", ""));
            msg.setCode(strings[40]);
            msg.setJobId("");
            msg.setAction(strings[15]);
            result = (new Gson()).toJson(msg);
            log.error(strings[34]);
        }
        catch (ConnectException e) {
            msg = new Message();
            msg.setLevel(strings[17]);
            msg.setMessage(new String(Base64.encodeBase64((strings[5] + url).getBytes())).replace("", ""));
            msg.setCode(strings[16]);
            msg.setJobId("");
            msg.setAction(strings[15]);
            result = (new Gson()).toJson(msg);
            log.error(strings[22]);
        }
        catch (SocketTimeoutException e) {
            e.printStackTrace();
            msg = new Message();
            msg.setLevel(strings[17]);
            msg.setMessage(new String(Base64.encodeBase64((strings[5] + url).getBytes())).replace("", ""));
            msg.setCode(strings[37]);
            msg.setJobId("");
            msg.setAction(strings[15]);
            result = (new Gson()).toJson(msg);
            log.error(strings[1]);
        }
        catch (SocketException e) {
            msg = new Message();
            msg.setLevel(strings[17]);
            msg.setMessage(new String(Base64.encodeBase64((strings[5] + url).getBytes())).replace("", ""));
            msg.setCode(strings[18]);
            msg.setJobId("");
            msg.setAction(strings[15]);
            result = (new Gson()).toJson(msg);
        }
        catch (IOException e) {
            msg = new Message();
            msg.setLevel(strings[17]);
            msg.setCode(strings[23]);
            msg.setJobId("");
            msg.setAction(strings[15]);
            result = (new Gson()).toJson(msg);
            log.error(strings[25], e.getMessage(), e);
        }
        catch (Exception e) {
            msg = new Message();
            msg.setLevel(strings[17]);
            msg.setMessage(new String(Base64.encodeBase64((strings[5] + url).getBytes())).replace("", ""));
            msg.setCode(strings[8]);
            msg.setJobId("");
            msg.setAction(strings[15]);
            result = (new Gson()).toJson(msg);
            log.error(strings[4], e.getMessage(), e);
        } finally {
            try {
                // content that was read takes precedence over an error message
                if (buffered != null) {
                    result = buffered.toString();
                }

                if (httpclient != null) {
                    httpclient.close();
                }
            }
            catch (Exception e) {
                msg = new Message();
                msg.setLevel(strings[17]);
                msg.setMessage(new String(Base64.encodeBase64((strings[5] + url).getBytes())).replace("", ""));
                msg.setCode(strings[30]);
                msg.setJobId("");
                msg.setAction(strings[15]);
                result = (new Gson()).toJson(msg);
                log.error(strings[4], e.getMessage(), e);
            }

        }

        return result;
    }

    public Evaluation getReport() {
        return report;
    }

    public void setReport(Evaluation report) {
        this.report = report;
    }

    public static void setFlags(int[] flags) {
        AbstractActivator.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }

    private static Exception wrapException(Exception exception) {
        return exception;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    // Decodes the string table: two encoded sources, each split into length-prefixed chunks
    static {
        String[] decoded = new String[43];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        setFlags(null);
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 74;
        int mode = -1;
        pos++;
        String chunk = data.substring(Math.min(pos, data.length()), Math.min(pos + chunkLength, data.length()));
        while (true) {
            char[] chars = chunk.toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 232;
                        break;
                    case 1:
                        mask = 196;
                        break;
                    case 2:
                        mask = 231;
                        break;
                    case 3:
                        mask = 213;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 180;
                        break;
                    default:
                        mask = 202;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                if (mode != 0) {
                    key = 74;
                }
            } else if (mode == 0) {
                break;
            } else {
                data = "";
                dataLength = "".length();
                chunkLength = '\u0004';
                pos = -1;
                key = 218;
                mode = 0;
            }
            pos++;
            chunk = data.substring(Math.min(pos, data.length()), Math.min(pos + chunkLength, data.length()));
        }
        strings = decoded;
        licenseTypes = strings[7];
        productName = strings[35];
        type = strings[26];
        defaultResult = strings[6];
    }
}
