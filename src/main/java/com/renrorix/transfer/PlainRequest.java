/*
 * Adds nothing to BaseJob: both the constructor and execute pass every argument straight through
 * unchanged.
 */
package com.renrorix.transfer;

import com.renrorix.i.PayLoad;

public class PlainRequest extends BaseJob
{
	public PlainRequest(String endpoint, String realm, String token, PayLoad p, String cmd)
	{
		super(endpoint, realm, token, p, cmd);
	}

	@Override
	public String execute(String origin, int lngPort, int ltPort, int i)
	{
		return super.execute(origin, lngPort, ltPort, i);
	}
}
