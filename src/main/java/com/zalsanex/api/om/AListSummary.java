package com.zalsanex.api.om;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.om.SharePolicy;

import java.io.Serializable;
import java.util.List;

@JsonTypeName("ListSummary")
public class AListSummary 
extends AEntity
implements APIConstants , Serializable  {

	/**
	 * filmCount is a primitive and defaults to 0, which cannot be told apart from an empty list.
	 */
	private int filmCount;
	private boolean published;
	private boolean ranked;
	/**
	 * The HTML description is exposed as "description" in JSON; the LBML form keeps its own field
	 * name.
	 */
	@JsonProperty("description")
	private String descriptionHtml;
	private String descriptionLbml;
	/**
	 * Boxed, so null means truncation was not reported, distinct from false.
	 */
	private Boolean descriptionTruncated;
	private SharePolicy sharePolicy;
	
	private AMemberSummary owner;
	/**
	 * Null when the list was not cloned from another.
	 */
	private AListIdentifier clonedFrom;
	
	/**
	 * Preview entries and entries of note are left null until set; callers must not assume an
	 * empty list.
	 */
	private List<AListEntrySummary> previewEntries;
	
	private List<AListEntryOfNote> entriesOfNote;
	
	/**
	 * Boxed so an absent version stays null instead of defaulting to 0.
	 */
	private Integer version;
	
	/**
	 * Delegating overrides keep getId and getName declared on this type without altering them.
	 */
	@Override
	public String getId() {
		return super.getId();
	}
	
	@Override
	public String getName() {
		return super.getName();
	}
	
	public int getFilmCount() {
		return filmCount;
	}
	public void setFilmCount(int filmCount) {
		this.filmCount = filmCount;
	}
	
	public boolean isPublished() {
		return published;
	}
	public void setPublished(boolean published) {
		this.published = published;
	}

	public boolean isRanked() {
		return ranked;
	}
	public void setRanked(boolean ranked) {
		this.ranked = ranked;
	}
	
	/** Gets the list's description in HTML.
	 *  If null, this value was not specified by the user.
	 * @return description in HTML
	 */
	public String getDescriptionHtml() {
		return descriptionHtml;
	}

	public void setDescriptionHtml(String descriptionHtml) {
		this.descriptionHtml = descriptionHtml;
	}

	/** Gets the list's description as text with LBML tags.
	 *  If null, this value was not specified by the user.
	 * @return description in simple text plus LBML tags
	 */
	public String getDescriptionLbml() {
		return descriptionLbml;
	}
	public void setDescriptionLbml(String descriptionLbml) {
		this.descriptionLbml = descriptionLbml;
	}
	
	public Boolean getDescriptionTruncated() {
		return descriptionTruncated;
	}
	public void setDescriptionTruncated(Boolean descriptionTruncated) {
		this.descriptionTruncated = descriptionTruncated;
	}
	
	/** Gets the current state of the list's privacy settings.
	 * @return privacy
	 */
	public SharePolicy getSharePolicy() {
		return sharePolicy;
	}
	public void setSharePolicy(SharePolicy sharePolicy) {
		this.sharePolicy = sharePolicy;
	}

	/** Gets the member information of the person that owns the list.
	 * @return owner 
	 */
	public AMemberSummary getOwner() {
		return owner;
	}
	
	public void setOwner(AMemberSummary owner) {
		this.owner = owner;
	}

	public AListIdentifier getClonedFrom() {
		return clonedFrom;
	}
	public void setClonedFrom(AListIdentifier clonedFrom) {
		this.clonedFrom = clonedFrom;
	}
	
	public List<AListEntrySummary> getPreviewEntries() {
		return previewEntries;
	}
	
	public void setPreviewEntries(List<AListEntrySummary> previewEntries) {
		this.previewEntries = previewEntries;
	}
	/** Returns the featured entries of the list.
		@return entries of note
	 */ 
	public List<AListEntryOfNote> getEntriesOfNote() {
		return entriesOfNote;
	}
	/** @see #getEntriesOfNote */
	public void setEntriesOfNote(List<AListEntryOfNote> entriesOfNote) {
		this.entriesOfNote = entriesOfNote;
	}
	
	/** Gets the "version" attribute associated with the list.
	 * @return version
	 */
	public Integer getVersion() {
		return version;
	}
	/** @see #getVersion()
	 * @param version
	 */
	public void setVersion(Integer version) {
		this.version = version;
	} 

	
	
}
