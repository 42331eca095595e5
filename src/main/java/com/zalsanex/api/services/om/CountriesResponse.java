package com.zalsanex.api.services.om;

import com.zalsanex.api.om.ACountry;

import java.util.List;

/**
 * Plain wrapper for a country list, not paginated; items stay null until set.
 */
public class CountriesResponse {
	private List<ACountry> items;

	/**
	 * @return the items
	 */
	public List<ACountry> getItems() {
		return items;
	}

	/**
	 * @param items the items to set
	 */
	public void setItems(List<ACountry> items) {
		this.items = items;
	}
	
	
	
}
