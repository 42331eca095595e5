package com.zalsanex.api.services.om;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of an update: the object as it now stands, and any messages (errors or successes)
 * built from the response's message enum.
 */
public abstract class APIResponseEnvelope<T, M extends APIMessage<?>> {

	private T data;
	/**
	 * Starts empty, so a response without messages reads as an empty list; it is null only after
	 * setMessages(null).
	 */
	private List<M> messages = new ArrayList<M>();

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public List<M> getMessages() {
		return messages;
	}

	public void setMessages(List<M> messages) {
		this.messages = messages;
	}
}
