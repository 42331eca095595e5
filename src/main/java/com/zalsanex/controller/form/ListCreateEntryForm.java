/*
 * Mutable holder for one entry of a list being created: a film reference, a rank, notes and a
 * spoiler flag. The accessors store and return values as given, with no checks.
 */
package com.zalsanex.controller.form;

/**
 * One film of a new list.
 */
public class ListCreateEntryForm {

	private String film;
	/**
	 * Boxed, so a rank that was never set stays null rather than reading as 0.
	 */
	private Integer rank;
	private String notes;
	/**
	 * Boxed, so the flag can be null when unset, and isContainsSpoilers returns that null as is.
	 */
	private Boolean containsSpoilers;

	public String getFilm() {
		return film;
	}

	public void setFilm(String film) {
		this.film = film;
	}

	public Integer getRank() {
		return rank;
	}

	public void setRank(Integer rank) {
		this.rank = rank;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Boolean isContainsSpoilers() {
		return containsSpoilers;
	}

	public void setContainsSpoilers(Boolean containsSpoilers) {
		this.containsSpoilers = containsSpoilers;
	}

}
