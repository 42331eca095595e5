/*
 * Shows a row of pill buttons below a review: an Activity button that opens the reviewer's log
 * entries for the film, and a Film button that opens the film. The fragment hosts a ComposeView
 * that collects the review view model's results. Once a log entry is present, it renders
 * ReviewButtonsSection with callbacks that navigate using a slide animation. The remaining
 * composables build the pill buttons, embed the view-based AvatarView through AndroidView, and
 * share one text style. The attribute set AvatarView needs is read from a layout resource.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.destinationViewModels
import android.content.Context
import android.util.AttributeSet
import android.util.Xml
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalsanex.api.model.Image
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.logEntries
import com.zalsanex.zalsanex.ui.views.AvatarView

class ReviewActionButtonsFragment : Fragment() {

    private val viewModel: ReviewViewModel by destinationViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, so it follows
            // the fragment's view rather than the fragment itself.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                val lifecycle = LocalLifecycleOwner.current.lifecycle
                // Keying remember on the view model and lifecycle keeps the same lifecycle-bound
                // flow across recompositions, so collectAsState does not restart collection each
                // time; until the first value arrives the state is null.
                val results by remember(viewModel, lifecycle) {
                    viewModel.reviewResults.flowWithLifecycle(lifecycle)
                }.collectAsState(initial = null)

                // With no results or no log entry yet, the lambda returns early and draws nothing;
                // a later state change recomposes it.
                val review = results?.logEntry ?: return@setContent
                ReviewButtonsSection(
                    logEntry = review,
                    onActivityTapped = ::handleActivityTapped,
                    onFilmTapped = { handleFilmTapped(review.film.id) }
                )
            }
        }
    }

    private fun handleActivityTapped(
        logEntry: FilmLogEntry
    ) {
        // The route carries both the ids and the display names of the entry's owner and film, all
        // taken from the tapped entry.
        findNavController().navigate(
            Route.MemberLogEntries(
                memberId = logEntry.owner.id,
                memberShortName = logEntry.owner.shortName,
                filmId = logEntry.film.id,
                filmTitle = logEntry.film.name
            )
        ) {
            anim { slide() }
        }
    }

    private fun handleFilmTapped(filmId: String) {
        findNavController().navigate(Route.Film(filmId)) {
            anim { slide() }
        }
    }

    companion object {
        const val TAG = "ReviewActionButtonsFragment"
    }
}

@Composable
fun ReviewButtonsSection(
    logEntry: FilmLogEntry,
    onActivityTapped: (FilmLogEntry) -> Unit,
    onFilmTapped: () -> Unit
) {
    // Picks the first of the film's relationships whose member is the entry's owner; if
    // relationships are null or none match, logEntries is null and only the Film button appears.
    val logEntries = logEntry.film.relationships?.find { it.member.id == logEntry.owner.id }?.relationship?.logEntries
    val avatar = logEntry.owner.avatar

    Column(modifier = Modifier.fillMaxWidth()) {
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = colorResource(id = R.color.sectionDivider)
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp, horizontal = 12.dp),
            horizontalArrangement = Arrangement.Start
        ) {
            logEntries?.let {
                // The Activity button shows only for two or more log entries, e.g. a list of 1
                // shows just the Film button, while a list of 3 shows both, spaced 12dp apart.
                if (it.isNotEmpty() && it.size > 1) {
                    PillButtonWithAvatar(
                        text = "Activity",
                        avatar = avatar,
                        onClick = {
                            onActivityTapped(logEntry)
                        }
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                }
            }

            // The Film button is drawn in every case.
            PillButton(
                text = "Film",
                onClick = {
                    onFilmTapped()
                }
            )
        }
    }
}

@Composable
fun PillButton(text: String, onClick: () -> Unit) {
    // Content padding is zeroed so the inner Row's padding and spacer alone set the space around
    // the label and icon.
    Button(
        onClick = onClick,
        modifier = Modifier
            .heightIn(min = 26.dp),
        shape = RoundedCornerShape(20.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = colorResource(id = R.color.colorPrimary),
            contentColor = colorResource(id = R.color.textColorLight)
        ),
        contentPadding = PaddingValues(0.dp)
    ) {
        Row(
            Modifier.padding(horizontal = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 7dp spacer plus the 4dp Row padding gives the label an 11dp left inset.
            Spacer(modifier = Modifier.width(7.dp))
            Text(text, style = labelSmallTextStyle())
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
        }
    }
}


@Composable
fun PillButtonWithAvatar(
    text: String,
    avatar: Image?,
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        modifier = Modifier
            .heightIn(min = 26.dp),
        shape = RoundedCornerShape(20.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = colorResource(id = R.color.colorPrimary),
            contentColor = colorResource(id = R.color.textColorLight)
        ),
        contentPadding = PaddingValues(0.dp)
    ) {
        Row(
            Modifier.padding(horizontal = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null avatar drops both the image and its 4dp spacer, so the label starts right at
            // the Row padding.
            avatar?.let {
                AvatarViewWrapper(avatar = it)
                Spacer(modifier = Modifier.width(4.dp))
            }
            Text(text, style = labelSmallTextStyle())
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
        }
    }
}

@Composable
fun AvatarViewWrapper(avatar: Image?) {
    // Wrap the Android view in an AndroidView for Compose
    androidx.compose.ui.viewinterop.AndroidView(
        factory = { context ->
            AvatarView(
                context,
                context.dummyAttributeSet()
            ).apply {
                // The factory sets the first image; the update block below reapplies it on
                // recomposition, so a changed avatar reaches the same view instance.
                setImage(avatar)
            }
        },
        modifier = Modifier.size(22.dp),
        update = { view ->
            // Update AvatarView when the image changes
            view.setImage(avatar)
        }
    )
}

/**
 * Semibold 14sp with an 18sp line height, shared by the labels of both pill buttons.
 */
@Composable
fun labelSmallTextStyle() = TextStyle(
    fontSize = 14.sp,
    fontFamily = FontFamily(Font(R.font.graphik_app_semibold)),
    letterSpacing = 0.sp,
    lineHeight = 18.sp
)

// AvatarView needs an AttributeSet; borrow the one from the avatar layout
fun Context.dummyAttributeSet(): AttributeSet {
    // getLayout returns a parser over the compiled layout, and Xml.asAttributeSet exposes it as
    // the AttributeSet that the AvatarView constructor takes.
    val parser = resources.getLayout(R.layout.view_member_avatar)
    return Xml.asAttributeSet(parser)
}
