/*
 * Comment bean for a list, given the Jackson type name ListComment, which adds a list identifier
 * to the fields inherited from AAbstractComment.
 */
package com.zalsanex.api.om;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.Serializable;

@JsonTypeName("ListComment")
public class AListComment 
extends AAbstractComment
implements Serializable {
		
	private AListIdentifier list;

	/**
	 * Both overrides return the superclass value unchanged.
	 */
	@Override
	public String getType() {
		return super.getType();
	}

	@Override
	public boolean isBlockedByOwner() {
		return super.isBlockedByOwner();
	}

	public AListIdentifier getList() {
		return list;
	}

	public void setList(AListIdentifier list) {
		this.list = list;
	}

}
