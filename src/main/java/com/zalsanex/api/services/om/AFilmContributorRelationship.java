/*
 * Pairs a films relationship with an optional contribution type;
 * AFilmContributorMemberRelationship holds a list of these per member.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AFilmsRelationship;
import com.zalsanex.api.om.APIConstants;
import com.zalsanex.om.ContributionType;

import java.io.Serializable;

import javax.annotation.Nullable;

public class AFilmContributorRelationship implements Serializable, APIConstants {

    public AFilmsRelationship relationship;

    /**
     * Nullable, so a relationship may be reported without any contribution type, and callers must
     * handle null from getType.
     */
    @Nullable
    public ContributionType type;

    @Nullable
    public ContributionType getType() {
        return type;
    }

    public void setType(@Nullable ContributionType type) {
        this.type = type;
    }

    public AFilmsRelationship getRelationship() {
        return relationship;
    }

    public void setRelationship(AFilmsRelationship relationship) {
        this.relationship = relationship;
    }

}
