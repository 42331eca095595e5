/*
 * Enumerates activity filters, maps each to an activity class code string, and groups them into
 * predefined EnumSets for all, comment, targeted and untargeted activity.
 */
package com.zalsanex.api.services.om;

import java.util.EnumSet;

public enum ActivityFilter {
        ReviewActivity("Viewing"),
        ReviewCommentActivity("ViewingComment"),
        ReviewLikeActivity("ViewingLike"),
        ReviewResponseActivity("ViewingResponse"),
        ListActivity("FilmList"),
        ListCommentActivity("FilmListComment"),
        ListLikeActivity("FilmListLike"),
        StoryActivity("Story"),
        /**
         * Shares the Viewing code with ReviewActivity, so a class code does not identify a single
         * constant and cannot be mapped back to one.
         */
        DiaryEntryActivity("Viewing"),
        FilmRatingActivity("FilmRating"),
        FilmWatchActivity("FilmWatch"),
        FilmLikeActivity("FilmLike"),
        WatchlistActivity("WatchList"),
        FollowActivity("Follower"),
        RegistrationActivity("Registered"),
        InvitationAcceptedActivity("InvitationAccepted"),
        ;

        public static EnumSet<ActivityFilter> ALL_ACTIVITY = EnumSet.allOf(ActivityFilter.class);
        public static EnumSet<ActivityFilter> COMMENT_ACTIVITY = EnumSet.of(
                ReviewCommentActivity,
                ListCommentActivity
        );

        public static EnumSet<ActivityFilter> TARGETED_ACTIVITY = EnumSet.of(
                ReviewCommentActivity,
                ListCommentActivity,
                ReviewLikeActivity,
                ListLikeActivity,
                FollowActivity,
                InvitationAcceptedActivity
        );

        /**
         * Equals TARGETED_ACTIVITY minus the two filters in COMMENT_ACTIVITY.
         */
        public static EnumSet<ActivityFilter> TARGETED_ACTIVITY_EXCEPT_COMMENTS = EnumSet.of(
                ReviewLikeActivity,
                ListLikeActivity,
                FollowActivity,
                InvitationAcceptedActivity
        );

        /**
         * Built from TARGETED_ACTIVITY, so it must be declared after that set, since static fields
         * initialise in textual order; it holds the ten filters that are not among the six
         * targeted ones.
         */
        public static EnumSet<ActivityFilter> UNTARGETED_ACTIVITY = EnumSet.complementOf(TARGETED_ACTIVITY);

        private String activityClassCode;

        ActivityFilter(String activityClassCode) {
            this.activityClassCode = activityClassCode;
        }

        public String getActivityClassCode() {
            return activityClassCode;
        }
}
