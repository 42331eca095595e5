/*
 * Serializable trio of counts for a film: logged entries, reviews and diary entries, each a
 * primitive int that defaults to zero.
 */
package com.zalsanex.api.om;

import java.io.Serializable;

public class AFilmRelationshipCounts implements APIConstants, Serializable {

    /*
     * fields
     */

    int logged;
    /**
     * Package-private fields, so classes in this package can set them without going through the
     * setters.
     */
    int reviews;
    int diaryEntries;

    /*
     * properties
     */

    public int getLogged() { return logged; }
    public void setLogged(int logged) { this.logged = logged; }

    public int getReviews() { return reviews; }
    public void setReviews(int reviews) { this.reviews = reviews; }

    public int getDiaryEntries() { return diaryEntries; }
    public void setDiaryEntries(int diaryEntries) { this.diaryEntries = diaryEntries; }
}
