/*
 * Carries film counts for a contributor, optionally tagged with a contribution type, and keeps the
 * counts in a lazily created AFilmsMetadata.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.APIConstants;
import com.zalsanex.om.ContributionType;

import java.io.Serializable;

import javax.annotation.Nullable;

public class AFilmContributorMetadata implements Serializable, APIConstants {

    /**
     * This stays null until it is set directly or until one of the with-count methods creates it.
     */
    public AFilmsMetadata data;

    @Nullable
    public ContributionType type;

    @Nullable
    public ContributionType getType() {
        return type;
    }

    public void setType(@Nullable ContributionType type) {
        this.type = type;
    }

    public AFilmsMetadata getData() {
        return data;
    }

    public void setData(AFilmsMetadata data) {
        this.data = data;
    }

    public AFilmContributorMetadata withType(@Nullable ContributionType type) {
        setType(type);
        return this;
    }

    /**
     * Creates the metadata holder on first use, so chained calls such as
     * withTotalFilmCount(10).withFilteredFilmCount(4) share one instance and yield totalFilmCount
     * 10 and filteredFilmCount 4.
     */
    public AFilmContributorMetadata withTotalFilmCount(int totalFilmCount) {
        if(getData() == null) {
            setData(new AFilmsMetadata());
        }
        getData().setTotalFilmCount(totalFilmCount);
        return this;
    }

    public AFilmContributorMetadata withFilteredFilmCount(int filteredFilmCount) {
        if(getData() == null) {
            setData(new AFilmsMetadata());
        }
        getData().setFilteredFilmCount(filteredFilmCount);
        return this;
    }

}
