/*
 * Plain bean holding an unpaginated list of genres; items stays null until setItems is called.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AGenre;

import java.util.List;

public class GenresResponse {
	
	private List<AGenre> items;

	public List<AGenre> getItems() {
		return items;
	}

	public void setItems(List<AGenre> items) {
		this.items = items;
	}
}
