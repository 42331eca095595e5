/*
 * Pairs a member with a films relationship and offers chaining with-methods that fill in the
 * relationship's watch and like counts.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AFilmsRelationship;
import com.zalsanex.api.om.AMemberSummary;
import com.zalsanex.api.om.APIConstants;

import java.io.Serializable;

public class AFilmsMemberRelationship implements Serializable, APIConstants {

    private AMemberSummary member;

    private AFilmsRelationship relationship;

    public AMemberSummary getMember() {
        return member;
    }

    public void setMember(AMemberSummary member) {
        this.member = member;
    }

    public AFilmsRelationship getRelationship() {
        return relationship;
    }

    public void setRelationship(AFilmsRelationship relationship) {
        this.relationship = relationship;
    }

    public AFilmsMemberRelationship withMember(AMemberSummary member) {
        setMember(member);
        return this;
    }

    /**
     * Creates the relationship on first call, so withWatches and withLikes can be chained in
     * either order and still update one shared object. For example, withWatches(3).withLikes(1)
     * builds a single relationship and passes 3 and then 1 to its own with-methods.
     */
    public AFilmsMemberRelationship withWatches(Integer watches) {
        if(getRelationship() == null) {
            setRelationship(new AFilmsRelationship());
        }
        getRelationship().withWatches(watches);
        return this;
    }

    public AFilmsMemberRelationship withLikes(Integer likes) {
        if(getRelationship() == null) {
            setRelationship(new AFilmsRelationship());
        }
        getRelationship().withLikes(likes);
        return this;
    }

}
