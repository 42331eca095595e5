/*
 * Jackson bean, typed ListEntry, for one film's entry in a list: its id, film summary, notes in
 * two forms, rank, spoiler flag and poster picker URL, each held behind a plain getter and setter.
 */
package com.zalsanex.api.om;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.Serializable;

@JsonTypeName("ListEntry")
public class AListEntry implements APIConstants , Serializable {
	private String entryId;
	private AFilmSummary film;
	/**
	 * The HTML form is read and written under the JSON name notes, while the LBML form keeps its
	 * own field name.
	 */
	@JsonProperty("notes")
	private String notesHtml;
	private String notesLbml;
	/**
	 * Rank and the spoiler flag are wrapper types, so null can stand for a value that was never
	 * set.
	 */
	private Integer rank;
	private Boolean containsSpoilers;
	private String posterPickerUrl;
	
	public String getEntryId() {
		return entryId;
	}
	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}
	public AFilmSummary getFilm() {
		return film;
	}
	public void setFilm(AFilmSummary film) {
		this.film = film;
	}
	
	public String getNotesHtml() {
		return notesHtml;
	}
	
	public void setNotesHtml(String notesHtml) {
		this.notesHtml = notesHtml;
	}
	
	public String getNotesLbml() {
		return notesLbml;
	}
	public void setNotesLbml(String notesLbml) {
		this.notesLbml = notesLbml;
	}
	
	
	public Integer getRank() {
		return rank;
	}
	public void setRank(Integer rank) {
		this.rank = rank;
	}
	
	public Boolean isContainsSpoilers() {
		return containsSpoilers;
	}
	public void setContainsSpoilers(Boolean containsSpoilers) {
		this.containsSpoilers = containsSpoilers;
	}

	public String getPosterPickerUrl() {
		return posterPickerUrl;
	}
	
	public void setPosterPickerUrl(String posterPickerUrl) {
		this.posterPickerUrl = posterPickerUrl;
	}
	
	
}
