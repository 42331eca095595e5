/*
 * Supplies two fixed MemberSummary values, decoded from JSON literals by the default Json instance
 * each time a companion extension property is read. Each read yields a fresh object, and a literal
 * that no longer matches the model throws at that read. The two records take opposite values for
 * memberStatus, hideAdsInContent and canPublishStories, while accountStatus and hideAds are the
 * same in both.
 */
package com.zalsanex.zalsanex.api.mocks

import com.zalsanex.api.model.MemberSummary
import kotlinx.serialization.json.Json

/**
 * This record has no familyName key, so decoding only succeeds while MemberSummary gives that
 * property a default. Its givenName, displayName and shortName all hold the same string.
 */
val MemberSummary.Companion.officialLists: MemberSummary get() =
Json.decodeFromString(
"""
{
    "id": "heK91",
    "username": "official",
    "givenName": "Official Lists",
    "displayName": "Official Lists",
    "shortName": "Official Lists",
    "pronoun": {
        "id": "75",
        "label": "It / its",
        "subjectPronoun": "it",
        "objectPronoun": "it",
        "possessiveAdjective": "its",
        "possessivePronoun": "its",
        "reflexive": "itself"
    },
    "avatar": {
        "sizes": [{
            "width": 144,
            "height": 144,
            "url": "https://a.ltrbxd.com/resized/avatar/upload/2/5/4/7/1/1/6/8/shard/avtr-0-144-0-144-crop.jpg?v=b73d3975ab"
        }, {
            "width": 300,
            "height": 300,
            "url": "https://a.ltrbxd.com/resized/avatar/upload/2/5/4/7/1/1/6/8/shard/avtr-0-300-0-300-crop.jpg?v=b73d3975ab"
        }]
    },
    "memberStatus": "Hq",
    "hideAdsInContent": true,
    "canPublishStories": true,
    "accountStatus": "Active",
    "hideAds": false
}
""".trimIndent())

/**
 * Unlike officialLists, this record sets familyName. Its displayName equals givenName and
 * familyName joined by a space, and shortName is just givenName. The avatar sizes match the other
 * record, at 144 and 300 square.
 */
val MemberSummary.Companion.daveVis: MemberSummary get() =
Json.decodeFromString("""
    {
        "id": "4ZD",
        "username": "sam",
        "givenName": "Sam",
        "familyName": "Example",
        "displayName": "Sam Example",
        "shortName": "Sam",
        "pronoun": {
            "id": "3R",
            "label": "He / his",
            "subjectPronoun": "he",
            "objectPronoun": "him",
            "possessiveAdjective": "his",
            "possessivePronoun": "his",
            "reflexive": "himself"
        },
        "avatar": {
            "sizes": [{
                "width": 144,
                "height": 144,
                "url": "https://secure.gravatar.com/avatar/00000000000000000000000000000000?rating=PG&size=144&border=&default=https%3A%2F%2Fs.ltrbxd.com%2Fstatic%2Fimg%2Favatar144-Cuu8a9fm.png"
            }, {
                "width": 300,
                "height": 300,
                "url": "https://secure.gravatar.com/avatar/00000000000000000000000000000000?rating=PG&size=300&border=&default=https%3A%2F%2Fs.ltrbxd.com%2Fstatic%2Fimg%2Favatar300-2CU2PT89.png"
            }]
        },
        "memberStatus": "Patron",
        "hideAdsInContent": false,
        "canPublishStories": false,
        "accountStatus": "Active",
        "hideAds": false
    }
""".trimIndent())
