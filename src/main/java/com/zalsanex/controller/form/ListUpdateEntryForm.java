/*
 * Carries one change to a list entry: an Action picks the operation, with optional position, film,
 * notes and spoiler values beside it. The setters for newPosition, notes and containsSpoilers also
 * set a matching patch flag, so a reader can tell a value left out from one sent as null. Action,
 * position and film have no flag and are read as plain values.
 */
package com.zalsanex.controller.form;

public class ListUpdateEntryForm {
		
	/**
	 * Ten operations: ADD, DELETE and UPDATE, then seven SORT constants.
	 */
	public enum Action {
		ADD,
		DELETE,
		UPDATE,
		SORT_NAME, 
		SORT_RELEASE_NEWEST,
		SORT_RELEASE_OLDEST, 
		SORT_RATING_HIGHEST, 
		SORT_RATING_LOWEST, 
		SORT_AVR_RATING_HIGHEST,
		SORT_AVR_RATING_LOWEST;
	}
	
	private Action action;
	private Integer position;
	private Integer newPosition;
	private String film;
	private String notes;
	private Boolean containsSpoilers;
	/**
	 * The flags start false, and only their setters make them true; nothing clears them.
	 */
	private boolean patchNotes;
	private boolean patchContainsSpoilers;
	private boolean patchPosition;
	
	public Action getAction() 					{return action;}
	public void setAction(Action action) 		{this.action = action;}
	public Integer getPosition() 				{return position;}
	public void setPosition(Integer position) 	{this.position = position;}
	public Integer getNewPosition()				{return newPosition;}
	
	public void setNewPosition(Integer newPosition) {
		this.newPosition = newPosition;
		this.patchPosition = true;
	}
	
	public boolean patchNotes() 				{return patchNotes;}
	public boolean patchContainsSpoilers()		{return patchContainsSpoilers;}
	public boolean patchPosition() 				{return patchPosition;}
	public String getFilm()						{return film;}
	public void setFilm(String film) 			{this.film = film;}
	public String getNotes()					{return notes;}
	public void setNotes(String notes) {
		this.notes = notes;
		this.patchNotes = true;
	}
	
	public Boolean isContainsSpoilers() 		{return containsSpoilers;}
	public void setContainsSpoilers(Boolean containsSpoilers) {
		this.containsSpoilers = containsSpoilers;
		this.patchContainsSpoilers = true;
	}
}
