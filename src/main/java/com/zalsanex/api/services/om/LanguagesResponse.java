/*
 * Plain bean holding an unpaginated list of languages; items stays null until setItems is called.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.ALanguage;

import java.util.List;

public class LanguagesResponse {
	
	private List<ALanguage> items;

	public List<ALanguage> getItems() {
		return items;
	}

	public void setItems(List<ALanguage> items) {
		this.items = items;
	}
}
