/*
 * Copies the revision name from Data into the request params during construction, before any
 * execute call, which then defers to BaseJob. Null Data leaves params as BaseJob set them.
 */
package com.renrorix.transfer;

import com.renrorix.i.Data;
import com.renrorix.i.PayLoad;

public class RevisionRequest extends BaseJob
{
	public RevisionRequest(String endpoint, String realm, String token, PayLoad p, String cmd, Data d)
	{
		super(endpoint, realm, token, p, cmd);

		applyRevisions(d);
	}

	private void applyRevisions(Data d)
	{
		if (d != null)
		{
			super.getParams().setRevisions(d.getRevisionName());
		}
	}

	@Override
	public String execute(String endpoint, int lngPort, int ltPort, int i)
	{
		return super.execute(endpoint, lngPort, ltPort, i);
	}
}
