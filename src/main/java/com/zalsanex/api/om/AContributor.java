/*
 * Serializable contributor record built on AEntity that adds links, per-type film statistics,
 * optional hunt items, an optional custom poster and a string id field. Id and name come from
 * AEntity through overrides that only delegate to super. Two nested classes carry the statistics:
 * AContributorStatistics holds a list of AContributionStatistics, and each of those pairs a
 * nullable contribution type with a film count.
 */
package com.zalsanex.api.om;

import com.zalsanex.om.ContributionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class AContributor extends AEntity implements APIConstants, Serializable {

    private ALinks links;
    private AContributorStatistics statistics;
    /**
     * Nullable, so callers must check it before iterating.
     */
    private @Nullable List<ATreasureHuntItem> huntItems;

    /**
     * Nullable; stays null when no custom poster has been set.
     */
    private @Nullable AImage customPoster;

    private String tmbdbid;

    @Override
    public String getId() {
        return super.getId();
    }

    @Override
    public String getName() {
        return super.getName();
    }

    public ALinks getLinks() {
        return links;
    }

    public void setLinks(ALinks links) {
        this.links = links;
    }

    public AContributorStatistics getStatistics() {
        return statistics;
    }

    public void setStatistics(AContributorStatistics statistics) {
        this.statistics = statistics;
    }

    public @Nullable List<ATreasureHuntItem> getHuntItems() {
        return huntItems;
    }

    public void setHuntItems(@Nullable List<ATreasureHuntItem> huntItems) {
        this.huntItems = huntItems;
    }

    public String getTmbdbid() {
        return tmbdbid;
    }

    public void setTmbdbid(String tmbdbid) {
        this.tmbdbid = tmbdbid;
    }

    public @Nullable AImage getCustomPoster() {
        return customPoster;
    }

    public void setCustomPoster(@Nullable AImage customPoster) {
        this.customPoster = customPoster;
    }

    public static class AContributorStatistics implements Serializable {

        /**
         * Has no setter and getContributions returns this same list, so entries are added by
         * changing the returned list.
         */
        private List<AContributionStatistics> contributions = new ArrayList<>();

        public List<AContributionStatistics> getContributions() {
            return contributions;
        }
    }

    public static class AContributionStatistics implements Serializable {

        private @Nullable ContributionType type;
        private int filmCount;

        /**
         * Leaves type null and filmCount at zero.
         */
        public AContributionStatistics() { /* nop */ }

        /**
         * There are no setters, so this constructor is the only way shown to give a type and a
         * count; a null type is accepted.
         */
        public AContributionStatistics(@Nullable ContributionType type, int filmCount) {
            this.type = type;
            this.filmCount = filmCount;
        }

        public @Nullable ContributionType getType() {
            return type;
        }

        public int getFilmCount() {
            return filmCount;
        }
    }
}
