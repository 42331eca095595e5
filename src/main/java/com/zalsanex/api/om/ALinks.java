/*
 * Wraps a list of ALink entries so that it serializes as a bare JSON array, can be iterated
 * directly and can look up a link by its type. The JSON creator and value methods hide the wrapper
 * in the JSON form.
 */
package com.zalsanex.api.om;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ALinks implements Iterable<ALink>, Serializable {

    private List<ALink> links = new ArrayList<>();

    public ALinks () { /* empty */}

    /**
     * Starts a new one-element list holding the given link.
     */
    public ALinks (ALink link) {
        this.links = new ArrayList<>();
        add(link);
    }

    /**
     * Takes the caller's list as is without copying it, so later add calls change that same list.
     */
    @JsonCreator
    public ALinks (List<ALink> links) {
        this.links = links;
    }

    @JsonValue
    public List<ALink> getJsonValue() {
        return getLinks();
    }

    public List<ALink> getLinks() {
        return links;
    }

    public void setLinks(List<ALink> links) {
        this.links = links;
    }

    public void add(ALink link) {
        getLinks().add(link);
    }

    /**
     * Returns the first link whose type is the same value by ==, or null when none matches.
     */
    public ALink linkWithType(LinkType type) {
        for ( var link : getLinks() ) {
            if ( type == link.getType() ) {
                return link;
            }
        }
        return null;
    }

    @Override
    public Iterator<ALink> iterator() { return getLinks().iterator(); }
}
