package com.renrorix.storage.cos;

import com.renrorix.download.CosDownloader;
import com.renrorix.download.DownloadProgressListener;
import com.renrorix.cloud.ObjectStore;
import com.renrorix.config.AppConfig;
import com.renrorix.io.Environment;
import com.renrorix.i.StorageObject;
import com.qcloud.cos.COSClient;
import com.qcloud.cos.ClientConfig;
import com.qcloud.cos.auth.BasicCOSCredentials;
import com.qcloud.cos.auth.COSCredentials;
import com.qcloud.cos.exception.CosClientException;
import com.qcloud.cos.exception.CosServiceException;
import com.qcloud.cos.endpoint.UserSpecifiedEndpointBuilder;
import com.qcloud.cos.http.HttpProtocol;
import com.qcloud.cos.model.COSObjectSummary;
import com.qcloud.cos.model.GetObjectRequest;
import com.qcloud.cos.model.ListObjectsRequest;
import com.qcloud.cos.model.ObjectListing;
import com.qcloud.cos.model.ObjectMetadata;
import com.qcloud.cos.model.PutObjectRequest;
import com.qcloud.cos.region.Region;
import com.qcloud.cos.transfer.Download;
import com.qcloud.cos.transfer.TransferManager;
import com.qcloud.cos.transfer.Upload;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CosStorage implements ObjectStore{
	private static Logger log;
    private String bucket;
    private String secretId;
    private String secretKey;
    private String appId;
    private String region;
    private COSCredentials credentials;
    private ClientConfig clientConfig;
    private COSClient client;

    public CosStorage() 
    {
        log = LoggerFactory.getLogger(getClass());
    }

    @Override
    public boolean open() 
    {
        boolean ok=false;
        try
        {
        credentials = new BasicCOSCredentials(this.secretId, this.secretKey);
        clientConfig = new ClientConfig(new Region(this.region));
        clientConfig.setHttpProtocol(HttpProtocol.https);
        pointAtStorageHost(clientConfig);
        client = new COSClient(credentials, clientConfig);
               ok=true;
        }
        catch(Exception ex)
        {
            CosStorage.log.error(messages[3], ex.getMessage(), ex);
        }       
        return ok;
    }

    

    /** The storageHost setting points the client at another COS-compatible endpoint (e.g. the local stand-in). */
    private static void pointAtStorageHost(ClientConfig config)
    {
        if (StringUtils.isNotBlank(AppConfig.storageHost))
        {
            String host = AppConfig.storageHost.replaceFirst("^https?://", "");
            config.setHttpProtocol(AppConfig.storageHost.startsWith("https") ? HttpProtocol.https : HttpProtocol.http);
            config.setEndpointBuilder(new UserSpecifiedEndpointBuilder(host, host));
        }
    }

    public boolean connect(String secretId, String secretKey, String region) 
    {
    	boolean ok=false;
        try
        {        	
        credentials = new BasicCOSCredentials(secretId, secretKey);
        clientConfig = new ClientConfig(new Region(region));
        clientConfig.setHttpProtocol(HttpProtocol.https);
        pointAtStorageHost(clientConfig);
        client = new COSClient(credentials, clientConfig);
            ok=true;
        }
        catch(Exception ex)
        {
            log.error(messages[3], ex.getMessage(), ex);
        }

        return ok;
    }

    @Override
    public boolean connect(String bucket, String accessKey, String secretKey, String region) 
    {
        boolean ok=false;
        
      this.bucket=bucket;

      try
      {
    	  credentials = new BasicCOSCredentials(accessKey, secretKey);
          clientConfig = new ClientConfig(new Region(region));
          clientConfig.setHttpProtocol(HttpProtocol.https);
        pointAtStorageHost(clientConfig);
          client = new COSClient(credentials, clientConfig);
          ok=true;
      }catch(Exception ex)
      {
    	  log.error(messages[3], ex.getMessage(), ex);
      }
      
        

        return  ok;
    }

    @Override
    public boolean upload(String bucket, String key, File file) 
    {
     
        boolean ok=false;
        try 
        {
            // Upload an object to COS from a local file.
            // Calculating the MD5 hash to ensure data integrity while transfer 
            log.info(messages[6]);
            client.putObject(bucket, key, new FileInputStream(file),buildMetadata(file));
                      
            ok=true;
        } catch (Exception ex) {
            log.error(messages[3], ex.getMessage(), ex);
        }finally
        {
        	 try 
             {
                 if(client!=null)
                 client.shutdown();
             } catch (Exception ex) 
             {
                CosStorage.log.error(messages[3], ex.getMessage(), ex);
             }
        }  
        return ok;
    }

    @Override
    public boolean download(String bucket, String key, File file) 
    {
        boolean ok=false;
        try 
        {
        	String dir=Environment.getParentDirectory(file.getAbsolutePath());
            File file3=new File(dir);
            try {
        		FileUtils.forceMkdir(file3);
            } catch (Exception ex) 
            {
            	log.warn(messages[7], ex.getMessage(), ex);
            }
            
            file.createNewFile();
            
            GetObjectRequest getObjectRequest = new GetObjectRequest(bucket, key);
             ObjectMetadata cosObjectResponse = client.getObject(getObjectRequest, file);
            if(cosObjectResponse.getContentLength() > 0)
            {
            	ok=true;
            }

           
            
        }catch (CosServiceException ex) 
        {
            if (ex.getMessage().contains(messages[1])) 
            {
                log.error(messages[11], key);
            } else 
            {
                CosStorage.log.error(messages[8], ex.getMessage(), ex);
            }            
        } catch (Exception ex) 
        {
            CosStorage.log.error(messages[3], ex.getMessage(), ex);
        }finally
        {
        	 try 
             {
        		 if(client!=null)
                 client.shutdown();
             } catch (Exception ex) 
             {
                CosStorage.log.error(messages[3], ex.getMessage(), ex);
             }
        }  
        return ok;
    }

    public boolean downloadMultipart(String bucketName, String key, File destinationFile, int partSize, int threads) 
    {
        boolean ok=false;
        GetObjectRequest getObjectRequest = new GetObjectRequest(bucketName, key);
        ObjectMetadata cosObject = client.getObjectMetadata(bucketName, key);
        long size = cosObject.getContentLength();
        TransferManager transferManager = new TransferManager(client);
        DownloadProgressListener progressListener = new DownloadProgressListener(size, partSize, threads);
        Download download = transferManager.download(getObjectRequest, destinationFile, progressListener);
       try
       {
        download.waitForCompletion();
        ok=true;
       }
       catch (CosServiceException ex) 
       {
         CosStorage.log.error(messages[3], ex.getMessage(), ex);
       } catch (CosClientException ex) 
       {
         CosStorage.log.error(messages[3], ex.getMessage(), ex);
       } catch (InterruptedException ex) 
       {
         CosStorage.log.error(messages[3], ex.getMessage(), ex);
       }finally
       {
           transferManager.shutdownNow();
       }
        
        return ok;
    }

    @Override
    public boolean uploadPart(String bucket, String key, File file, int partSize, int threads) 
    {
    	boolean ok=false;
        TransferManager transferManager=new TransferManager(this.client);
        PutObjectRequest putObjectRequest=new PutObjectRequest(bucket, key, file);
        putObjectRequest.setMetadata(buildMetadata(file));
        DownloadProgressListener progressListener = new DownloadProgressListener(file.length(), partSize, threads);
        Upload upload=transferManager.upload(putObjectRequest, progressListener);
        try 
        {
             upload.waitForUploadResult();
             ok=true;
        } catch (CosServiceException ex) 
        {
         CosStorage.log.error(messages[3], ex.getMessage(), ex);
        } catch (CosClientException ex) 
        {
         CosStorage.log.error(messages[3], ex.getMessage(), ex);
        } catch (InterruptedException ex) 
        {
         CosStorage.log.error(messages[3], ex.getMessage(), ex);
        }finally
        {
            transferManager.shutdownNow();
        }
        return ok;
    }

    @Override
    public boolean downloadPart(String bucket, String key, File file, int partSize, int threads)
    {
        String destinationFile=file.getAbsolutePath();
        boolean ok=false;
        try 
        {
            new CosDownloader(client).download(bucket, key, destinationFile, true, partSize, threads,messages[2]);
            ok=true;
        } catch (Exception ex) 
        {
            log.error(messages[3], ex.getMessage(), ex);
        }        
        return ok;
    }

    public String getMd5(String bucket, String key) 
    {
        String md5 = "";
        try 
        {
            ObjectMetadata cosObject = client.getObjectMetadata(bucket, key);
            md5 = cosObject.getUserMetaDataOf(messages[9]);
        } catch (Exception ex) 
        {
            log.error(messages[3], ex.getMessage(), ex);
        }
        return md5;
    }

    public StorageObject getObjectInfo(String bucket, String key)
    {
        StorageObject info=null;
        try
        {
        ObjectMetadata cosObject = client.getObjectMetadata(bucket, key);
        info=new StorageObject();
        info.setMd5Sum(cosObject.getUserMetaDataOf(messages[9]));
        info.setSize(String.valueOf(cosObject.getContentLength()));
        info.setName(Environment.getFileName(key));
        info.setEtag(cosObject.getETag());
        Date date = cosObject.getLastModified();
        info.setDate(String.valueOf(date.getTime() / 1000));
        } catch (Exception ex) 
        {
            log.error(messages[3], ex.getMessage(), ex);
        }
        return info;
    }

    public boolean exists(String bucketName, String key) 
    {
        return client.doesObjectExist(bucketName, key);
    }

    private static String[] messages;

    // Decodes the string table used by this class.
    static
    {
        String[] decoded = new String[13];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0006';
        int pos = -1;
        outer:
        while (true)
        {
            int key = 233;
            pos++;
            String part = packed.substring(Math.min(pos, packed.length()), Math.min(pos + partLength, packed.length()));
            int stage = -1;
            while (true)
            {
                char[] chars = part.toCharArray();
                for (int n = 0; n < chars.length; n++)
                {
                    int mask;
                    switch (n % 7) {
                    case 0:
                        mask = 175;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 152;
                        break;
                    case 4:
                        mask = 167;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 181;
                        break;
                    }
                    chars[n] = (char) (chars[n] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                switch (stage) {
                case 0:
                    decoded[count++] = value;
                    if ((pos += partLength) < packedLength)
                    {
                        partLength = packed.charAt(pos);
                        break;
                    }
                    messages = decoded;
                    break outer;
                default:
                    decoded[count++] = value;
                    if ((pos += partLength) < packedLength)
                    {
                        partLength = packed.charAt(pos);
                        continue outer;
                    }
                    packed = "";
                    packedLength = packed.length();
                    partLength = '\u001c';
                    pos = -1;
                    break;
                }
                key = 148;
                pos++;
                part = packed.substring(Math.min(pos, packed.length()), Math.min(pos + partLength, packed.length()));
                stage = 0;
            }
        }
	}

    @Override
    public List<String> listKeys(String bucket, String keyPrefix) 
    {
        List<String> keyList=new ArrayList<String>();
     try
     {
        int maxKeys = 1000;
        String continuationToken = null;
        String delimiter = null;
        boolean listContinue = true;
        while (listContinue) 
        {
        ListObjectsRequest request = new ListObjectsRequest(bucket, keyPrefix, continuationToken, delimiter, maxKeys);
        ObjectListing objectListing = client.listObjects(request);
        List<COSObjectSummary> cosObjects = objectListing.getObjectSummaries();
        listContinue = objectListing.isTruncated();

        for (int i = 0; i < cosObjects.size(); i++)
          {
              System.out.print(cosObjects.get(i).getKey() + " ");
              System.out.println(cosObjects.get(i).getSize());
              continuationToken=cosObjects.get(i).getKey();
              keyList.add(continuationToken);
          }
        }
  
     }
     catch(Exception ex)
     {
        log.error(messages[3], ex.getMessage(), ex);
     }
     return  keyList;

    }

    @Override
    public boolean shutdown()
    {
      try 
      {
          if(client!=null)
          client.shutdown();
      } catch (Exception ex) 
      {
          CosStorage.log.error(messages[3], ex.getMessage(), ex);
      }
       return true;
    }

    private ObjectMetadata buildMetadata(File localFile) 
    {
        ObjectMetadata objectMetadata = new ObjectMetadata();         
        {
        try
        {
        MessageDigest digest = MessageDigest.getInstance(messages[4]);
           int n=0;
                    try (InputStream fis = new FileInputStream(localFile)) {
                    byte[] buffer = new byte[1024];                 
                    while ((n = fis.read(buffer)) != -1) 
                    {
                        digest.update(buffer, 0, n);
                    }
                    }
            byte[] hash = digest.digest();
        
            StringBuffer buf = new StringBuffer();
        
            for (int i = 0; i < hash.length; i++) {
       
                buf.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
            }
            
            byte coded[]= Base64.encodeBase64(Hex.decodeHex(buf.toString().toCharArray()));
            String md5 =new String(coded);
            String md5a= buf.toString();
            log.info(messages[0],md5);
            log.info(messages[5],localFile.length());
            log.info(messages[12],localFile.getAbsolutePath());
            objectMetadata.setContentLength(localFile.length());
            objectMetadata.setContentMD5(md5);
            Map<String,String> hm=new HashMap<String,String>();
            hm.put(messages[10], md5);
            hm.put(messages[9], md5a);
            objectMetadata.setUserMetadata(hm);
            
        }
        catch(Exception ex)
        {
            log.error(messages[3], ex.getMessage(), ex);
        }
           
        }
        return objectMetadata;
    }

    public Long getSize(String bucket,String key) {
        ObjectMetadata cosObject = client.getObjectMetadata(bucket, key);
        return  cosObject.getContentLength();
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSecretId() {
        return secretId;
    }

    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    @Override
    public boolean deleteKey(String key, String bucketName) {
        return false;
    }
}
