package com.zalsanex.api.om;

import java.io.Serializable;

/**
 * A Pronoun is the way in which a person refers to themselves and wishes to be referred to by others.
 */
public class APronoun implements APIConstants, Serializable {

	/**
	 * The identifier of the pronoun
	 */
	private String id;

	/**
	 * The display label for the pronoun
	 */
	private String label;

	/**
	 * The pronoun representation of the pronoun when referring to the subject
	 */
	private String subjectPronoun;

	/**
	 * The pronoun representation of the pronoun when referring to the object of an action
	 */
	private String objectPronoun;

	/**
	 * The pronoun representation of the pronoun when possessive
	 */
	private String possessiveAdjective;

	/**
	 * The pronoun representation of the pronoun when indicating ownership
	 */
	private String possessivePronoun;

	/**
	 * The pronoun representation of the pronoun when referring back to the subject
	 */
	private String reflexive;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getSubjectPronoun() {
		return subjectPronoun;
	}

	public void setSubjectPronoun(String subjectPronoun) {
		this.subjectPronoun = subjectPronoun;
	}

	public String getObjectPronoun() {
		return objectPronoun;
	}

	public void setObjectPronoun(String objectPronoun) {
		this.objectPronoun = objectPronoun;
	}

	public String getPossessiveAdjective() {
		return possessiveAdjective;
	}

	public void setPossessiveAdjective(String possessiveAdjective) {
		this.possessiveAdjective = possessiveAdjective;
	}

	public String getPossessivePronoun() {
		return possessivePronoun;
	}

	public void setPossessivePronoun(String possessivePronoun) {
		this.possessivePronoun = possessivePronoun;
	}

	public String getReflexive() {
		return reflexive;
	}

	public void setReflexive(String reflexive) {
		this.reflexive = reflexive;
	}

	/**
	 * The with* methods set one field and return this same instance for chaining; no copy is made.
	 * For example, new APronoun().withId(a).withLabel(b) sets both fields on one object.
	 */
	public APronoun withId(String id) {
		setId(id);
		return this;
	}

	public APronoun withLabel(String label) {
		setLabel(label);
		return this;
	}

	public APronoun withSubjectPronoun(String subjectPronoun) {
		setSubjectPronoun(subjectPronoun);
		return this;
	}

	public APronoun withObjectPronoun(String objectPronoun) {
		setObjectPronoun(objectPronoun);
		return this;
	}

	public APronoun withPossessiveAdjective(String possessiveAdjective) {
		setPossessiveAdjective(possessiveAdjective);
		return this;
	}

	public APronoun withPossessivePronoun(String possessivePronoun) {
		setPossessivePronoun(possessivePronoun);
		return this;
	}

	public APronoun withReflexive(String reflexive) {
		setReflexive(reflexive);
		return this;
	}
}
