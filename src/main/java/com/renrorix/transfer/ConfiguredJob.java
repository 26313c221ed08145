package com.renrorix.transfer;

import com.google.gson.Gson;
import com.renrorix.config.AppConfig;
import com.renrorix.i.Data;
import com.renrorix.i.PayLoad;
import com.renrorix.io.Environment;
import com.renrorix.login.AuthParams;

import org.apache.commons.lang3.StringUtils;

public class ConfiguredJob extends BaseJob {

    private String userName;
    private static final String[] defaultValues;

    // Decodes the default values.
    static {
        String[] decodedValues = new String[2];
        java.util.Arrays.fill(decodedValues, "");
        int counter = 0;
        String input = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = input.substring(Math.min(pos, input.length()), Math.min(pos + chunkLength, input.length())).toCharArray();
            int rotator = 49;
            for (int x = 0; x < chars.length; x++) {
                char key = chars[x];
                int interval;
                switch (x % 7) {
                case 0:
                    interval = 76;
                    break;
                case 1:
                    interval = 171;
                    break;
                case 2:
                    interval = 134;
                    break;
                case 3:
                    interval = 244;
                    break;
                case 4:
                    interval = 182;
                    break;
                case 5:
                    interval = 30;
                    break;
                default:
                    interval = 83;
                    break;
                }
                chars[x] = (char) (key ^ (rotator ^ interval));
            }
            decodedValues[counter++] = new String(chars).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = input.charAt(pos);
                continue;
            }
            defaultValues = decodedValues;
            break;
        }
    }

    public ConfiguredJob(String userName, String remotePath, String scriptName, PayLoad payload,
                         String jobId, Data data) {
        super(userName, remotePath, scriptName, payload, jobId);
        this.userName = userName;
        applyData(data);
    }

    /**
     * Apply data values or defaults
     */
    private void applyData(Data data) {
        boolean preferServer = isEnabled();
        Gson gson = new Gson();
        if (data != null) {
            super.getRequest().setFlowId(data.getFlowId());
            super.getRequest().setMaxTime(data.getMaxTime());
            super.getRequest().setServerLimit(data.getServerLimit());
            super.getRequest().setRevisions(gson.toJson(data.getRevisions()));
            if (StringUtils.isNumeric(data.getParentJobId())) {
                super.getRequest().setParentJobId(String.valueOf(data.getParentJobId()));
                if (preferServer) {
                    super.getRequest().setParentJobId("");
                }
            } else {
                super.getRequest().setParentJobId("");
            }
            if (!StringUtils.isNumeric(data.getMaxTime())) {
                super.getRequest().setMaxTime(defaultValues[0]);
                if (preferServer) {
                    super.getRequest().setMaxTime(data.getMaxTime());
                }
            } else {
                super.getRequest().setMaxTime(data.getMaxTime());
            }
            if (!StringUtils.isNumeric(data.getServerLimit())) {
                super.getRequest().setServerLimit(defaultValues[1]);
                if (preferServer) {
                    super.getRequest().setServerLimit(data.getServerLimit());
                }
            } else {
                super.getRequest().setServerLimit(data.getServerLimit());
            }
            if (data.getCheckAgentToolchain() != null) {
                super.getRequest().setCheckAgentToolchain(data.getCheckAgentToolchain());
            }
            if( (data.getRemote_job_id() != null) && StringUtils.isNumeric(data.getRemote_job_id())) {
                if(Integer.valueOf(data.getRemote_job_id()) > 0) {
                    super.getRequest().setRemote_job_id(data.getRemote_job_id());
                }
            }
            if(Environment.isRemoteMode() && (AppConfig.remoteJobIdOverride != null)) {
                if( (AppConfig.remoteJobIdOverride != null) && (StringUtils.isNotBlank(AppConfig.remoteJobIdOverride)) ) {
                    if( (StringUtils.isNumeric(AppConfig.remoteJobIdOverride)) && (Integer.valueOf(AppConfig.remoteJobIdOverride) > 0) ) {
                        super.getRequest().setRemote_job_id(AppConfig.remoteJobIdOverride);
                    }
                }
            }
            if(data.getJobType() != null) {
                super.getRequest().setJobType(data.getJobType());
            }
            if(data.getTarget() != null) {
                super.getRequest().setTarget(data.getTarget());
            }
            if(data.getServerType() != null) {
                super.getRequest().setServerType(data.getServerType());
            }
            if(data.getOffPeak() != null) {
                super.getRequest().setOffPeak(data.getOffPeak());
            }
            if(Environment.isRemoteMode()) {
                AuthParams auth = new AuthParams(AppConfig.authEndpoint, userName);
                super.getRequest().setLoginId(auth.getLoginId());
            }
            if(data.getFamily() != null) {
                AppConfig.family = data.getFamily();
            }
        }
    }

    @Override
    public String format(String templateScript, int revision, int size, int crc) {
        return super.format(templateScript, revision, size, crc);
    }

}
