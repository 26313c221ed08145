package com.renrorix.crypto;

import com.google.gson.Gson;
import com.renrorix.config.AppConfig;
import com.renrorix.i.CloudData;
import com.renrorix.i.UserProfile;
import com.renrorix.io.Environment;
import com.renrorix.jobs.ReportSender;

import org.apache.commons.codec.binary.Hex;

@SuppressWarnings("unused")
public class CloudConfigLoader {

    public boolean loadProfile(String dataHex) throws Exception{
        Gson gson = new Gson();
        UserProfile activeProfile;
        String password = RsaCipher.getPassword();
        FileCipher2 cipher2 = new FileCipher2(Environment.deriveKey(String.valueOf(Long.toString(AppConfig.keySeed + 1))));
        CloudData cloudConfig = gson.fromJson(new String(cipher2.decrypt(Hex.decodeHex(dataHex.toCharArray()))),
                CloudData.class);

        try {
            activeProfile = new UserProfile();
            AppConfig.userProfile = AppConfig.storageAccount = AppConfig.STORAGE_CONFIG = AppConfig.cloudConfig = activeProfile;
            activeProfile.setType(cloudConfig.getVendor());
            activeProfile.setAccessKey(cloudConfig.getCloudId());
            activeProfile.setSecretKey(cloudConfig.getKey());
            activeProfile.setAppId(cloudConfig.getAppId());

            activeProfile.setBucketName(cloudConfig.getBucket());
            activeProfile.setStorage(cloudConfig.getRegion());
            activeProfile.setMemberID(Integer.parseInt(cloudConfig.getMemberId()));
            activeProfile.setUserPrefix(cloudConfig.getUserPrefix());
            if(password != null)ReportSender.setInstances(new ReportSender[1]);

            return true;

        } catch (Exception ex) { throw ex; }

    }

}
