package com.zalsanex.zalsanex

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import com.zalsanex.api.model.ContributionType
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.ui.activities.list.EditListActivity
import com.zalsanex.zalsanex.ui.navigation.Route
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.head
import io.ktor.client.statement.request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private suspend fun MainActivity.processDeepLink(uri: Uri): Boolean {
    val eligibleUris = listOf(
        "zalsanex.com",
        "st.zalsanex.com",
        "boxd.it",
        "zalsanex.com",
    )
    if (uri.host !in eligibleUris) {
        Log.w("MainActivity", "Unknown host: ${uri.host}")
        return false
    }
    val link = uri.toString()
    fetchZalsanexType(link)?.let { typ ->
        withContext(Dispatchers.Main) {
            navigateToDestinationOf(typ)
        }

    } ?: run {
        Log.w(
            "MainActivity",
            "Error occurred while fetching Zalsanex type: $uri. But, since it was a known host, let's open it in a web view as a redemption."
        )
        // The host is known, so the link stays in-app through the web view. The function still
        // returns true so no external viewer is started.
        navigateToDestinationOf(XZalsanexType.Unknown(link))
    }
    return true
}

fun MainActivity.handleContentUrlClick(url: String) {
    /**
     * Links that are not handled in-app are handed to an external viewer.
     */
    lifecycleScope.launch {
        // This is false only for a host outside the eligible list. Failed lookups on known hosts
        // are already handled inside processDeepLink.
        if (!processDeepLink(url.toUri())) {
            try {
                // The catch covers devices where no activity can handle the URL, so the click does
                // not crash.
                startActivity(Intent(Intent.ACTION_VIEW, url.toUri()))
            } catch (t: Throwable) {
                Log.w("MainActivity", "No activity found to open URL: $url", t)
            }
        }
    }
}

@ReviewThis(
    readBy = "jdoe",
)
fun MainActivity.navigateToDestinationOf(xZalsanexType: XZalsanexType) {
    when (xZalsanexType) {
        is XZalsanexType.Unknown -> {
            // With no nav controller attached, the navigation is skipped without notice.
            navController?.run {
                val destination = Route.Web(url = xZalsanexType.url)
                navigate(destination) {
                    slideAnimations()
                }
            }
        }

        is XZalsanexType.ContentTypes -> {
            // Content types will need the [navController], which will only be available after the nav controller is attached to the [MainActivity]
            navController?.navigateWith(
                xZalsanexType,
            )
        }

        is XZalsanexType.InteractionTypes -> {
            // Interaction types start screens directly and do not go through the nav controller.
            open(xZalsanexType)
        }
    }
}

suspend fun fetchZalsanexType(url: String): XZalsanexType? {
    // The HEAD request runs off the main thread.
    return withContext(Dispatchers.IO) {
        // Any failure in the request or in parsing becomes null through getOrElse, which puts it
        // on the same fallback path as a missing header.
        runCatching {
            val response = HttpClient(OkHttp).head(url)
            // Without a type header the result is null, and the caller then opens the link in the
            // web view.
            val header = response.headers["x-zalsanex-type"] ?: return@runCatching null
            val headerId = response.headers["x-zalsanex-identifier"]
            when {
                header == "List" && headerId != null -> {
                    // Trailing slashes and backslashes are trimmed first so that
                    // "/user/list/name/" counts as three segments, not more. Up to three segments
                    // opens the list in-app; a deeper path such as "/user/list/name/detail" (four
                    // segments) goes to the web view.
                    val isShallowPath = Uri.parse(url.trim().trimEnd('/', '\\')).pathSegments.size <= 3
                    if (isShallowPath) {
                        XZalsanexType.ContentTypes.List(headerId)
                    } else {
                        XZalsanexType.Unknown(url)
                    }
                }

                header == "Film" && headerId != null -> XZalsanexType.ContentTypes.Film(headerId)
                header == "LogEntry" && headerId != null -> XZalsanexType.ContentTypes.LogEntry(headerId)

                header == "Contributor" && headerId != null -> {
                    // The first path segment names the role, for example "/director/name/" gives
                    // "director" and so Director. A segment that matches no role passes a null
                    // contribution type.
                    val contributionType = Uri.parse(url).pathSegments.firstOrNull()
                    val contributionTypeEnum = ContributionType.entries.find { it.path == contributionType }
                    XZalsanexType.ContentTypes.Contributor(headerId, contributionTypeEnum)
                }

                header == "Member" && headerId != null -> {
                    val uri = Uri.parse(url)
                    val pathSegments = uri.pathSegments
                    when {
                        // A single segment is the profile itself. Deeper member pages, including
                        // "qr", fall back to the web view.
                        pathSegments.size == 1 -> XZalsanexType.ContentTypes.Member(headerId)
                        pathSegments.size == 2 && pathSegments[1] == "qr" -> XZalsanexType.Unknown(url)
                        // TODO: Handle the following route
                        //  /lists
                        //  /films
                        //  /watchlist
                        //  /activity
                        //  /following
                        //  /followers
                        //  /following/films
                        //  /followers/films
                        //  /imported/zalsanex

                        else -> XZalsanexType.Unknown(url)
                    }
                }

                header == "Story" && headerId != null -> {
                    // The URL comes from the request recorded on the response rather than the
                    // input string, and is carried into the route.
                    val requestUrl = response.request.url.toString()
                    XZalsanexType.ContentTypes.Story(headerId, requestUrl)
                }

                header == "Article" && headerId != null -> {
                    val requestUrl = response.request.url.toString()
                    XZalsanexType.ContentTypes.Article(headerId, requestUrl)
                }

                // Video store home is a single destination, so it needs no identifier header.
                header == "VideoStoreHome" -> XZalsanexType.ContentTypes.VideoStoreHome

                header == "VideoStoreCollection" && headerId != null -> {
                    XZalsanexType.ContentTypes.VideoStoreCollection(headerId)
                }

                header == "VideoStoreProduct" && headerId != null -> {
                    XZalsanexType.ContentTypes.VideoStoreProduct(headerId)
                }

                // Interaction types need no identifier. They open screens rather than content.
                header == "AddLogEntry" -> XZalsanexType.InteractionTypes.AddLogEntry

                header == "AddList" -> XZalsanexType.InteractionTypes.AddList

                else -> {
                    // Unrecognised types, and known types that lack an identifier, open in the web
                    // view.
                    val requestUrl = response.request.url.toString()
                    XZalsanexType.Unknown(requestUrl)
                }
            }
        }.getOrElse { null }
    }
}

private fun NavController.navigateWith(contentTypes: XZalsanexType.ContentTypes) {
    contentTypes.let {
        val destination = when (it) {
            is XZalsanexType.ContentTypes.Article -> Route.Web(it.url)
            is XZalsanexType.ContentTypes.Member -> Route.Member(it.id)
            is XZalsanexType.ContentTypes.List -> Route.List(it.id)
            is XZalsanexType.ContentTypes.Contributor -> Route.Contributor(it.id, it.contributionType)
            is XZalsanexType.ContentTypes.Film -> Route.Film(it.id)
            is XZalsanexType.ContentTypes.FilmCollection -> Route.FilmCollection(it.id)
            is XZalsanexType.ContentTypes.Story -> Route.Story(it.id, it.url)
            is XZalsanexType.ContentTypes.LogEntry -> Route.LogEntry(it.id)
            is XZalsanexType.ContentTypes.VideoStoreCollection -> Route.VideoStoreCollection(it.id)
            is XZalsanexType.ContentTypes.VideoStoreProduct -> Route.VideoStoreDetails(it.id)
            // The when must cover every content type so that each one maps to exactly one route.
            XZalsanexType.ContentTypes.VideoStoreHome -> Route.VideoStoreLanding
        }
        navigate(destination) {
            anim {
                slide()
            }
        }
    }
}

private fun MainActivity.open(xZalsanexType: XZalsanexType.InteractionTypes) {
    when (xZalsanexType) {
        XZalsanexType.InteractionTypes.AddLogEntry -> openAddLogEntry()
        XZalsanexType.InteractionTypes.AddList -> startActivity(
            Intent(this, EditListActivity::class.java)
        )
    }
}

/**
 * Unknown returns null, so it never matches a path segment in the contributor lookup.
 */
private val ContributionType.path: String?
    get() = when (this) {
        ContributionType.Actor -> "actor"
        ContributionType.Studio -> "studio"
        ContributionType.Director -> "director"
        ContributionType.Creator -> "show-creator"
        ContributionType.CoDirector -> "co-director"
        ContributionType.AssistantDirector -> "assistant-director"
        ContributionType.AdditionalDirecting -> "additional-directing"
        ContributionType.Producer -> "producer"
        ContributionType.ExecutiveProducer -> "executive-producer"
        ContributionType.Writer -> "writer"
        ContributionType.OriginalWriter -> "original-writer"
        ContributionType.Casting -> "casting"
        ContributionType.Editor -> "editor"
        ContributionType.Cinematography -> "cinematography"
        ContributionType.CameraOperator -> "camera-operator"
        ContributionType.Lighting -> "lighting"
        ContributionType.AdditionalPhotography -> "additional-photography"
        ContributionType.ProductionDesign -> "production-design"
        ContributionType.ArtDirection -> "art-direction"
        ContributionType.SetDecoration -> "set-decoration"
        ContributionType.SpecialEffects -> "special-effects"
        ContributionType.VisualEffects -> "visual-effects"
        ContributionType.TitleDesign -> "title-design"
        ContributionType.Stunts -> "stunts"
        ContributionType.Choreography -> "choreography"
        ContributionType.Composer -> "composer"
        ContributionType.Songs -> "songs"
        ContributionType.Sound -> "sound"
        ContributionType.Costumes -> "costume-design"
        ContributionType.MakeUp -> "makeup"
        ContributionType.Hairstyling -> "hairstyling"
        ContributionType.Story -> "story"
        is ContributionType.Unknown -> null
    }

/**
 * This is null for any activity other than MainActivity, so callers must handle having no
 * dispatcher.
 */
val FragmentActivity.onCurrentTabSelectedDispatcher: OnCurrentTabSelectedDispatcher?
    get() = (this as? MainActivity)?.onCurrentTabSelectedDispatcher

fun OnCurrentTabSelectedDispatcher.addCallback(
    owner: LifecycleOwner,
    index: Int,
    enabled: Boolean = true,
    callback: (OnCurrentTabSelectedCallback) -> Unit,
) {
    addCallback(
        owner,
        object : OnCurrentTabSelectedCallback(index, enabled) {
            override fun handleOnCurrentTabSelected() {
                // The lambda receives the callback object itself, so it can change that callback's
                // state from inside the handler.
                callback(this)
            }
        }
    )
}
