package com.renrorix.jobs;

import com.renrorix.login.AuthParams;
import com.renrorix.config.AppConfig;
import com.renrorix.error.TimeoutException;
import com.renrorix.i.FileTransfer;
import com.renrorix.i.PayLoad;
import com.renrorix.file.conditional.ConditionalFileCopier;
import com.renrorix.file.copy.FileCopier;
import com.renrorix.transfer.cloud.handler.UploadHandler;
import com.renrorix.c.sftp.progress.SftpTransfer;
import com.renrorix.storage.file.FileStore;
import com.renrorix.transfer.BaseJob;
import com.renrorix.verify.ConnectionVerifier;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportSender extends BaseJob
{
    private String endPoint = null;
    private String applicationKey = null;
    private String accessKey = null;
    private PayLoad payLoad = null;
    private long startTime;
    private static Logger log;
    private static ReportSender[] instances;
    private static final String[] strings;

    public void setEndpoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getEndpoint() {
        return endPoint;
    }

    public void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setPayload(PayLoad payLoad) {
        this.payLoad = payLoad;
    }

    public PayLoad getPayload() {
        return payLoad;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public ReportSender(String endPoint, String applicationKey, String accessKey, PayLoad payload, String softwareVersion)
    {
        super(endPoint, applicationKey, accessKey, payload, softwareVersion);
        int state = FileTransfer.getInitState();
        this.endPoint = endPoint;
        this.applicationKey = applicationKey;
        this.accessKey = accessKey;
        this.payLoad = payload;

        init(softwareVersion);

        if (state != 0) {
            setInstances(new ReportSender[5]);
        }
    }

    private void init(String softwareVersion)
    {
        log = LoggerFactory.getLogger(getClass());

        payLoad.setSoftwareVersion(softwareVersion);

        startTime = System.currentTimeMillis() / 1000;
    }

    protected boolean sendReport(String buildVersion, String userKey, String keyFile, String host, String port, String user, String pass, String reportData, String protocol, int connectTimeOut, int timeout)
    {
        boolean status = false;
        // shared transfer state; a non-zero value changes the flow below
        int state = FileTransfer.getInitState();
        ConnectionVerifier fileTransfer = null;
        HashMap<String, String> configParameters = new HashMap<>();

        try
        {
            if (AppConfig.transferMode.equalsIgnoreCase(strings[18])) {
                fileTransfer = new FileCopier();
            } else if (AppConfig.transferMode.equalsIgnoreCase(strings[22])) {
                fileTransfer = new ConditionalFileCopier();
            } else if (AppConfig.transferMode.equalsIgnoreCase(strings[32])) {
                log.info(strings[29], AppConfig.userName);
                fileTransfer = new SftpTransfer();
                configParameters.put(strings[5], AppConfig.serverAddress);
                configParameters.put(strings[1], String.valueOf(AppConfig.serverPort));
                configParameters.put(strings[4], AppConfig.userName);
                configParameters.put(strings[28], AppConfig.baseDirectory + AppConfig.fileSeparator + strings[17] + AppConfig.fileSeparator + strings[0]);
            } else {
                if (com.renrorix.io.Environment.isManagedMode() || (!StringUtils.isBlank(host) && !StringUtils.isBlank(port) && !StringUtils.isBlank(user) && !StringUtils.isBlank(pass))) {
                    if (com.renrorix.io.Environment.isFileStoreMode() || protocol.equalsIgnoreCase(strings[6]) || protocol.equalsIgnoreCase(strings[25])) {
                        fileTransfer = new FileStore();
                        log.info(strings[12], buildVersion);
                        log.info(strings[31], userKey);
                    } else if (com.renrorix.io.Environment.isWebServiceMode() || protocol.equalsIgnoreCase(strings[3])) {
                        fileTransfer = new UploadHandler();
                        log.info(strings[13], buildVersion);
                        log.info(strings[19], userKey);
                        configParameters.put(strings[9], reportData);
                    }

                    configParameters.put(strings[23], host);
                    configParameters.put(strings[16], port);
                    configParameters.put(strings[10], user);
                    configParameters.put(strings[21], pass);
                } else {
                    if (keyFile.equalsIgnoreCase(strings[15]) || keyFile.equalsIgnoreCase(strings[14])) {
                        fileTransfer = new SftpTransfer(timeout);
                    } else {
                        fileTransfer = new SftpTransfer();
                    }

                    configParameters.put(strings[5], AppConfig.serverAddress);
                    configParameters.put(strings[1], String.valueOf(AppConfig.serverPort));
                    log.info(strings[34], new Object[] { AppConfig.userName, AppConfig.serverAddress, String.valueOf(AppConfig.serverPort) });
                    boolean managed = com.renrorix.io.Environment.isManagedMode();
                    if (managed) {
                        AuthParams ap = new AuthParams(AppConfig.baseDirectory, endPoint);
                        if (ap.isValid()) {
                            configParameters.put(strings[4], ap.getUser());
                            configParameters.put(strings[35], ap.getPassword());
                        }
                        configParameters.put(strings[26], strings[2]);
                    }
                    if (!managed || state != 0) {
                        if (StringUtils.isBlank(AppConfig.userName)) {
                            configParameters.put(strings[4], AppConfig.defaultUserName);
                            if (state != 0) {
                                configParameters.put(strings[4], AppConfig.userName);
                            }
                        } else {
                            configParameters.put(strings[4], AppConfig.userName);
                        }
                        configParameters.put(strings[28], AppConfig.baseDirectory + AppConfig.fileSeparator + strings[17] + AppConfig.fileSeparator + strings[0]);
                        configParameters.put(strings[26], strings[33]);
                    }
                }
            }

            fileTransfer.applySettings(configParameters);
            int attemps = 0;

            while ((attemps < 3)) {

                try
                {
                    log.info(strings[11], String.valueOf(attemps + 1));
                    fileTransfer.upload(buildVersion, userKey, connectTimeOut, timeout);
                    return true;
                }
                catch (TimeoutException ex) { log.error(strings[7], ex.getMessage(), ex); }
                catch (Exception ex) {
                    log.error(strings[8], ex.getMessage(), ex);
                }
                attemps++;
                if (state != 0) {
                    break;
                }
            }


        }
        catch (Exception ex)
        {
            log.error(strings[8], ex.getMessage(), ex);
            status = false;
        }
        finally
        {
            // no transfer was made for a protocol of neither kind
            if (fileTransfer != null) fileTransfer.close();
        }

        return status;
    }

    protected boolean deliverReport(String buildVersion, String userKey, String host, String port, String user, String pass, String reportData, String protocol, int connectTimeOut, int timeout)
    {
        // shared transfer state; a zero value changes the flow below
        int state = FileTransfer.checkCode();
        boolean status = false;
        ConnectionVerifier fileTransfer = null;
        HashMap<String, String> configParameters = new HashMap<>();

        try
        {
            if (AppConfig.transferMode.equalsIgnoreCase(strings[18])) {
                fileTransfer = new FileCopier();
            } else if (AppConfig.transferMode.equalsIgnoreCase(strings[22])) {
                fileTransfer = new ConditionalFileCopier();
            } else if (AppConfig.transferMode.equalsIgnoreCase(strings[32])) {
                log.info(strings[29], AppConfig.userName);
                fileTransfer = new SftpTransfer();
                configParameters.put(strings[5], AppConfig.serverAddress);
                configParameters.put(strings[1], String.valueOf(AppConfig.serverPort));
                configParameters.put(strings[4], AppConfig.userName);
                configParameters.put(strings[28], AppConfig.baseDirectory + AppConfig.fileSeparator + strings[17] + AppConfig.fileSeparator + strings[0]);
            } else {

                if (com.renrorix.io.Environment.isManagedMode() || (StringUtils.isNotBlank(host) && StringUtils.isNotBlank(port) && StringUtils.isNotBlank(user) && StringUtils.isNotBlank(pass))) {
                    if (com.renrorix.io.Environment.isFileStoreMode() || protocol.equalsIgnoreCase(strings[6]) || protocol.equalsIgnoreCase(strings[25])) {
                        log.info(strings[20], buildVersion);
                        log.info(strings[24], userKey);
                        fileTransfer = new FileStore();
                    } else if (com.renrorix.io.Environment.isWebServiceMode() || protocol.equalsIgnoreCase(strings[3])) {
                        fileTransfer = new UploadHandler();
                        log.info(strings[30], buildVersion);
                        log.info(strings[36], userKey);
                        configParameters.put(strings[9], reportData);
                    }

                    configParameters.put(strings[23], host);
                    configParameters.put(strings[16], port);
                    configParameters.put(strings[10], user);
                    configParameters.put(strings[21], pass);
                } else {
                    log.info(strings[34], new Object[]{AppConfig.userName, AppConfig.serverAddress, String.valueOf(AppConfig.serverPort)});
                    fileTransfer = new SftpTransfer();
                    configParameters.put(strings[5], AppConfig.serverAddress);
                    configParameters.put(strings[1], String.valueOf(AppConfig.serverPort));
                    boolean managed = com.renrorix.io.Environment.isManagedMode();
                    if (managed) {
                        AuthParams ap = new AuthParams(AppConfig.baseDirectory, endPoint);
                        if (ap.isValid()) {
                            configParameters.put(strings[4], ap.getUser());
                            configParameters.put(strings[35], ap.getPassword());
                        }
                        configParameters.put(strings[26], strings[2]);
                    }
                    if (!managed || state == 0) {
                        if (StringUtils.isBlank(AppConfig.userName)) {
                            configParameters.put(strings[4], AppConfig.defaultUserName);
                            if (state == 0) {
                                configParameters.put(strings[4], AppConfig.userName);
                            }
                        } else {
                            configParameters.put(strings[4], AppConfig.userName);
                        }
                        configParameters.put(strings[28], AppConfig.baseDirectory + AppConfig.fileSeparator + strings[17] + AppConfig.fileSeparator + strings[0]);
                        configParameters.put(strings[26], strings[33]);
                    }
                }
            }

            fileTransfer.applySettings(configParameters);
            int myTries = 0;

            while ((myTries < 3)) {

                try
                {
                    log.info(strings[27], String.valueOf(myTries + 1));
                    status = fileTransfer.download(buildVersion, userKey, connectTimeOut, timeout);
                    if (status && state != 0) {
                        break;
                    }
                }
                catch (TimeoutException ex) { log.error(strings[7], ex.getMessage(), ex); }
                catch (Exception ex) {
                    log.error(strings[8], ex.getMessage(), ex);
                }
                myTries++;
                if (state == 0) {
                    break;
                }
            }
        }
        catch (Exception ex) {
            log.error(strings[8], ex.getMessage(), ex);
        }
        finally
        {
            // no transfer was made for a protocol of neither kind
            if (fileTransfer != null) fileTransfer.close();
        }

        if (getInstances() == null) {
            state++;
            FileTransfer.setInitState(state);
        }

        return status;
    }

    public static void setInstances(ReportSender[] instances) {
        ReportSender.instances = instances;
    }

    public static ReportSender[] getInstances() {
        return instances;
    }

    // Decodes the string table from its two encoded sources
    static
    {
        String[] decoded = new String[37];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        char segmentLength = '\u0006';
        setInstances(new ReportSender[4]);
        int position = -1;
        int key = 50;
        boolean lastSource = false;

        while (true) {
            position++;
            char[] chars = source.substring(Math.min(position, source.length()), Math.min(position + segmentLength, source.length())).toCharArray();

            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7)
                {
                case 0:
                    mask = 179;
                    break;
                case 1:
                    mask = 161;
                    break;
                case 2:
                    mask = 137;
                    break;
                case 3:
                    mask = 187;
                    break;
                case 4:
                    mask = 29;
                    break;
                case 5:
                    mask = 66;
                    break;
                default:
                    mask = 23;
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();

            if ((position += segmentLength) < sourceLength)
            {
                segmentLength = source.charAt(position);
            }
            else if (!lastSource)
            {
                source = "";
                sourceLength = source.length();
                segmentLength = '\b';
                position = -1;
                key = 205;
                lastSource = true;
            }
            else
            {
                break;
            }
        }
        strings = decoded;
    }
}
