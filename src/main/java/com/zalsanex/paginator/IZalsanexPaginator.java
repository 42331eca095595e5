package com.zalsanex.paginator;

/**
 * A paginator whose order is chosen by a sort code.
 */
public interface IZalsanexPaginator {

	/**
	 * Which codes are accepted is up to each implementation.
	 */
	public void setSortingOption(String sortingOption);
}
