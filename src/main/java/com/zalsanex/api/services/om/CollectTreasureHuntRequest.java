/*
 * Immutable holder of a nonce, token and item id, fixed by the constructor with no checks, so any
 * may be null.
 */
package com.zalsanex.api.services.om;

public class CollectTreasureHuntRequest {

	private final String nonce;
	private final String token;
	private final String itemId;

	public CollectTreasureHuntRequest(final String nonce, final String token, final String itemId) {
		this.nonce = nonce;
		this.token = token;
		this.itemId = itemId;
	}

	public String getNonce() {
		return nonce;
	}

	public String getToken() {
		return token;
	}

	public String getItemId() {
		return itemId;
	}
}
