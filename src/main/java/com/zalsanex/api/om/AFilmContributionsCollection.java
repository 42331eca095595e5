/*
 * Wraps a list of AFilmContributions groups so that it serializes as a bare JSON array and can be
 * iterated directly. The JSON creator and value methods hide the wrapper in the JSON form, and
 * contributionsWithType looks up a group by its contribution type.
 */
package com.zalsanex.api.om;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.zalsanex.om.ContributionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AFilmContributionsCollection implements Iterable<AFilmContributions>, Serializable {

    /**
     * Starts as an empty ArrayList; the list constructor and the setter replace it with the
     * caller's list, which add and addAll then change in place.
     */
    private List<AFilmContributions> contributions = new ArrayList<>();

    public AFilmContributionsCollection () { /* empty */ }

    /**
     * Jackson builds the collection straight from a JSON array through this constructor.
     */
    @JsonCreator
    public AFilmContributionsCollection (List<AFilmContributions> contributions) {
        this.contributions = contributions;
    }

    @JsonValue
    public List<AFilmContributions> getJsonValue() {
        return getContributions();
    }

    public List<AFilmContributions> getContributions() {
        return contributions;
    }

    public void setContributions(List<AFilmContributions> contributions) {
        this.contributions = contributions;
    }

    public void addAll(List<AFilmContributions> contributions) {
        getContributions().addAll(contributions);
    }

    public void add(AFilmContributions contributions) {
        getContributions().add(contributions);
    }

    /**
     * Scans the groups in order and returns the first one whose type matches, or null when none
     * does; if two groups share a type, only the first is found.
     */
    public AFilmContributions contributionsWithType(ContributionType type) {
        for (var contributions : getContributions()) {
            // Compares by reference with ==, so passing null finds the first group whose type is
            // null.
            if (type == contributions.getType()) {
                return contributions;
            }
        }
        return null;
    }

    @Override
    public Iterator<AFilmContributions> iterator() { return getContributions().iterator(); }
}
