/*
 * Base of a Jackson-bound comment model. JSON is turned into one of three concrete comment
 * subclasses, chosen by its "type" property, and the shared fields land here through plain
 * setters. Because the type info is visible, the type string is also stored in the type field
 * after it has picked the subclass. Moderation and deletion state are separate boolean flags
 * rather than one status value.
 */
package com.zalsanex.api.om;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

/**
 * A comment on a list, review or story; the "type" property names the subtype.
 */
@JsonSubTypes({
		// Subtypes are listed here without explicit names. The type value each one answers to
		// comes from the subclass itself: either its @JsonTypeName or Jackson's default of the
		// simple class name.
		@JsonSubTypes.Type(value = AListComment.class),
		@JsonSubTypes.Type(value = AReviewComment.class),
		@JsonSubTypes.Type(value = AStoryComment.class)
})
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", visible = true)
public abstract class AAbstractComment implements APIConstants, Serializable {

	private String type;
	private String id;
	private AMemberSummary member;
	// Timestamps are kept as the raw strings from the payload; nothing here parses them.
	private String whenCreated;
	private String whenUpdated;
	/**
	 * The comment in HTML, and as text with LBML tags.
	 */
	private String comment;
	private String commentLbml;
	// Primitive booleans, so a flag absent from the JSON stays false rather than null.
	private boolean removedByAdmin;
	private boolean removedByContentOwner;
	private boolean deleted;
	private boolean blocked;
	private boolean blockedByOwner;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public AMemberSummary getMember() {
		return member;
	}
	public void setMember(AMemberSummary member) {
		this.member = member;
	}

	public String getWhenCreated() {
		return whenCreated;
	}
	public void setWhenCreated(String whenCreated) {
		this.whenCreated = whenCreated;
	}

	public String getWhenUpdated() {
		return whenUpdated;
	}
	public void setWhenUpdated(String whenUpdated) {
		this.whenUpdated = whenUpdated;
	}

	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCommentLbml() {
		return commentLbml;
	}
	public void setCommentLbml(String commentLbml) {
		this.commentLbml = commentLbml;
	}

	public boolean isRemovedByAdmin() {
		return removedByAdmin;
	}
	public void setRemovedByAdmin(boolean removedByAdmin) {
		this.removedByAdmin = removedByAdmin;
	}

	public boolean isRemovedByContentOwner() {
		return removedByContentOwner;
	}
	public void setRemovedByContentOwner(boolean removedByContentOwner) {
		this.removedByContentOwner = removedByContentOwner;
	}

	public boolean isDeleted() {
		return deleted;
	}
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isBlocked() {
		return blocked;
	}
	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public boolean isBlockedByOwner() {
		return blockedByOwner;
	}
	public void setBlockedByOwner(boolean blockedByOwner) {
		this.blockedByOwner = blockedByOwner;
	}
}
