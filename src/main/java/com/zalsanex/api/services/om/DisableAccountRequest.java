package com.zalsanex.api.services.om;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zalsanex.api.om.APIConstants;

/**
 * Holds credentials to confirm disabling an account; unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DisableAccountRequest implements	APIConstants
{
	/**
	 * Either field may be null; nothing here requires one of them.
	 */
	private String authenticationCode;
	public void setCurrentPassword(String password) { this.currentPassword = password; }
	public String getCurrentPassword() { return this.currentPassword; }
	private String currentPassword;
	
	

	/** 
	 * @return authenticationCode
	 */
	public String getAuthenticationCode() {
		return authenticationCode;
	}
	
	/**
	 * @param authenticationCode the authenticationCode to set
	 */
	public void setAuthenticationCode(String authenticationCode) {
		this.authenticationCode = authenticationCode;
	}

}
