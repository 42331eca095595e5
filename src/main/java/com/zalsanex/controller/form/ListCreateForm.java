/*
 * Mutable holder for the settings of a list to be created: visibility, name, comment and share
 * policies, ranking, description, tags, entries, a list to clone from, share targets and the
 * client context. The entry type is a type parameter, so the same holder carries whatever entry
 * class the caller picks, such as ListCreateEntryForm. The accessors store and return the
 * references they are given, with no copying or validation.
 */
package com.zalsanex.controller.form;

import com.zalsanex.om.ClientContext;
import com.zalsanex.om.CommentPolicy;
import com.zalsanex.om.SharePolicy;

import java.util.List;

/**
 * The fields of a new list; E is the entry type.
 */
public class ListCreateForm<E> {

	/**
	 * A primitive boolean, so a form that never sets it reads false rather than null.
	 */
	private boolean published;
	private String name;
	private CommentPolicy commentPolicy;
	private SharePolicy sharePolicy;
	/**
	 * Also primitive, so it defaults to false when unset.
	 */
	private boolean ranked;
	private String description;
	private List<String> tags;
	/**
	 * The list reference itself is stored, so later changes the caller makes to that list show
	 * through getEntries.
	 */
	private List<E> entries;
	/**
	 * Null unless a setter fills it.
	 */
	private String clonedFrom;
	private List<SharingServiceForLists> share;
	private ClientContext clientContext;

	public boolean isPublished() {
		return published;
	}

	public void setPublished(boolean published) {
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

	public boolean isRanked() {
		return ranked;
	}

	public void setRanked(boolean ranked) {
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

	public String getClonedFrom() {
		return clonedFrom;
	}

	public void setClonedFrom(String clonedFrom) {
		this.clonedFrom = clonedFrom;
	}

	public List<SharingServiceForLists> getShare() {
		return share;
	}

	public void setShare(List<SharingServiceForLists> share) {
		this.share = share;
	}

	public ClientContext getClientContext() {
		return clientContext;
	}

	public void setClientContext(ClientContext clientContext) {
		this.clientContext = clientContext;
	}

}
