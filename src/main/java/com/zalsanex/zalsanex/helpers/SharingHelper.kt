package com.zalsanex.zalsanex.helpers

import android.content.Intent
import android.net.Uri
import com.zalsanex.api.model.Contributor
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.Link
import com.zalsanex.api.model.List
import com.zalsanex.api.model.ListSummary
import com.zalsanex.api.model.MemberSummary

object SharingHelper {
    fun shareIntentForContributor(contributor: Contributor): Intent {
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"
        // Contributors, films, members and lists are all shared as short links built from their
        // id.
        sendIntent.putExtra(Intent.EXTRA_TEXT, boxdItURLFromLid(contributor.id))

        return Intent.createChooser(sendIntent, "Share using")
    }

    fun FilmLogEntry.intentForSharing(): Intent {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, boxdItURLFromLid(id))
        return Intent.createChooser(sendIntent, "Share using")
    }

    fun shareIntentForFilmSummary(filmSummary: FilmSummary): Intent {
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, boxdItURLFromLid(filmSummary.id))

        return Intent.createChooser(sendIntent, "Share using")
    }

    fun shareIntentForMemberSummary(memberSummary: MemberSummary): Intent {
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, boxdItURLFromLid(memberSummary.id))

        return Intent.createChooser(sendIntent, "Share using")
    }

    fun shareIntentForListSummary(list: ListSummary): Intent {
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, boxdItURLFromLid(list.id))

        return Intent.createChooser(sendIntent, "Share using")
    }

    fun shareIntentForList(list: List): Intent {
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"
        sendIntent.putExtra(
            Intent.EXTRA_TEXT,
            list.links.firstOrNull { it.type == Link.Type.Boxd }?.url?.run { toString() }
                ?: boxdItURLFromLid(list.id)
        )

        return Intent.createChooser(sendIntent, "Share using")
    }

    fun shareIntentForUrl(url: String): Intent {
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, url)

        return Intent.createChooser(sendIntent, "Share using")
    }

    fun Uri.createShareIntent(): Intent {
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, toString())

        return Intent.createChooser(sendIntent, "Share using")
    }

    fun boxdItURLFromLid(lid: String): String {
        return "https://boxd.it/$lid"
    }

    fun symbolStringForRating(rating: Double?, suffixStarOnHalf: Boolean?): String {
        var symbolString = ""

        /* The rating is a float with 1 out of 2 decimal digits (eg 3.5), but many of our UI
         * elements show filled stars in unity values (1 filled star, 2 filled stars, etc.)
         * and allow for a clean half star by itself. To represent the rating as a value we
         * can append to those UI elements we need to convert the floating point value into
         * filled stars, one for each multiple and an extra half star if the rating had 0.5
         * in it. For example, a value of 2.5 should be represented as ★★½. */
        val doubleRating = rating!! * 2

        /* Add one filled star for every whole point of the rating. */
        for (i in 0 until doubleRating.toInt() - 1 step 2) {
            symbolString += "★"
        }

        /* Add a half star if the doubled rating is odd. */
        if (doubleRating.toInt() % 2 == 1) {
            symbolString += "½"
            // A lone "½" for a 0.5 rating can be suffixed with "★" so it still reads as a star
            // rating. This flag is dereferenced only for odd doubled ratings.
            if (suffixStarOnHalf!! && doubleRating.toInt() == 1) {
                symbolString += "★"
            }
        }

        return symbolString
    }
}
