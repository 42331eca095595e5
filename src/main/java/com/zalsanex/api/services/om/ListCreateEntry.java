/*
 * Exposes the film, rank, notes and spoiler flag of ListCreateEntryForm through overrides that
 * only delegate to it; rank and the spoiler flag are boxed types.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.APIConstants;
import com.zalsanex.controller.form.ListCreateEntryForm;

/*
 * Create a list entry
 */
public class ListCreateEntry extends ListCreateEntryForm implements APIConstants {

	public String getFilm() {
		return super.getFilm();
	}

	public Integer getRank() {
		return super.getRank();
	}

	public String getNotes() {
		return super.getNotes();
	}

	public Boolean isContainsSpoilers() {
		return super.isContainsSpoilers();
	}
}
