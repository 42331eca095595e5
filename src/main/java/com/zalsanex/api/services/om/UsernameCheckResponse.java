/*
 * Holds the outcome of a username check as one value of the nested enum, covering availability,
 * length limits and invalid input; result stays null until set.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.APIConstants;

public class UsernameCheckResponse implements APIConstants
{
	private UsernameCheckResponseEnum result;

	public UsernameCheckResponseEnum getResult()
	{
		return result;
	}

	public void setResult(UsernameCheckResponseEnum result)
	{
		this.result = result;
	}
	
	public enum UsernameCheckResponseEnum
	{
		Available,
		NotAvailable,
		TooShort,
		TooLong,
		Invalid
	}

}
