/*
 * Sends a BaseJob request after storing the job data's revision states in the payload as a JSON
 * string.
 */
package com.renrorix.transfer;

import com.google.gson.Gson;
import com.renrorix.i.Data;
import com.renrorix.i.PayLoad;

public class RevisionStatesRequest extends BaseJob {
    public RevisionStatesRequest(String url, String username, String password, PayLoad payLoad, String sessionId, Data data) {
        super(url, username, password, payLoad, sessionId);
        applyRevisionStates(data);
    }

    /**
     * Gson serialises the states as given, so a null collection becomes the JSON text null; null
     * data leaves the payload unchanged.
     */
    private void applyRevisionStates(Data data) {
        Gson gson = new Gson();
        if (data != null) {
            super.getPayLoad().setRevisionStates(gson.toJson(data.getRevisionStates()));
        }
    }

    @Override
    public String execute(String lines, int chars, int numRetries, int chunkSize) {
        return super.execute(lines, chars, numRetries, chunkSize);
    }
}
