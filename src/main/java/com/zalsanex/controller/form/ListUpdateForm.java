/*
 * Mutable holder for changes to an existing list. It has most of the create form's fields, but its
 * flags are boxed Booleans, so each can be null where the create form's primitives default to
 * false. It adds films to remove and a version number, and it has no clone source or client
 * context. The accessors store and return values as given, with no copying or checks.
 */
package com.zalsanex.controller.form;

import com.zalsanex.om.CommentPolicy;
import com.zalsanex.om.SharePolicy;

import java.util.List;

/**
 * Changes to an existing list; a null field is left unchanged. E is the entry type.
 */
public class ListUpdateForm<E> {

	/**
	 * Boxed so that an unset value is distinct from false, and getPublished returns the raw
	 * Boolean, null included.
	 */
	private Boolean published;
	private String name;
	private CommentPolicy commentPolicy;
	private SharePolicy sharePolicy;
	private Boolean ranked;
	private String description;
	private List<String> tags;
	private List<E> entries;
	private List<SharingServiceForLists> share;
	/**
	 * Kept apart from entries, so one form can carry both a new entry list and films to remove.
	 */
	private List<String> filmsToRemove;
	/**
	 * A boxed Integer, so it is null until set.
	 */
	private Integer version;

	public Boolean getPublished() {
		return published;
	}

	public void setPublished(Boolean published) {
		this.published = published;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CommentPolicy getCommentPolicy() {
		return commentPolicy;
	}

	public void setCommentPolicy(CommentPolicy commentPolicy) {
		this.commentPolicy = commentPolicy;
	}

	public SharePolicy getSharePolicy() {
		return sharePolicy;
	}

	public void setSharePolicy(SharePolicy sharePolicy) {
		this.sharePolicy = sharePolicy;
	}

	public Boolean getRanked() {
		return ranked;
	}

	public void setRanked(Boolean ranked) {
		this.ranked = ranked;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public List<E> getEntries() {
		return entries;
	}

	public void setEntries(List<E> entries) {
		this.entries = entries;
	}

	public List<SharingServiceForLists> getShare() {
		return share;
	}

	public void setShare(List<SharingServiceForLists> share) {
		this.share = share;
	}

	public List<String> getFilmsToRemove() {
		return filmsToRemove;
	}

	public void setFilmsToRemove(List<String> filmsToRemove) {
		this.filmsToRemove = filmsToRemove;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

}
