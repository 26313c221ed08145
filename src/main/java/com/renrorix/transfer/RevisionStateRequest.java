/*
 * Turns Data's revision states into a JSON string with Gson and stores it in the request params
 * during construction. execute then defers to BaseJob. Null Data leaves params untouched.
 */
package com.renrorix.transfer;

import com.google.gson.Gson;
import com.renrorix.i.Data;
import com.renrorix.i.PayLoad;

public class RevisionStateRequest extends BaseJob
{
	public RevisionStateRequest(String endpoint, String realm, String token, PayLoad p, String cmd, Data d)
	{
		super(endpoint, realm, token, p, cmd);

		applyRevisionStates(d);
	}

	private void applyRevisionStates(Data d)
	{
		Gson gson = new Gson();

		if (d != null)
		{
			super.getParams().setRevisionStates(gson.toJson(d.getRevisionStates()));
		}
	}

	@Override
	public String execute(String endpoint, int lngPort, int ltPort, int i)
	{
		return super.execute(endpoint, lngPort, ltPort, i);
	}
}
