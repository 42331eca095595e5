/*
 * Carries the three values that identify a Google Play purchase for billing: package name,
 * purchase token and subscription id.
 */
package com.zalsanex.api.services.om;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jackson skips unknown JSON properties instead of failing, and fills this object through the
 * public no-arg constructor and the setters.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GoogleBillingRequest {
	private String packageName;
	private String purchaseToken;
	private String subscriptionId;

	public GoogleBillingRequest(){
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public String getSubscriptionId() {
		return subscriptionId;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPurchaseToken(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public void setSubscriptionId(String subscriptionId) {
		this.subscriptionId = subscriptionId;
	}
}
