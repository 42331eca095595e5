/*
 * Refers to a log entry by id alone, and Jackson knows this class by the type name
 * LogEntryIdentifier.
 */
package com.zalsanex.api.om;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.Serializable;

@JsonTypeName("LogEntryIdentifier")
public class ALogEntryIdentifier implements APIConstants, Serializable {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
