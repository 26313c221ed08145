/*
 * Sends a BaseJob request whose payload also carries the revision name from the job data; execute
 * adds nothing to the base request.
 */
package com.renrorix.transfer;

import com.renrorix.i.Data;
import com.renrorix.i.PayLoad;

import org.apache.commons.lang3.StringUtils;

public class RevisionNameRequest extends BaseJob {

    public RevisionNameRequest(String url, String username, String password, PayLoad payLoad, String sessionId, Data data) {
        super(url, username, password, payLoad, sessionId);
        applyRevisionName(data);
    }

    /**
     * Only a non-blank name is copied; null data, a null name or a blank name leave whatever the
     * payload already holds.
     */
    private void applyRevisionName(Data data) {
        if (data != null && data.getRevisionName() != null) {
            if (StringUtils.isNotBlank(data.getRevisionName())) {
                super.getPayLoad().setRevisionName(data.getRevisionName());
            }
        }
    }

    @Override
    public String execute(String lines, int chars, int numRetries, int chunkSize) {
        return super.execute(lines, chars, numRetries, chunkSize);
    }
}
