package com.renrorix.transfer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrorix.config.AppConfig;
import com.renrorix.crypto.FileEncryptor2;
import com.renrorix.error.StorageException;
import com.renrorix.io.Environment;
import com.renrorix.io.FileManager;
import com.renrorix.i.Data;
import com.renrorix.i.FileTransfer;
import com.renrorix.i.File_List;
import com.renrorix.i.Message;
import com.renrorix.i.PayLoad;
import com.renrorix.upload.SyncTask;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FileSyncClient - Client job for file synchronization operations
 *
 * Extends BaseJob. Encrypts the files listed in the transfer description,
 * uploads the parts that the server does not have yet and then submits
 * the request to the server.
 */
public class FileSyncClient extends BaseJob {

    private String serverBase = null;
    private String remoteScope = null;
    private String localScope = null;
    private PayLoad myPayload = null;
    private String pipeline = null;
    private Data shellData;
    private static Logger trace;
    private static final String[] MESSAGES;

    // Decodes the message table
    static {
        String[] decoded = new String[49];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        count = decodeBlock(decoded, count, "", 15, 139);
        decodeBlock(decoded, count, "", '\'', 46);
        MESSAGES = decoded;
    }

    private static int decodeBlock(String[] out, int count, String text, int firstLength, int seed) {
        int pos = 0;
        int length = firstLength;
        while (true) {
            char[] chars = text.substring(Math.min(pos, text.length()), Math.min(pos + length, text.length())).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 241;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 239;
                        break;
                    case 5:
                        mask = 192;
                        break;
                    default:
                        mask = 193;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ mask));
            }
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= text.length()) {
                return count;
            }
            // Each following entry is prefixed by its length
            length = text.charAt(pos);
            pos++;
        }
    }


    public FileSyncClient(String serverBase, String remoteScope, String localScope,
                          PayLoad payLoad, String pipeline, Data fileData) {
        super(serverBase, remoteScope, localScope, payLoad, pipeline);
        this.serverBase = serverBase;
        this.remoteScope = remoteScope;
        this.localScope = localScope;
        this.myPayload = payLoad;
        this.pipeline = pipeline;
        this.shellData = fileData;
        this.initLogger(fileData);
    }

    private void initLogger(Data d) {
        trace = LoggerFactory.getLogger(getClass());
    }

    /**
     * Encrypts and uploads the files of the transfer and submits the request,
     * making up to three attempts.
     *
     * @return JSON response string with operation status
     */
    @Override
    public String sendRequest(String request, int connectTimeout, int readTimeout, int maxRetries) {
        String payLoadJsonRet = null;
        int retry = 3;
        int resumeAttemptNo = 1;
        Gson gson = new Gson();
        Message psInfo = new Message();

        while (resumeAttemptNo <= retry) {

            try {

                if (resumeAttemptNo > 1) {
                    trace.warn(MESSAGES[38], resumeAttemptNo);
                } else {
                    trace.info(MESSAGES[38], resumeAttemptNo);
                }

                // #1 - Check the existence of the file
                File file = new File(shellData.getSrc());

                if (!file.exists()) {
                    throw new StorageException(MESSAGES[22] + shellData.getSrc());
                }

                // #2-1 - Now, request for file transfer
                BaseJob fileManager = new BaseJob(MESSAGES[24], this.remoteScope,
                        this.localScope, this.myPayload, this.pipeline);
                psInfo = gson.fromJson(fileManager.sendRequest(request, connectTimeout, readTimeout, maxRetries),
                        Message.class);

                String destFileName = "";
                int partsSucceeded = 0;
                List<String> partList = new ArrayList<>();

                // #2-2 - Save the information.
                if (psInfo.getAction().equalsIgnoreCase(MESSAGES[32])) {
                    trace.info(MESSAGES[39]);
                    psInfo.setMessage(psInfo.getMessage().replace("", ""));

                    byte[] prevPayloadDecodedBytes = Base64.decodeBase64(psInfo.getMessage().getBytes());
                    String prevDecodedPayload = new String(prevPayloadDecodedBytes);
                    trace.info(MESSAGES[43], prevDecodedPayload);

                    FileTransfer prevFileShell = gson.fromJson(prevDecodedPayload, FileTransfer.class);

                    if (StringUtils.isNumeric(prevFileShell.getFileCount())) {
                        if (Integer.valueOf(prevFileShell.getFileCount()) > 0) {
                            partsSucceeded = Integer.valueOf(prevFileShell.getFileCount());
                        } else {
                            trace.info(MESSAGES[29], prevFileShell.getFileCount());
                        }
                    } else {
                        trace.info(MESSAGES[17]);
                    }

                    trace.info(MESSAGES[45], partsSucceeded);

                    // Open and read the file.
                    FileManager fm = new FileManager();
                    String jsonPackage = fm.readTransferJson(shellData.getSrc());
                    trace.info(MESSAGES[2], jsonPackage);

                    FileTransfer fileTransfer = gson.fromJson(jsonPackage, FileTransfer.class);
                    File sourceFile, targetFile;

                    for (int i = 0; i < Integer.parseInt(fileTransfer.getFileCount()); i++) {
                        File_List f = fileTransfer.getFileList().get(i);
                        sourceFile = new File(f.getName());
                        targetFile = new File(f.getName() + MESSAGES[20]);

                        if (sourceFile.exists()) {
                            trace.info(MESSAGES[10], sourceFile.length());
                            trace.info(MESSAGES[5], targetFile);
                            trace.info(MESSAGES[30], sourceFile.getAbsoluteFile());
                            FileEncryptor2 fe = new FileEncryptor2();
                            fe.encryptFile(sourceFile.getAbsoluteFile(), targetFile.getAbsoluteFile());
                            trace.info(MESSAGES[11], targetFile.length());
                            String tarFileMd5 = Environment.md5(targetFile.getAbsolutePath());
                            f.setName(targetFile.getAbsolutePath());
                            f.setSourceMd5(tarFileMd5);
                            f.setSourceSize(String.valueOf(targetFile.length()));
                        }

                        //add to the list for further processing
                        fileTransfer.getFileList().set(i, f);
                    }

                    // Partially successful?
                    if (partsSucceeded > 0 && prevFileShell != null) {

                        // Index the MD5sum of the Dest JSON for later comparison.
                        HashMap<String, String> md5Map = this.buildMd5Map(prevFileShell.getFileList());

                        trace.info(MESSAGES[7], fileTransfer.getFileCount());

                        if (StringUtils.isNumeric(fileTransfer.getFileCount())) {
                            if (Integer.valueOf(fileTransfer.getFileCount()) > 0) {

                                // Now + compare !
                                for (int i = 0; i < fileTransfer.getFileList().size(); i++) {
                                    File sf = new File(fileTransfer.getFileList().get(i).getName());

                                    if (sf.exists()) {
                                        if (StringUtils.isBlank(fileTransfer.getFileList().get(i).getSourceMd5())) {
                                            String sourceSignatureMd5 = Environment.md5(
                                                    fileTransfer.getFileList().get(i).getName());
                                            fileTransfer.getFileList().get(i).setSourceMd5(sourceSignatureMd5);
                                            fileTransfer.getFileList().get(i).setSourceSize(String.valueOf(sf.length()));

                                            if (sourceSignatureMd5.equalsIgnoreCase(
                                                    md5Map.get(Environment.fileName(
                                                            fileTransfer.getFileList().get(i).getName())))) {

                                                trace.info(MESSAGES[37],
                                                        i, fileTransfer.getFileList().get(i).getName());
                                                trace.info(MESSAGES[48], i,
                                                        fileTransfer.getFileList().get(i).getSourceMd5());

                                                // No need to feed into the array
                                                fileTransfer.getFileList().get(i).setName(
                                                        Environment.fileName(fileTransfer.getFileList().get(i).getName()));

                                            } else {
                                                trace.info(MESSAGES[41],
                                                        new Object[]{i,
                                                                fileTransfer.getFileList().get(i).getName(),
                                                                md5Map.get(Environment.fileName(
                                                                        fileTransfer.getFileList().get(i).getName()))});
                                                partList.add(fileTransfer.getFileList().get(i).getName());
                                                fileTransfer.getFileList().get(i).setName(
                                                        Environment.fileName(fileTransfer.getFileList().get(i).getName()));
                                            }
                                        } else {
                                            if (fileTransfer.getFileList().get(i).getSourceMd5().equalsIgnoreCase(
                                                    md5Map.get(Environment.fileName(
                                                            fileTransfer.getFileList().get(i).getName())))) {

                                                trace.info(MESSAGES[6],
                                                        i, fileTransfer.getFileList().get(i).getName());
                                                trace.info(MESSAGES[16], i,
                                                        fileTransfer.getFileList().get(i).getSourceMd5());

                                                // No need to feed into the array
                                                fileTransfer.getFileList().get(i).setName(
                                                        Environment.fileName(fileTransfer.getFileList().get(i).getName()));
                                            } else {
                                                trace.info(MESSAGES[14],
                                                        new Object[]{i,
                                                                fileTransfer.getFileList().get(i).getName(),
                                                                md5Map.get(Environment.fileName(
                                                                        fileTransfer.getFileList().get(i).getName()))});

                                                partList.add(fileTransfer.getFileList().get(i).getName());

                                                fileTransfer.getFileList().get(i).setName(
                                                        Environment.fileName(fileTransfer.getFileList().get(i).getName()));
                                            }
                                        }
                                    } else {
                                        trace.info(MESSAGES[27],
                                                fileTransfer.getFileList().get(i).getName());
                                    }
                                }
                            } else {
                                trace.info(MESSAGES[28]);
                            }
                        } else {
                            trace.info(MESSAGES[12]);
                        }
                    } else {
                        trace.info(MESSAGES[18],
                                fileTransfer.getFileList().size());

                        for (int i = 0; i < fileTransfer.getFileList().size(); i++) {
                            File myFile = new File(fileTransfer.getFileList().get(i).getName());

                            if (myFile.exists()) {
                                String sm = Environment.md5(fileTransfer.getFileList().get(i).getName());
                                fileTransfer.getFileList().get(i).setSourceMd5(sm);
                                fileTransfer.getFileList().get(i).setSourceSize(String.valueOf(myFile.length()));
                                partList.add(fileTransfer.getFileList().get(i).getName());

                                fileTransfer.getFileList().get(i).setName(
                                        Environment.fileName(fileTransfer.getFileList().get(i).getName()));
                            }
                        }
                    }

                    // Save the updated transfer description
                    this.saveTransfer(shellData.getSrc(), fileTransfer);

                    // Send to server
                    Message message = null;

                    if (partList.size() > 0) {
                        int noOfParts = partList.size();

                        if (resumeAttemptNo > 1) {
                            noOfParts = 2;
                        } else if (partList.size() > 2) {
                            noOfParts = 2;
                        } else {
                            noOfParts = partList.size();
                        }

                        ExecutorService pool = Executors.newFixedThreadPool(noOfParts);
                        boolean isDataIntegrityOk = true;
                        SyncTask task = null;

                        for (int i = 0; i < partList.size(); i++) {
                            trace.info(MESSAGES[15], i, partList.get(i).trim());

                            String md5FileName = Environment.fileName(partList.get(i));
                            File aiFile = new File(md5FileName);
                            trace.info(MESSAGES[1], aiFile.length());

                            String destFileName2 = AppConfig.remoteRoot + AppConfig.separator + MESSAGES[25]
                                    + AppConfig.separator + MESSAGES[40] + AppConfig.separator +
                                    MESSAGES[34] + AppConfig.separator + aiFile.getName();

                            task = new SyncTask(AppConfig.host, AppConfig.port, AppConfig.user, AppConfig.separator,
                                    AppConfig.destination, AppConfig.password, AppConfig.privateKey,
                                    partList.get(i).trim(), destFileName2, i + 1, partList.size() + 1);

                            pool.execute(task);
                        }

                        try {
                            pool.shutdown();
                            while (true) {
                                if (pool.isTerminated()) {
                                    break;
                                }
                                Thread.sleep(1000);
                            }
                        } catch (InterruptedException e) {
                            trace.error(MESSAGES[36], e.getMessage(), e);
                            isDataIntegrityOk = false;
                        } catch (Exception e) {
                            trace.error(MESSAGES[31], e.getMessage(), e);
                            isDataIntegrityOk = false;
                        }

                        if (!task.getSucceeded()) {
                            isDataIntegrityOk = false;
                        }

                        if (isDataIntegrityOk) {
                            String shellPackageSignature = Environment.fileName(shellData.getSrc());
                            destFileName = AppConfig.remoteRoot + AppConfig.separator + MESSAGES[25]
                                    + AppConfig.separator + MESSAGES[40] + AppConfig.separator
                                    + MESSAGES[34] + AppConfig.separator + shellPackageSignature;

                            this.myPayload.setFileName(shellPackageSignature);

                            // Verify the uploaded package
                            if (verifyUpload(shellData.getSrc(), destFileName, getSession(),
                                    "", "", "", "", "", "",
                                    partList.size() + 1, partList.size() + 1)) {

                                BaseJob baseJob = new BaseJob(serverBase, remoteScope, localScope,
                                        this.myPayload, this.pipeline);
                                String response = baseJob.sendRequest(request, connectTimeout, readTimeout,
                                        maxRetries);
                                message = gson.fromJson(response, Message.class);

                                if (message != null) {
                                    if (message.getCode().equalsIgnoreCase("")) {
                                        // Accepted, no further attempt
                                        payLoadJsonRet = response;
                                        resumeAttemptNo = 10;
                                    } else {
                                        trace.warn(message.getMessage());
                                    }
                                } else {
                                    trace.warn(MESSAGES[0]);
                                }
                            } else {
                                trace.warn(MESSAGES[46], shellPackageSignature);

                                message = new Message();
                                message.setCode(MESSAGES[35]);
                                message.setAction(MESSAGES[8]);
                                message.setLevel(MESSAGES[4]);
                                message.setMessage(MESSAGES[3] + shellData.getSrc());
                                payLoadJsonRet = gson.toJson(message);
                            }
                        } else {
                            message = new Message();
                            message.setCode(getMessageCode());
                            message.setCode(MESSAGES[35]);
                            message.setAction(MESSAGES[8]);
                            message.setLevel(MESSAGES[4]);
                            message.setMessage(MESSAGES[9]);
                            payLoadJsonRet = gson.toJson(message);
                        }
                    } else {
                        // Nothing to upload; send the request directly.
                        trace.info(MESSAGES[26], partList.size());
                        BaseJob baseJob = new BaseJob(serverBase, remoteScope, localScope,
                                this.myPayload, this.pipeline);
                        payLoadJsonRet = baseJob.sendRequest(request, connectTimeout, readTimeout, maxRetries);
                        message = gson.fromJson(payLoadJsonRet, Message.class);
                    }
                } else {
                    trace.info(MESSAGES[19], psInfo.getMessage());
                    payLoadJsonRet = gson.toJson(psInfo);
                }
            } catch (StorageException e) {
                Message msg = new Message();
                msg.setCode(getMessageCode());
                msg.setCode(MESSAGES[35]);
                msg.setAction(MESSAGES[8]);
                msg.setLevel(MESSAGES[4]);
                msg.setMessage(MESSAGES[44] +
                        ExceptionUtils.getStackTrace(e));
                payLoadJsonRet = gson.toJson(msg);
            } catch (Exception e) {
                Message msg = new Message();
                msg.setCode(getMessageCode());
                msg.setCode(MESSAGES[35]);
                msg.setAction(MESSAGES[8]);
                msg.setLevel(MESSAGES[4]);
                msg.setMessage(MESSAGES[33] +
                        ExceptionUtils.getStackTrace(e));
                payLoadJsonRet = gson.toJson(msg);
            }

            resumeAttemptNo++;
        }

        return payLoadJsonRet;
    }


    /**
     * Builds a map of file MD5 hashes for verification.
     * Maps file names to the source MD5 when it matches the destination MD5 or the
     * destination MD5 is blank, otherwise to the destination MD5.
     *
     * @param fl List of file metadata from remote server
     * @return HashMap of file names to MD5 hashes, null on error
     */
    private HashMap<String, String> buildMd5Map(List<File_List> fl) {
        HashMap<String, String> destMd5Map = new HashMap<>();

        try {
            for (int i = 0; i < fl.size(); i++) {
                if (fl.get(i).getSourceMd5().equalsIgnoreCase(fl.get(i).getDestMd5())) {
                    trace.info(MESSAGES[47], fl.get(i).getDestMd5());
                    destMd5Map.put(Environment.fileName(fl.get(i).getName()),
                                    fl.get(i).getSourceMd5());
                } else {
                    trace.info(MESSAGES[13], fl.get(i).getSourceMd5());
                    trace.info(MESSAGES[21], fl.get(i).getDestMd5());
                    trace.info(MESSAGES[42], fl.get(i).getSourceSize());
                    trace.info(MESSAGES[23], fl.get(i).getDestSize());

                    if (StringUtils.isBlank(fl.get(i).getDestMd5())) {
                        destMd5Map.put(Environment.fileName(fl.get(i).getName()),
                                fl.get(i).getSourceMd5());
                    } else {
                        destMd5Map.put(Environment.fileName(fl.get(i).getName()),
                                fl.get(i).getDestMd5());
                    }
                }
            }
        } catch (Exception e) {
            trace.error(MESSAGES[31], e.getMessage(), e);
            destMd5Map = null;
        }

        return destMd5Map;
    }

    private void saveTransfer(String file, FileTransfer fileTransfer) throws Exception {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        FileWriter writer = new FileWriter(file);
        writer.write(gson.toJson(fileTransfer));
        writer.close();
    }
}
