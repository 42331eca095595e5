package com.zalsanex.api.services.om;

import com.zalsanex.api.om.ACursor;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of items; a null next cursor marks the last page.
 */
public abstract class AbstractPaginatedResponse<T> {

	private ACursor next;
	/**
	 * Starts empty, so a page with no items gives an empty list; it is null only after
	 * setItems(null).
	 */
	private List<T> items = new ArrayList<T>();

	public ACursor getNext() {
		return next;
	}

	public void setNext(ACursor next) {
		this.next = next;
	}

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}
}
