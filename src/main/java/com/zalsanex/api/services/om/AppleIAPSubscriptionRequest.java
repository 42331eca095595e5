package com.zalsanex.api.services.om;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zalsanex.api.om.APIConstants;

/**
 * Zalsanex service model used to represent an AppleIAPSubscription.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppleIAPSubscriptionRequest implements APIConstants {

	/**
	 * @return the receiptToken
	 */
	public String getReceiptToken() {
		// May be null until set; no validation happens here.
		return receiptToken;
	}
	/**
	 * @param receiptToken the receiptToken to set
	 */
	public void setReceiptToken(String receiptToken) {
		this.receiptToken = receiptToken;
	}
	
	/**
	 * Receipt token passed through as given, unchecked; ignoreUnknown lets extra JSON fields pass
	 * without failing deserialization.
	 */
	private String receiptToken;

}
