/*
 * Lists three sharing levels, each with a short label and a longer description; toString and
 * getCode both return the constant name, not the label.
 */
package com.zalsanex.om;

public enum SharePolicy {
    Anyone("Anyone", "Anyone with share link"),
    Friends("Friends", "Friends (people you follow) with share link"),
    /**
     * The label "Private" differs from the constant name, so getCode still returns "You".
     */
    You("Private", "You — Private list");


    private final String label;
    private final String description;

    SharePolicy(final String label, final String description) {
        this.label = label;
        this.description = description;
    }

    @Override
    public String toString() {
        return this.name();
    }

    public String getCode() {
        return this.name();
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }
}
