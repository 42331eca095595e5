/*
 * Plain bean for an unpaginated list of film services; items stays null until setItems is called.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AFilmService;

import java.util.List;

public class FilmServicesResponse   {

	private List<AFilmService> items;

	public List<AFilmService> getItems() {
		return items;
	}

	public void setItems(List<AFilmService> items) {
		this.items = items;
	}
}
