/*
 * Holds string and int constants that document a web API's request parameters, response messages
 * and schema fields, most of them HTML fragments. Every field of an interface is implicitly
 * public, static and final, and each initializer here is a constant expression. The compiler
 * therefore folds every concatenation into one string and inlines it into the code that reads it,
 * so changing a value means recompiling those users. Many entries are built by appending shared
 * notes such as the comment-policy, LBML, pronoun and subscription texts. Editing one of those
 * notes changes every definition that includes it.
 */
package com.zalsanex.api.om;

/**
 * Being an interface, any class that implements it or statically imports its members can use these
 * names unqualified; other code writes APIConstants.NAME.
 */
public interface APIConstants
{
    /**
     * These response texts are plain sentences with no HTML markup, unlike most of the definitions
     * further down.
     */
    String API_RESP_BAD_REQ = "Bad request";
    String API_RESP_NO_AUTH_MEMBER = "There is no authenticated member";
    String API_RESP_NO_MEMBER = "No member matches the specified ID, or the member has opted out of appearing in the API";
    /**
     * Built from API_RESP_NO_AUTH_MEMBER, so the folded text reads "There is no authenticated
     * member, or the authenticated member does not own the resource"; rewording the shorter
     * message rewords this one too.
     */
    String API_RESP_NO_MEMBER_PRIVILEGES = API_RESP_NO_AUTH_MEMBER
        + ", or the authenticated member does not own the resource";
    String API_DEFN_RESPONSE_ERROR_CODE = "The error code";

    /**
     * Shows the repeated filmId query parameter, and its second value carries the "imdb:" prefix
     * described in API_NOTE_FILM_REQUEST_IDS, so the example and that note should be kept
     * consistent.
     */
    String API_EXAMPLE_FILM_REQUEST_IDS = "filmId=b8wK&filmId=imdb:tt1396484";

    /**
     * The trailing space lets deprecation wording be appended straight after the label without the
     * caller adding a separator.
     */
    String API_DEPRECATION_PREFIX = "<strong class='deprecated-label'>DEPRECATED</strong> ";

    /**
     * Written in parentheses so it can follow another response phrase as an aside.
     */
    String API_RESP_EMAIL_DISPATCHED = "(the email was dispatched if it matched an existing account)";

    String API_COMPLETED_WITH_MESSAGES = "Completed, possibly with messages";

    // Number of entries in a list preview
    int API_NUM_ENTRIES_IN_LIST_PREVIEW = 12;

    /**
     * Both duplicate texts state that no action was taken, so they describe a no-op outcome rather
     * than a failure.
     */
    String API_RESP_ENTRY_DUPLICATE = "A log entry with these values already exists (no action was taken)";
    String API_RESP_COMMENT_DUPLICATE = "A comment with the same message already exists (no action was taken)";

    // Used for schema definitions
    String API_DEFN_LID_MEMBER = "The LID of the member.";
    String API_DEFN_MEMBER_TYPE = "The member\u2019s account type.";
    /**
     * API_NOTE_USERNAME_RULES is declared much later, so it is named with the APIConstants
     * qualifier: an unqualified forward reference in an initializer does not compile. Because both
     * fields are constant variables the value is fixed at compile time, giving "...username.
     * Usernames must be between 2 and 15 characters...".
     */
    String API_DEFN_MEMBER_USERNAME = "The member\u2019s Zalsanex username. " + APIConstants.API_NOTE_USERNAME_RULES;
    String API_DEFN_MEMBER_GIVENNAME = "The given name of the member.";
    String API_DEFN_MEMBER_FAMILYNAME = "The family name of the member.";
    String API_DEFN_MEMBER_SHORTNAME = "A convenience method that returns the member\u2019s given name, "
        + "if set, or their username. Will never be empty.";
    /**
     * The pieces fold into one literal that has two spaces before "Will never be empty.", because
     * the preceding fragment ends with two spaces.
     */
    String API_DEFN_MEMBER_DISPLAYNAME = "A convenience method that returns the member\u2019s given name "
        + "and family name concatenated with a space, if both are set, or just their given name or family name, "
        + "if one is set, or their username, if neither is set.  " + "Will never be empty.";
    String API_DEFN_MEMBER_AVATAR = "The member\u2019s avatar image at multiple sizes. "
        + "Avatar images to not have an enforced aspect ratio, so should be center-cropped to a square if they are not 1:1.";
    String API_DEFN_MEMBER_LOCATION = "The member\u2019s location.";
    /**
     * API_DEFN_PRONOUN_LIST starts with a space, so appending it right after the period yields
     * "...preferred pronoun. Use the ..." with correct spacing; the LID variant on the next line
     * appends the same note.
     */
    String API_DEFN_MEMBER_PRONOUN_OPTION = "The member\u2019s preferred pronoun." + APIConstants.API_DEFN_PRONOUN_LIST;
    String API_DEFN_MEMBER_PRONOUN_LID = "The LID of the member\u2019s preferred pronoun." + APIConstants.API_DEFN_PRONOUN_LIST;
    String API_DEFN_MEMBER_WEBSITE = "The member\u2019s website URL. URLs are not validated, so sanitizing may be required.";
    /**
     * API_NOTE_LBML follows "in LBML. " and supplies the list of permitted tags; the list
     * description, list entry, review and comment LBML definitions append the same note.
     */
    String API_DEFN_MEMBER_BIO_LBML = "The member\u2019s bio in LBML. " + APIConstants.API_NOTE_LBML;
    String API_DEFN_MEMBER_BIO_HTML = "The member\u2019s bio formatted as HTML.";
    String API_DEFN_MEMBER_FILM_RELATIONSHIPS = "Relationships to the film for the authenticated member (if any) "
        + "and other members where relevant.";
    /**
     * API_NOTE_COMMENT_POLICY is also appended by the log-entry and list comment-policy
     * definitions; it explains that "You" means the content owner, so a change there alters all
     * three texts.
     */
    String API_DEFN_MEMBER_COMMENT_POLICY = "The member\u2019s default policy determing who can post comments to their "
        + "content. Supported options are <code>Anyone</code>, <code>Friends</code> and <code>You</code>. "
        + APIConstants.API_NOTE_COMMENT_POLICY;
    String API_DEFN_MEMBER_ACCOUNT_STATUS = "The member\u2019s account status.";
    String API_DEFN_MEMBER_EMAIL = "The member\u2019s email address.";
    String API_DEFN_LINKS = "A list of relevant URLs for this entity, on Zalsanex and external sites.";
    String API_DEFN_LID_LOG_ENTRY = "The LID of the log entry.";
    String API_DEFN_LID_COMMENT = "The LID of the comment/reply.";
    String API_DEFN_LOG_ENTRY_COMMENT_POLICY = "The policy determining who can post comments to the log entry. "
        + APIConstants.API_NOTE_COMMENT_POLICY;
    /**
     * States that a log entry needs a date, review text, or both; this is descriptive text only
     * and performs no check.
     */
    String API_DEFN_LOG_ENTRY = "A log entry is either a diary entry (must have a date) or a review (must have review text). "
        + "Log entries can be both a diary entry and a review if they satisfy both criteria.";
    /**
     * Begins with a space before <code>true</code>, like the other "true if" definitions below, so
     * the text can follow a preceding word or label without extra spacing.
     */
    String API_DEFN_LOG_ENTRY_COMMENTABLE = " <code>true</code> if comments can be posted to the log entry by the "
        + "member. This is determined according to the existence of review text and other factors such as "
        + "the content owner\u2019s comment policy.";
    String API_DEFN_FILM_NAME = "The title of the film.";
    String API_DEFN_FILM_ALT_NAME = "The other names by which the film is known (including alternative titles "
        + "and/or foreign translations).";
    String API_DEFN_FILM_ORIGINAL_NAME = "The original title of the film, if it was first released with a "
        + "non-English title.";
    String API_DEFN_FILM_YEAR = "The year in which the film was first released.";
    String API_DEFN_FILM_POSTER = "The film\u2019s poster image (2:3 aspect ratio in multiple sizes).";
    String API_DEFN_LOG_ENTRY_TAGS = "The tags for the log entry.";
    String API_DEFN_LIST_SUBSCRIBE = "Set to <code>true</code> to subscribe the member to comment notifications for "
        + "the list, or <code>false</code> to unsubscribe them. A value of <code>true</code> will be ignored if the "
        + "member has disabled comment notifications in their profile settings.";
    /**
     * Appends API_NOTE_COMMENTS_SUBSCRIPTION after a trailing space; the review counterpart is
     * built the same way, so both GET definitions share the auto-subscription explanation.
     */
    String API_DEFN_LIST_SUBSCRIBE_GET = "Defaults to <code>Subscribed</code> for the list\u2019s owner, and "
        + "<code>NotSubscribed</code> for other members. " + APIConstants.API_NOTE_COMMENTS_SUBSCRIPTION;
    String API_DEFN_LIST_SUBSCRIBED = " <code>true</code> if the member is subscribed to comment notifications for the list";
    String API_DEFN_LIST_ACTIVITY = "The list associated with the activity.";
    String API_DEFN_FILM_ACTIVITY = "The film associated with the activity.";
    String API_DEFN_REVIEW_ACTIVITY = "The review associated with the activity.";
    String API_DEFN_MEMBER_ACTIVITY = "The member associated with the activity.";
    String API_DEFN_FILM_LIKE = " <code>true</code> if the member likes the film (via the \u2018heart\u2019 icon).";
    String API_DEFN_FILM_FAVORITE = " <code>true</code> if the member listed the film as one of their four favorites.";
    String API_DEFN_FILM_REWATCH = " <code>true</code> if the member has indicated (or it can be otherwise determined) "
        + "that the member has seen the film prior to this date.";
    /**
     * Unlike the leading-space "true if" entries, this one opens with "Will be" and no space, so
     * it reads as a complete sentence on its own.
     */
    String API_DEFN_FILM_WATCH_GET = "Will be <code>true</code> if the member has indicated they\u2019ve seen " +
        "the film (via the \u2018eye\u2019 icon) or has a log entry for the film.";
    String API_DEFN_FILM_WATCHLIST = " <code>true</code> if the film is in the member\u2019s watchlist.";
    String API_DEFN_LIST_SHARING_SERVICES = "The third-party service or services to which this list should be shared.";
    String API_DEFN_LIST_SHARED_ON = "The third-party service or services to which this list has been shared. "
        + "Only included if the authenticated member is the list\u2019s owner.";
    String API_DEFN_LIST_CAN_BE_SHARED_ON = "The third-party service or services to which this list can be shared. "
        + "Only included if the authenticated member is the list\u2019s owner.";
    String API_DEFN_LIST_COMMENT_POLICY = "The policy determining who can post comments to the list. "
        + APIConstants.API_NOTE_COMMENT_POLICY;
    /**
     * "the list." is joined directly to API_NOTE_COMMENT_THREAD_STATE, which starts with a span
     * element, so no space is inserted between them; the review variant is assembled identically.
     */
    String API_DEFN_LIST_COMMENT_THREAD_STATE = "The authenticated member\u2019s state with respect to posting comments to "
        + "the list." + APIConstants.API_NOTE_COMMENT_THREAD_STATE;
    String API_DEFN_LIST_MEMBER = "The member who owns the list.";
    String API_DEFN_LIST_DESCRIPTION_LBML = "The list description in LBML. " + APIConstants.API_NOTE_LBML;
    String API_DEFN_LIST_DESCRIPTION_HTML = "The list description formatted as HTML.";
    String API_DEFN_LIST_DESCRIPTION_TRUNCATED = "Will be <code>true</code> if the list description was truncated "
        + "because it\u2019s very long.";
    String API_DEFN_LIST_RANKED = " <code>true</code> if the owner has elected to make this a ranked list.";
    String API_DEFN_LIST_PUBLISHED = " <code>true</code> if the owner has elected to publish the list for other " +
        "members to see.";
    String API_DEFN_LIST_LIKE = " <code>true</code> if the member likes the list (via the \u2018heart\u2019 icon). " +
        "A member may not like their own list.";
    /**
     * Embeds the int API_NUM_ENTRIES_IN_LIST_PREVIEW twice through concatenation; with the value
     * 12 the text reads "The first 12 entries in the list. To fetch more than 12 entries, ...".
     * The whole value stays a compile-time constant, and changing the count updates both mentions.
     */
    String API_DEFN_LIST_PREVIEW_ENTRIES = "The first " + API_NUM_ENTRIES_IN_LIST_PREVIEW
        + " entries in the list. To fetch more than " + API_NUM_ENTRIES_IN_LIST_PREVIEW
        + " entries, and to fetch the entry notes, use the <code>/list/{id}/entries</code> endpoint.";
    String API_DEFN_LIST_TAGS = "The tags for the list.";
    String API_DEFN_LIST_ENTRY_HTML = "The notes for the list entry formatted as HTML.";
    String API_DEFN_LIST_ENTRY_LBML = "The notes for the list entry in LBML. " + APIConstants.API_NOTE_LBML;
    /**
     * Ranks start at 1, so a ranked list of ten entries numbers them 1 through 10.
     */
    String API_DEFN_LIST_ENTRY_RANK = "If the list is ranked, this is the entry\u2019s rank in the list, "
        + "numbered from 1.";
    String API_DEFN_LIST_ENTRY_SPOILERS = " <code>true</code> if the member has indicated that the "
        + "<code>notes</code> field contains plot spoilers for the film.";
    String API_DEFN_REVIEW_HTML = "The review text formatted as HTML.";
    String API_DEFN_REVIEW_LBML = "The review text in LBML. " + APIConstants.API_NOTE_LBML;
    String API_DEFN_REVIEW_LIKE = " <code>true</code> if the member likes the review (via the \u2018heart\u2019 icon). " +
        "A member may not like their own review.";
    String API_DEFN_REVIEW_REDACTED = " <code>true</code> if the <code>review</code> has been removed by a moderator.";
    String API_DEFN_REVIEW_SPOILERS = " <code>true</code> if the member has indicated that the <code>review</code> "
        + "field contains plot spoilers for the film.";
    String API_DEFN_REVIEW_SHARING_SERVICES = "The third-party service or services to which this review should be shared.";
    String API_DEFN_REVIEW_SHARED_ON = "The third-party service or services to which this review has been shared. "
        + "Only included if the authenticated member is the review\u2019s owner.";
    String API_DEFN_REVIEW_CAN_BE_SHARED_ON = "The third-party service or services to which this review can be shared. "
        + "Only included if the authenticated member is the review\u2019s owner.";
    String API_DEFN_REVIEW_SUBSCRIBE = "Set to <code>true</code> to subscribe the member to comment notifications for "
        + "the review, or <code>false</code> to unsubscribe them. A value of <code>true</code> will be ignored if the "
        + "member has disabled comment notifications in their profile settings.";
    String API_DEFN_REVIEW_SUBSCRIBE_GET = "Defaults to <code>Subscribed</code> for the review\u2019s author, and "
        + "<code>NotSubscribed</code> for other members. " + APIConstants.API_NOTE_COMMENTS_SUBSCRIPTION;
    String API_DEFN_REVIEW_SUBSCRIBED = " <code>true</code> if the member is subscribed to comment notifications "
        + "for the review";
    String API_DEFN_REVIEW_COMMENT_THREAD_STATE = "The authenticated member\u2019s state with respect to adding comments for "
        + "this review." + APIConstants.API_NOTE_COMMENT_THREAD_STATE;
    String API_DEFN_COMMENT_ACTIVITY = "The comment associated with the activity.";
    String API_DEFN_COMMENT_LBML = "The message portion of the comment in LBML. " + APIConstants.API_NOTE_LBML;
    String API_DEFN_COMMENT_HTML = "The message portion of the comment formatted as HTML.";
    String API_DEFN_CURSOR_NEXT = "The cursor to the next page of results.";

    // Used for pronoun fields
    String API_DEFN_PRONOUN_LIST = " Use the <a href='#path--members-pronouns'>/members/pronouns</a> endpoint to request all available pronouns.";

    // Tag-related schema definitions
    String API_DEFN_TAG_ITEM_DISPLAY_TAG = "The tag text as entered by the tagger.";
    String API_DEFN_TAG_ITEM_TAG = "The tag code.";
    /**
     * Opens with the same words as API_DEFN_REQUIRES_TAG but repeats them as a literal instead of
     * referencing that constant, so editing one leaves the other unchanged.
     */
    String API_DEFN_TAGGER = "Must be used with <code>tagCode</code>. " +
        "Specify the LID of a member to focus the tag filter on the member.";
    /**
     * Describes three values: None covers the member only, Only covers their friends only, and All
     * covers both; the films, lists and log-entries friend definitions near the end follow the
     * same pattern.
     */
    String API_DEFN_TAGGERS_FRIENDS = "Must be used in conjunction with <code>tagger</code>. " +
        "Defaults to <code>None</code>, which filters tags set by the member. " +
        "Use <code>Only</code> to filter tags set by the member\u2019s friends, " +
        "and <code>All</code> to filter tags set by both the member and their friends.";
    String API_DEFN_TAGGED_FILMS = "Specify a tag code to limit the returned films to those tagged accordingly.";
    String API_DEFN_TAGGED_LISTS = "Specify a tag code to limit the returned lists to those tagged accordingly.";
    String API_DEFN_TAGGED_LOG_ENTRIES = "Specify a tag code to limit the returned log entries to " +
        "those tagged accordingly.";

    /**
     * Describes the same scale as API_DEFN_RATING_INCREMENTS, in plain text instead of code
     * markup: 0.5 to 5.0 in steps of 0.5 allows (5.0 - 0.5) / 0.5 + 1 = 10 distinct ratings.
     */
    String VALIDATION_MSG_RATING = "Rating must be a number between 0.5 and 5.0, with increments of 0.5.";

    int PREVIEW_BODY_TEXT_CHARS = 1000;
    int ENORMOUS_BODY_TEXT_CHARS = 100000;
    /**
     * A hand-formatted copy of ENORMOUS_BODY_TEXT_CHARS with a thousands separator. It is not
     * derived from the int, so the two must be edited together for API_NOTE_TEXT_SIZE_LIMIT to
     * stay accurate.
     */
    String ENORMOUS_BODY_TEXT_CHARS_DISPLAY = "100,000";

    String API_NOTE_ISO_8601_DATE = "ISO 8601 format, i.e. <code>YYYY-MM-DD</code>";
    String API_NOTE_ISO_8601_TZ = "ISO 8601 format with UTC timezone, i.e. <code>YYYY-MM-DDThh:mm:ssZ</code>";
    /**
     * The value includes its own double quotes, so it is a quoted literal rather than a bare date;
     * the date-time example ends in Z to match the UTC form in API_NOTE_ISO_8601_TZ.
     */
    String API_DEFN_EXAMPLE_DATE = "\"1997-08-29\"";
    String API_DEFN_EXAMPLE_DATETIME = "\"1997-08-29T07:14:00Z\"";
    /**
     * Both film-date definitions end with "in " and no format, leaving an incomplete phrase; the
     * ISO notes above begin with "ISO 8601 format" and read as the continuation when appended.
     */
    String API_DEFN_FILM_DATE = "The date the film was watched, in ";
    String API_DEFN_FILM_DATE_GET = "The date the film was watched, if specified, in ";
    String API_DEFN_FILM_RATING = "The member\u2019s rating for the film.";
    /**
     * The leading space lets this sentence be appended after another one.
     */
    String API_NOTE_CURRENT_YEAR = " The current year rolls over at midnight on 31 December in New Zealand Daylight Time (GMT + 13).";
    /**
     * This variant adds that null removes the rating, for fields that can clear it;
     * API_DEFN_RATING_INCREMENTS below states only the range.
     */
    String API_DEFN_RATING_INCREMENTS_OR_NULL =
        "Accepts values between <code>0.5</code> and <code>5.0</code>, with increments of "
        + "<code>0.5</code>, or <code>null</code> (to remove the rating).";
    String API_DEFN_RATING_INCREMENTS =
        "Allowable values are between <code>0.5</code> and <code>5.0</code>, " +
            "with increments of <code>0.5</code>.";
    /**
     * Names the replacement sort options next to the deprecated ones, so callers know which values
     * to move to.
     */
    String API_NOTE_DEPRECATED_RATING_SORT_ORDERS = "The <code>RatingHighToLow</code> and <code>RatingLowToHigh</code> " +
        "options are deprecated in favor of <code>AverageRatingHighToLow</code> and <code>AverageRatingLowToHigh</code>.";

    /**
     * Wrapped in a span with class p, the paragraph-style markup used throughout, and containing
     * an &nbsp; entity; values like this are HTML fragments rather than plain text.
     */
    String API_NOTE_MEMBER_RATING_SORT_OPTION = "<span class='p'>The <code>MemberRating</code> values must be " +
        "used in conjunction with <code>member</code> and are only available when specifying a single member " +
        "(i.e.&nbsp;<code>IncludeFriends=None</code>).</span>";
    String API_NOTE_AUTHENTICATED_MEMBER_RATING_SORT_OPTION = "<span class='p'>The <code>AuthenticatedMemberRating</code> " +
        "values are only available to signed-in members.</span>";

    /**
     * The anchor targets a section of the same documentation page, as do the in-page links in the
     * pronoun and film-services notes, so those notes rely on the anchor names existing there.
     */
    String API_NOTE_AUTH_REQD = "Calls to this endpoint must include the access token for an authenticated "
        + "member (see <a href='#auth'>Authentication</a>).";

    /**
     * The trailing space lets a further sentence follow directly.
     */
    String API_DEFN_REQUIRES_TAG = "Must be used with <code>tagCode</code>. ";

    String API_NOTE_PATRON_ONLY = "Only supported for <a href='https://zalsanex.com/patrons/'>Patron</a> members.";
    /**
     * The GET variant says "Only returned" instead of "Only supported", for response fields rather
     * than request parameters; the paying-member pair below follows the same split.
     */
    String API_NOTE_PATRON_ONLY_GET = "Only returned for <a href='https://zalsanex.com/patrons/'>Patron</a> members.";
    String API_NOTE_FILMS_MEMBER_RELATIONSHIPS =
        "The response will include the film relationships for the signed-in member " +
            "and the member indicated by the <code>member</code> LID if specified.";

    /**
     * Wrapped in <em>, whereas the patron notes are not emphasised.
     */
    String API_NOTE_PRO_ONLY = "<em>Only supported for paying members.</em>";
    String API_NOTE_PRO_ONLY_GET = "<em>Only returned for paying members.</em>";

    /**
     * The long concatenation folds into one string. Each span gives the Date ordering for one
     * request shape: review, list, film with a relationship, and member with a relationship. The
     * final "Otherwise" span is the fallback when none of those applies.
     */
    String API_NOTE_MEMBER_SORT = "Defaults to <code>Date</code>, which has different semantics based " +
        "on the request:<span class='p'>When <code>review</code> is specified, members who most recently " +
        "liked the review appear first.</span><span class='p'>When <code>list</code> is specified, members " +
        "who most recently liked the list appear first.</span><span class='p'>When <code>film</code> is " +
        "specified and <code>filmRelationship=Watched</code>, members who most recently watched the film appear " +
        "first.</span><span class='p'>When <code>film</code> is specified and <code>filmRelationship=Liked</code>, " +
        "members who most recently liked the film appear first.</span><span class='p'>When <code>film</code> is " +
        "specified and <code>filmRelationship=InWatchlist</code>, members who most recently added the " +
        "film to their watchlist appear first.</span><span class='p'>When <code>member</code> is specified " +
        "and <code>memberRelationship=IsFollowing</code>, most recently followed members appear first.</span>"
        + "<span class='p'>When <code>member</code> is specified and <code>memberRelationship=IsFollowedBy</code>, " +
        "most recent followers appear first.</span><span class='p'>Otherwise, members who most recently joined the site appear " +
        "first.</span>The <code>PopularWithFriends</code> values are only available to authenticated members and " +
        "consider popularity amongst the member\u2019s friends.";

    /**
     * Declared after the three comment-policy definitions that use it; they reach it through the
     * qualified APIConstants name, which is what keeps those forward references legal.
     */
    String API_NOTE_COMMENT_POLICY =
        "<code>You</code> in this context refers to the content owner. Use the <code>commentThreadState</code> " +
            "property of the <code>ListRelationship</code> to determine the signed-in member\u2019s ability to " +
            "comment (or not).";

    /**
     * States are listed alphabetically; CanComment is the only state described as permitting a
     * comment, and the text says every other value means the member may not post.
     */
    String API_NOTE_COMMENT_THREAD_STATE = "<span class='p'><code>Banned</code> means the Zalsanex " +
        "community managers have restricted the member\u2019s ability to post comments.</span>" +
        "<span class='p'><code>Blocked</code> means the owner has blocked the member from posting comments.</span>" +
        "<span class='p'><code>BlockedThem</code> means the member has blocked the owner and is therefore unable " +
        "to post comments.</span><span class='p'><code>CanComment</code> means the authenticated member is " +
        "authorized to post a comment (also known as a \u201creply\u201d). All other values mean the authenticated " +
        "member is not authorized to post a comment.</span><span class='p'><code>Closed</code> means the owner has " +
        "closed the comment thread to all other members.</span><span class='p'><code>FriendsOnly</code> means the " +
        "owner is only accepting comments from members they follow.</span>" +
        "<span class='p'><code>Moderated</code> means the Zalsanex community managers have removed the content " +
        "(applies to reviews only).</span><span class='p'><code>NotCommentable</code> means that comments may not " +
        "be posted to this thread.</span><span class='p'><code>NotValidated</code> means the owner has not validated " +
        "their email address.</span>";

    /**
     * These defaults carry no trailing period, unlike most notes, so any appended text must supply
     * its own punctuation.
     */
    String API_NOTE_BOOL_FALSE = "Defaults to <code>false</code> for new accounts";
    String API_NOTE_BOOL_TRUE = "Defaults to <code>true</code> for new accounts";

    /**
     * The note allows up to 100 IDs per request: bare values are native IDs, while the tmdb: and
     * imdb: prefixes select external ID schemes. API_EXAMPLE_FILM_REQUEST_IDS shows one bare ID
     * and one prefixed ID.
     */
    String API_NOTE_FILM_REQUEST_IDS = "Specify up to 100 Zalsanex IDs or TMDB IDs prefixed with <code>tmdb:</code>," +
        " or IMDB IDs prefixed with <code>imdb:</code>";
    String API_NOTE_FILM_REQD = "Must be used in conjunction with <code>film</code>.";
    /**
     * For example "ab" meets the 2-character minimum and "a_1" uses only allowed characters,
     * whereas a 16-character name or one with a hyphen falls outside the stated rules;
     * API_DEFN_MEMBER_USERNAME appends this note.
     */
    String API_NOTE_USERNAME_RULES = "Usernames must be between 2 and 15 characters long and may only contain upper or " +
        "lowercase letters, numbers or the underscore (<code>_</code>) character.";
    String API_NOTE_MEMBER_REQD = "Must be used in conjunction with <code>member</code>.";
    String API_NOTE_MEMBER_TYPE = "Determined by Zalsanex based upon <code>memberStatus</code>.";
    /**
     * Angle brackets are written as &lt; and &gt; so the tag names appear as text inside code
     * elements instead of being parsed as HTML.
     */
    String API_NOTE_LBML = "May contain the following HTML tags: " +
        "<code>&lt;br&gt;</code> " +
        "<code>&lt;strong&gt;</code> " +
        "<code>&lt;em&gt;</code> " +
        "<code>&lt;b&gt;</code> " +
        "<code>&lt;i&gt;</code> " +
        "<code>&lt;a href=\"\"&gt;</code> " +
        "<code>&lt;blockquote&gt;</code>.";
    String API_NOTE_CURSOR_NEXT = "Use the \u2018next\u2019 cursor to move through the list.";
    /**
     * Uses the display string rather than the int, giving " This field has a maximum size of
     * 100,000 characters." with a leading space for appending.
     */
    String API_NOTE_TEXT_SIZE_LIMIT = " This field has a maximum size of " + ENORMOUS_BODY_TEXT_CHARS_DISPLAY +
        " characters.";
    String API_NOTE_TRUNCATED_TEXT = " The text is a preview extract, and may be truncated if it\u2019s too long.";
    String API_NOTE_COMMENTS_SETTINGS = "A value of <code>true</code> will be ignored if the member has disabled " +
        "comment notifications in their profile settings.";
    /**
     * Explains why NotSubscribed and Unsubscribed stay separate: Unsubscribed records an explicit
     * opt-out, which stops the automatic subscription that otherwise happens when the member posts
     * a comment.
     */
    String API_NOTE_COMMENTS_SUBSCRIPTION = "The subscription value may change when a member (other than " +
        "the owner) posts a comment, as follows: the member will become automatically <code>Subscribed</code> unless " +
        "they have previously <code>Unsubscribed</code> from the comment thread via the web interface or API, or " +
        "unless they have disabled comment notifications in their profile settings. " +
        "<span class='p'><code>NotSubscribed</code> and <code>Unsubscribed</code> are maintained as separate " +
        "states so the UI can, if needed, indicate to the member how their subscription state will be " +
        "affected if/when they post a comment.</span>";

    /**
     * The email and push-notification definitions begin with lowercase "to receive", so each is a
     * fragment that needs a preceding phrase to form a sentence.
     */
    String API_DEFN_EMAIL_FOLLOWED = "to receive an email notification when someone new follows them.";
    String API_DEFN_EMAIL_COMMENTS = "to receive email notifications when new comments are posted in threads they " +
        "are subscribed to.";
    String API_DEFN_EMAIL_NEWS = "to receive regular email news (including \u2018Call Sheet\u2019) from Zalsanex.";
    String API_DEFN_EMAIL_RUSHES = "to receive a weekly email digest of new and popular content (called \u2018Rushes\u2019).";
    String API_DEFN_PUSH_NOTIFICATIONS_COMMENTS =
        "to receive push notifications when new comments are posted to content they are subscribed to.";
    String API_DEFN_PUSH_NOTIFICATIONS_NEW_FOLLOWERS =
        "to receive push notifications when another member follows them.";
    String API_DEFN_PUSH_NOTIFICATIONS_REVIEW_LIKES =
        "to receive push notifications when another member likes one of their reviews.";
    String API_DEFN_PUSH_NOTIFICATIONS_LIST_LIKES =
        "to receive push notifications when another member likes one of their lists.";
    String API_DEFN_PUSH_NOTIFICATIONS_GENERAL_ANNOUNCEMENTS =
        "to receive push notifications for service and account alerts.";

    /**
     * Uses the same None, Only and All pattern as API_DEFN_TAGGERS_FRIENDS; None is the default
     * and restricts results to the member's own account.
     */
    String API_DEFN_FILMS_FRIENDS = "Must be used in conjunction with <code>member</code>. "
        + "Defaults to <code>None</code>, which only returns films from the member\u2019s account. "
        + "Use <code>Only</code> to return films from the member\u2019s friends, "
        + "and <code>All</code> to return films from both the member and their friends.";

    String API_DEFN_LISTS_FRIENDS = "Must be used in conjunction with <code>member</code>. "
        + "Defaults to <code>None</code>, which only returns lists from the member\u2019s account. "
        + "Use <code>Only</code> to return lists from the member\u2019s friends, "
        + "and <code>All</code> to return lists from both the member and their friends.";

    /**
     * Unlike the films and lists versions, this one covers entries the member created or liked,
     * not just their own.
     */
    String API_DEFN_LOG_ENTRIES_FRIENDS = "Must be used in conjunction with <code>member</code>. "
        + "Defaults to <code>None</code>, which only returns log entries created or liked by the member. "
        + "Use <code>Only</code> to return log entries created or liked by the member\u2019s friends, "
        + "and <code>All</code> to return log entries created or liked by both the member and their friends.";

    String API_DEFN_FILM_COLLECTION_NAME = "The name of the collection.";
    String API_DEFN_FILM_COLLECTION_LID = "The LID of the collection containing this film.";

    String API_NOTE_SERVICES = "Specify the ID of a supported service to limit films to those available from that "
        + "service. The list of available services can be found by using the "
        + "<a href='#path--films-film-services'>/films/film-services</a> endpoint.";
    /**
     * The start year must end in 0, so 1990 selects films released from 1990 to 1999, while 1995
     * is not a valid decade start.
     */
    String API_NOTE_FILM_REQUEST_DECADE = "Specify the starting year of a decade (must end in <code>0</code>) to " +
        "limit films to those released during the decade.";
    String API_NOTE_FILM_REQUEST_YEAR = "Specify a year to limit films to those released during that year.";
    /**
     * Expects an ISO 639-1 two-letter language code such as en; the country note below expects ISO
     * 3166-1 country codes instead.
     */
    String API_NOTE_FILM_REQUEST_LANGUAGE = "Specify the ISO 639-1 defined code of the language to limit films to "
        + "those using the specified spoken language.";
    String API_NOTE_FILM_REQUEST_COUNTRY = "Specify the ISO 3166-1 defined code of the country "
        + "to limit films to those produced in the specified country.";
    String API_NOTE_FILM_REQUEST_GENRE = "Specify the LID of a genre to limit films to those within the specified "
        + "genre.";
    String API_NOTE_FILM_REQUEST_MEMBER = "Specify the LID of a member to limit the returned films according to "
        + "the value set in <code>memberRelationship</code> or to access the"
        + " <code>MemberRatingHighToLow</code> and <code>MemberRatingLowToHigh</code> sort options.";
    /**
     * The Ignore value lets a caller pass member only to unlock the member-rating sort orders,
     * without filtering films by relationship.
     */
    String API_NOTE_FILM_REQUEST_MEMBER_RELATIONSHIP = "Must be used in conjunction with <code>member</code>."
        + " Defaults to <code>Watched</code>."
        + " Specify the type of relationship to limit the returned films accordingly."
        + " Use <code>Ignore</code> if you only intend to specify the member for use with"
        + " <code>sort=MemberRatingHighToLow</code> or <code>sort=MemberRatingLowToHigh</code>";
    String API_NOTE_FILM_REQUEST_WATCHLIST_COMBO = "The <code>member</code> and <code>memberRelationship</code> "
        + "parameters can be used to compute comparisons between the watchlist owner and another "
        + "member.";
    String API_NOTE_FILM_REQUEST_WHERE_CLAUSE = "Specify one or more values to limit the list of films "
        + "accordingly.";
    /**
     * Repeats the where parameter, matching the "one or more values" wording of
     * API_NOTE_FILM_REQUEST_WHERE_CLAUSE.
     */
    String API_DEFN_EXAMPLE_WHERE = "where=Clean&where=NoSpoilers";
}
