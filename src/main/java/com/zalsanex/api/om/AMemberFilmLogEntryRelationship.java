package com.zalsanex.api.om;

/**
 * Outlines a user's relationship to a Film as well as their viewing of it. It also gives the member giving the relationship.
 */
public class AMemberFilmLogEntryRelationship extends AMemberFilmRelationship {

	/**
	 * The last viewing of the film (could be the diary entry for same). Only {@link OutType#MY_FILM_DETAIL_VIEW  My Film Detail View}.
	 */
	private ALogEntrySummary logEntry;

	/**
	 * Null unless the view populates it, per the field comment limiting it to My Film Detail View.
	 */
	public ALogEntrySummary getLogEntry() {
		return logEntry;
	}

	public void setLogEntry(ALogEntrySummary logEntry) {
		this.logEntry = logEntry;
	}
}
