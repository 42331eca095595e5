/*
 * Holds two film counts, total and filtered, as nullable Integers, so an unset count stays null
 * rather than zero.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.APIConstants;

import java.io.Serializable;

public class AFilmsMetadata implements Serializable, APIConstants {

    /**
     * Public and mutable, so it can be read or written directly without going through the
     * accessors.
     */
    public Integer totalFilmCount;

    public Integer filteredFilmCount;

    public Integer getTotalFilmCount() {
        return totalFilmCount;
    }

    public void setTotalFilmCount(Integer totalFilmCount) {
        this.totalFilmCount = totalFilmCount;
    }

    /**
     * Returns this so that calls chain, for example new
     * AFilmsMetadata().withTotalFilmCount(50).withFilteredFilmCount(12).
     */
    public AFilmsMetadata withTotalFilmCount(Integer totalFilmCount) {
        setTotalFilmCount(totalFilmCount);
        return this;
    }

    public Integer getFilteredFilmCount() {
        return filteredFilmCount;
    }

    public void setFilteredFilmCount(Integer filteredFilmCount) {
        this.filteredFilmCount = filteredFilmCount;
    }

    public AFilmsMetadata withFilteredFilmCount(Integer filteredFilmCount) {
        setFilteredFilmCount(filteredFilmCount);
        return this;
    }
}
