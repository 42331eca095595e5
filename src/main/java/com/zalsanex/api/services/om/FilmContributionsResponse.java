package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AFilmContribution;

import java.util.List;

/**
 * <p>Represents a response of a list of films that a given person or organization has worked on. </p>
 */
public class FilmContributionsResponse extends AbstractPaginatedResponse<AFilmContribution> {

	/**
	 * @return the items
	 */
	@Override
	public List<AFilmContribution> getItems() {
		// Override only narrows the item type for this response.
		return super.getItems();
	}

	/**
	 * @return the metadata
	 */
	public List<AFilmContributorMetadata> getMetadata() {
		// Set from the response body; may be null when the server omits it.
		return metadata;
	}

	/**
	 * @param metadata the metadata to set
	 */
	public void setMetadata(List<AFilmContributorMetadata> metadata) {
		this.metadata = metadata;
	}

	/**
	 * @return the relationships
	 */
	public List<AFilmContributorMemberRelationship> getRelationships() {
		// May be null when absent.
		return relationships;
	}

	/**
	 * @param relationships the relationships to set
	 */
	public void setRelationships(
			List<AFilmContributorMemberRelationship> relationships) {
		this.relationships = relationships;
	}

	/** multiwrapper for a given contributor's film info */
	private List<AFilmContributorMetadata> metadata;
	/** relationships of the current member to this contributor */
	private List<AFilmContributorMemberRelationship> relationships;
}
