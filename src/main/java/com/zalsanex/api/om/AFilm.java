/*
 * Holds one film's data as a mutable bean: an AEntity subclass that adds film fields, each with a
 * getter and setter that store and return the given reference as is. Lists and nested objects are
 * therefore shared with the caller, not copied. Every field is null until its setter runs, so each
 * getter's result may be absent. Java serialization writes all these fields, so any non-null field
 * value must itself be serializable for that to succeed.
 */
package com.zalsanex.api.om;

import java.io.Serializable;
import java.util.List;

public class AFilm extends AEntity implements APIConstants, Serializable {

    /**
     * Boxed, so an unset year reads as null rather than 0, and unboxing it into an int without a
     * check throws NullPointerException.
     */
    private Integer releaseYear;
    private String tagline;
    /**
     * This holds the caller's own list, so changes made to it through either accessor show up in
     * this object.
     */
    private List<String> alternativeNames;
    private String originalName;
    private String description;
    private Integer runTime;
    private AImage poster;
    private AImage backdrop;
    /**
     * The setter accepts any Double, including null and NaN, since nothing here validates it.
     */
    private Double backdropFocalPoint;
    /**
     * Null when unset; the setter accepts any Integer, including zero or negatives.
     */
    private Integer top250Position;
    private AFilmTrailer trailer;
    private List<AGenre> genres;
    private List<ACountry> countries;
    private List<ALanguage> languages;
    private AFilmContributionsCollection contributions;
    /**
     * Held as a bare id string rather than a nested object, so resolving it is up to callers.
     */
    private String filmCollectionId;
    private List<ANewsItem> news;
    private ALinks links;
    private List<AStory> recentStories;

    /**
     * This override and getName below only delegate to AEntity and return the inherited values
     * unchanged.
     */
    @Override
    public String getId() {
        return super.getId();
    }

    @Override
    public String getName() {
        return super.getName();
    }

    public Integer getReleaseYear() {
        return releaseYear;
    }

    public void setReleaseYear(Integer releaseYear) {
        this.releaseYear = releaseYear;
    }

    public String getTagline() {
        return tagline;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public List<String> getAlternativeNames() {
        return alternativeNames;
    }

    public void setAlternativeNames(List<String> alternativeNames) {
        this.alternativeNames = alternativeNames;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getRunTime() {
        return runTime;
    }

    public void setRunTime(Integer runTime) {
        this.runTime = runTime;
    }

    public AImage getPoster() {
        return poster;
    }

    public void setPoster(AImage poster) {
        this.poster = poster;
    }

    public AImage getBackdrop() {
        return backdrop;
    }

    public void setBackdrop(AImage backdrop) {
        this.backdrop = backdrop;
    }

    public Double getBackdropFocalPoint() {
        return backdropFocalPoint;
    }

    public void setBackdropFocalPoint(Double backdropFocalPoint) {
        this.backdropFocalPoint = backdropFocalPoint;
    }

    public Integer getTop250Position() {
        return top250Position;
    }

    public void setTop250Position(Integer top250Position) {
        this.top250Position = top250Position;
    }

    public AFilmTrailer getTrailer() {
        return trailer;
    }

    public void setTrailer(AFilmTrailer trailer) {
        this.trailer = trailer;
    }

    public List<AGenre> getGenres() {
        return genres;
    }

    /**
     * Like the other list setters, this stores the list itself, so the caller's later edits change
     * this film's genres.
     */
    public void setGenres(List<AGenre> genres) {
        this.genres = genres;
    }

    public List<ACountry> getCountries() {
        return countries;
    }

    public void setCountries(List<ACountry> countries) {
        this.countries = countries;
    }

    public List<ALanguage> getLanguages() {
        return languages;
    }

    public void setLanguages(List<ALanguage> languages) {
        this.languages = languages;
    }

    public AFilmContributionsCollection getContributions() {
        return contributions;
    }

    public void setContributions(AFilmContributionsCollection contributions) {
        this.contributions = contributions;
    }

    public String getFilmCollectionId() {
        return filmCollectionId;
    }

    public void setFilmCollectionId(String filmCollectionId) {
        this.filmCollectionId = filmCollectionId;
    }

    public List<ANewsItem> getNews() {
        return news;
    }

    public void setNews(List<ANewsItem> news) {
        this.news = news;
    }

    public ALinks getLinks() {
        return links;
    }

    public void setLinks(ALinks links) {
        this.links = links;
    }

    public List<AStory> getRecentStories() {
        return recentStories;
    }

    /**
     * As with every setter here, there is no null or empty check, so an empty list and null stay
     * distinct states.
     */
    public void setRecentStories(List<AStory> recentStories) {
        this.recentStories = recentStories;
    }
}
