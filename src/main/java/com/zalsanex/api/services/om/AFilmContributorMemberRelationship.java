/*
 * Groups one member with a list of film-contributor relationships, each of which carries a
 * contribution type and a films relationship. Both fields are plain mutable references with no
 * copying or null checks.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AMemberSummary;
import com.zalsanex.api.om.APIConstants;

import java.io.Serializable;
import java.util.List;

public class AFilmContributorMemberRelationship implements Serializable, APIConstants {
	private AMemberSummary member;
	private List<AFilmContributorRelationship> relationships;

	public AMemberSummary getMember() {
		return member;
	}

	public void setMember(AMemberSummary member) {
		this.member = member;
	}

	public List<AFilmContributorRelationship> getRelationships() {
		return relationships;
	}

	public void setRelationships(List<AFilmContributorRelationship> relationships) {
		this.relationships = relationships;
	}
}
