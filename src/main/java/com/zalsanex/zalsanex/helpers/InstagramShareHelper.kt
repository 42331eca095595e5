/*
 * Builds an Instagram Stories sticker for a film log entry or a bare film and hands it to
 * Instagram's add-to-story intent. Both share paths follow the same order: show a notice, delete
 * earlier sticker files, log a tracking event, download the images off the main thread, fill a
 * ViewInstagramStoriesBinding, render its root view to a PNG with createSticker, then send the
 * resulting FileProvider URI with shareStickerOnInstagram. A missing image URL ends the share
 * silently, while a failed download logs the error and shows an error snackbar. The cache
 * directory and the file-name prefix are shared between creation and cleanup.
 */
package com.zalsanex.zalsanex.helpers

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.view.View
import androidx.core.content.FileProvider
import androidx.core.text.buildSpannedString
import androidx.core.view.isGone
import androidx.fragment.app.FragmentActivity
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.databinding.ViewInstagramStoriesBinding
import com.zalsanex.zalsanex.helpers.Fonts.appendSpan
import com.zalsanex.zalsanex.model.RatedLogEntry
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.showNeutralSnackBar
import com.zalsanex.zalsanex.ui.activities.shared.firstFragment
import java.io.File
import java.net.URL
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object InstagramShareHelper {
    private const val TAG = "InstagramShareHelper"
    /**
     * Used both to name new sticker files and to pick which files cleanup deletes, so changing it
     * would leave older stickers behind.
     */
    private const val stickerFileNamePrefix = "lbxdinstagram"
    private const val stickerFileExtension = ".png"
    private const val outputDirName = ".lbxd"

    suspend fun FragmentActivity.shareLogEntryToInstagram(logEntry: FilmLogEntry) {
        // coroutineScope lets the avatar and poster downloads run in parallel and waits for both
        // before the scope returns.
        coroutineScope {
            this@shareLogEntryToInstagram.firstFragment?.showNeutralSnackBar(getString(R.string.share_to_instagram_start_notice))

            removeCachedInstagramFiles()

            TrackEvent.InstagramStories(filmLid = logEntry.film.id, memberLid = logEntry.owner.id, type = "log_entry").log()

            // Without an avatar URL the share ends here, after only the neutral notice; the same
            // happens below when there is no poster URL.
            val avatarURL =
                logEntry.owner.avatar?.imageWithMinimumWidth(minWidth = resources.getDimension(R.dimen.share_to_instagram_avatar_width).toInt(), true)?.url ?: return@coroutineScope
            // Failures are reported and then turned into null with getOrNull, so awaitAll returns
            // normally and the null checks below decide whether to go on.
            val avatarBitmapDeferred = async { loadImageBitmap(avatarURL).onFailure {
                Log.e(TAG, "Error loading avatar: " + it)
                this@shareLogEntryToInstagram.firstFragment?.showErrorSnackBar("Could not share to instagram - " + it.localizedMessage)
            }.getOrNull() }

            val posterURL =
                logEntry.film.poster?.imageWithMinimumWidth(minWidth = resources.getDimension(R.dimen.share_to_instagram_poster_width).toInt(), true)?.url
                    ?: return@coroutineScope
            val posterBitmapDeferred = async { loadImageBitmap(posterURL).onFailure {
                Log.e(TAG, "Error loading image — $it")
                this@shareLogEntryToInstagram.firstFragment?.showErrorSnackBar("Could not share to instagram - " + it.localizedMessage)
            }.getOrNull() }
            // Results come back in argument order, so index 0 is the avatar and index 1 is the
            // poster.
            val bitmaps = awaitAll(avatarBitmapDeferred, posterBitmapDeferred)
            val avatarBitmap = bitmaps[0] ?: return@coroutineScope
            val posterBitmap = bitmaps[1] ?: return@coroutineScope

            val binding = ViewInstagramStoriesBinding.inflate(layoutInflater, null, false)
            binding.populate(logEntry, posterBitmap, avatarBitmap)
            // The bitmaps are recycled only after the view holding them has been drawn into the
            // sticker file.
            createSticker(binding.root)?.let {
                shareStickerOnInstagram(it, logEntry.id)
                posterBitmap.recycle()
                avatarBitmap.recycle()
            }
        }
    }

    fun ViewInstagramStoriesBinding.populate(
        logEntry: FilmLogEntry,
        poster: Bitmap,
        avatar: Bitmap
    ) {
        // The log-entry layout hides the director line, while the film variant hides the avatar
        // and rating instead.
        instagramDirectorTitleView.isGone = true
        instagramPosterView.setImageBitmap(poster)
        instagramAvatarView.setImageBitmap(avatar)

        instagramTitleView.text = buildSpannedString {
            appendSpan(this, logEntry.film.name, Fonts.Style.SEMIBOLD)
        }
        instagramRatingView.setRated(RatedLogEntry(logEntry = logEntry))
    }

    suspend fun FragmentActivity.shareFilmToInstagram(filmSummary: FilmSummary) {
        this.firstFragment?.showNeutralSnackBar(getString(R.string.share_to_instagram_start_notice))
        removeCachedInstagramFiles()

        TrackEvent.InstagramStories(filmLid = filmSummary.id, memberLid = null, type = "film").log()

        val posterLocation =
            filmSummary.poster?.imageWithMinimumWidth(minWidth = resources.getDimension(R.dimen.share_to_instagram_poster_width).toInt(), true)?.url
                ?: return

        // onFailure is inline, so this return leaves shareFilmToInstagram itself.
        loadImageBitmap(posterLocation).onFailure {
            Log.e(TAG, "Error loading image: $it")
            this.firstFragment?.showErrorSnackBar("Could not share to instagram - " + it.localizedMessage)
            return
        }.onSuccess {
            val binding = ViewInstagramStoriesBinding.inflate(layoutInflater, null, false)
            binding.populate(filmSummary, it)
            createSticker(binding.root)?.let { sticker ->
                shareStickerOnInstagram(sticker, filmSummary.id)
                // Here it is the downloaded poster bitmap from onSuccess, not the sticker URI.
                it.recycle()
            }
        }
    }

    private fun ViewInstagramStoriesBinding.populate(
        filmSummary: FilmSummary,
        poster: Bitmap
    ) {
        instagramAvatarContainer.isGone  = true
        instagramRatingView.isGone = true
        instagramPosterView.setImageBitmap(poster)

        instagramTitleView.text = buildSpannedString {
            appendSpan(this, filmSummary.name, Fonts.Style.SEMIBOLD)
        }

        // takeIf turns an empty list into null, so a film with no directors takes the branch that
        // hides the line.
        val directors = filmSummary.directors.takeIf { it.isNotEmpty() }
        if (directors != null) {
            instagramDirectorTitleView.text = buildSpannedString {
                appendSpan(this, "Directed by ", Fonts.Style.REGULAR)
                // At most two names are shown; for directors A, B and C this gives "A, B, …", and
                // for A and B it gives "A, B".
                appendSpan(this, directors.joinToString(separator = ", ", limit = 2, truncated = "…") { it.name }, Fonts.Style.SEMIBOLD)
            }
        } else {
            instagramDirectorTitleView.isGone = true
        }
    }

    suspend fun FragmentActivity.removeCachedInstagramFiles() {
        withContext(Dispatchers.IO) {
            val filesDir = File(externalCacheDir, outputDirName)
            // list() returns null when the directory is missing or unreadable; the safe calls then
            // make cleanup a no-op.
            val instagramStoryFileNames = filesDir.list()?.filter { it.startsWith(stickerFileNamePrefix) }
            val instagramStoryFiles = instagramStoryFileNames?.map { File(filesDir, it) }
            instagramStoryFiles?.forEach {
                Log.d(TAG, "Deleting cached file $it")
                // A failed delete is only logged, so that file stays and cleanup tries again on
                // the next share.
                val success = if (it.delete()) "deleted" else "not deleted!!"
                Log.d(TAG, "$it was $success")
            }
        }
    }

    /**
     * Any failure, including opening or connecting, is captured in the Result. decodeStream may
     * return null for data it cannot decode; that null is turned into a failed Result.
     */
    private suspend fun loadImageBitmap(url: URL): Result<Bitmap> = withContext(Dispatchers.IO) {
        runCatching {
            val connection = url.openConnection()
            connection.connect()
            BitmapFactory.decodeStream(connection.getInputStream()) ?: error("Could not decode image")
        }
    }

    fun FragmentActivity.shareStickerOnInstagram(stickerUri: Uri, lid: String) {
        val intent = Intent("com.instagram.share.ADD_TO_STORY").apply {
            // This flag grants read access to whichever activity receives the intent, and the
            // grantUriPermission call below also grants it to the Instagram package directly.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            type = "image/png"
            putExtra("source_application", "YOUR_FACEBOOK_APP_ID")
            putExtra("interactive_asset_uri", stickerUri)
            putExtra("content_url", "https://share.example/$lid")
            putExtra("top_background_color", "#556677")
            putExtra("bottom_background_color", "#000000")
        }

        grantUriPermission("com.instagram.android", stickerUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // If no installed app handles the action, nothing is started and no message is shown, but
        // the sticker file remains until the next cleanup.
        if (packageManager.resolveActivity(intent, 0) != null) {
            startActivity(intent)
        }
    }

    suspend fun FragmentActivity.createSticker(view: View): Uri? {
        // Returning null makes both callers skip sharing without an error message.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            return null
        }

        return withContext(Dispatchers.IO) {
            val outputDir = File(externalCacheDir, outputDirName).apply {
                if (!exists()) {
                    // mkdir creates only this one directory level inside externalCacheDir.
                    mkdir()
                }
            }

            // a temp file gives every sticker its own name
            val stickerFile = File.createTempFile(stickerFileNamePrefix, stickerFileExtension, outputDir)
            try {
                stickerFile.outputStream().use {
                    // The rendered bitmap is recycled in the finally block whether or not
                    // compression succeeds.
                    val bitmap = view.getBitmap()
                    try {
                        // PNG is lossless, so the quality value has no effect on the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                        it.flush()
                    } finally {
                        bitmap.recycle()
                    }
                }
                // The authority must match a FileProvider that covers this directory; otherwise
                // getUriForFile throws, and the catch below turns that into a null result.
                FileProvider.getUriForFile(view.context, "com.zalsanex.zalsanex.fileprovider", stickerFile)
            } catch (e: Exception) {
                Log.e(TAG, "Error creating sticker", e)
                null
            }
        }
    }
}
