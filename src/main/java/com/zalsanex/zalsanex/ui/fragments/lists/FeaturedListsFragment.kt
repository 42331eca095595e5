/*
 * Shows the featured list topics in a Compose view hosted by a fragment. The fragment collects the
 * view model's topics result, asks for topics when the composition starts, and picks a view from
 * the current state: a spinner while it is null, a scrolling list of topic sections on success,
 * and a snackbar on failure. In each topic section, every list is a tappable row of poster
 * previews. A tap sends that list's id back to the fragment, which navigates to the list with a
 * slide animation. The two text styles these rows use, and their previews, are also defined here.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.ui.composables.components.ZalsanexToolbar
import com.zalsanex.zalsanex.ui.navigation.Route
import android.widget.ImageView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.zalsanex.api.model.ListSummary
import com.zalsanex.api.model.ListTopic
import com.zalsanex.zalsanex.helpers.Graphik
import com.zalsanex.zalsanex.ui.composables.components.FilmPoster
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner

class FeaturedListsFragment : Fragment() {

    private val viewModel: FeaturedListsViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return ComposeView(requireContext()).apply {
            // This ties the composition to the fragment's view lifecycle rather than the
            // fragment's. When the view is destroyed, the composition is disposed, and the next
            // onCreateView builds a fresh one.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                val state = viewModel.getTopicsResult.collectAsState()
                val snackbarHostState = remember { SnackbarHostState() }

                // Keyed on Unit, so recomposition does not call getTopics again. A new composition
                // does, for example after the view is recreated.
                LaunchedEffect(Unit) {
                    viewModel.getTopics()
                }

                Scaffold(
                    topBar = {
                        ZalsanexToolbar(
                            title = stringResource(id = R.string.featured_lists),
                            onBackClicked = {
                                findNavController().navigateUp()
                            }
                        )
                    },
                    snackbarHost = {
                        SnackbarHost(
                            hostState = snackbarHostState,
                            snackbar = { data -> Snackbar(snackbarData = data) }
                        )
                    },
                    containerColor = colorResource(id = R.color.windowBackground),
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(start = 0.dp, top = it.calculateTopPadding(), end = 0.dp, bottom = 0.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // A null state means no result has arrived yet and is drawn as loading.
                        // Each recomposition re-reads state.value, so the screen follows every new
                        // result.
                        when (val result = state.value) {
                            is FeaturedListsViewModel.GetTopicsResult.Success -> {
                                FeaturedListsScreen(
                                    topics = result.topicsResponse.items,
                                    onListClick = ::navigateToList
                                )
                            }

                            is FeaturedListsViewModel.GetTopicsResult.Failure -> {
                                val error = result.message
                                // Keyed on the message, so the snackbar is shown once for each
                                // distinct error and not on every recomposition. This branch draws
                                // nothing else, so the column stays empty behind the snackbar.
                                LaunchedEffect(error) { snackbarHostState.showSnackbar(result.message) }
                            }

                            null -> {
                                LoadingScreen()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the id that TopicsSection pulls from the tapped ListSummary. The anim block applies
     * the slide extension to this navigation's animation options.
     */
    private fun navigateToList(listId: String) {
        findNavController().navigate(Route.List(listId)) {
            anim { slide() }
        }
    }

    companion object {
        const val TAG = "FeaturedListsFragment"
    }
}

@Composable
internal fun FeaturedListsScreen(
    topics: List<ListTopic>,
    onListClick: (String) -> Unit
) {
    // Each topic is one lazy item. The lists inside a topic are composed together by
    // TopicsSection's loop, so a topic with many lists composes all of them as soon as it scrolls
    // into view.
    LazyColumn(
        modifier = Modifier.Companion.fillMaxSize(),
        contentPadding = PaddingValues(vertical = 16.dp)
    ) {
        items(topics) { topic ->
            TopicsSection(topic, onListClick)
        }
    }
}

@Composable
internal fun TopicsSection(
    topic: ListTopic,
    onListClick: (String) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(bottom = 18.dp)
    ) {
        Text(
            text = topic.name,
            style = zalsanexTopicHeadline(),
            modifier = Modifier.padding(
                start = dimensionResource(R.dimen.activity_horizontal_margin),
                end = dimensionResource(R.dimen.activity_horizontal_margin),
                top = 16.dp
            )
        )
        // Together with the 16dp top padding that each ListPreviewItem adds, this sets the gap
        // between the headline and the first list title.
        Spacer(modifier = Modifier.height(12.dp))

        // items
        for (list in topic.items) {
            // The lambda captures this list's id, so each row reports its own list when tapped.
            ListPreviewItem(list, onClick = { onListClick(list.id) })
        }
    }
}

@Composable
fun ListPreviewItem(preview: ListSummary,
                    onClick: () -> Unit) {
    // Remembered so the clickable keeps the same interaction source across recompositions and
    // ripple state is not lost.
    val source = remember { MutableInteractionSource() }
    Column(
        modifier = Modifier.fillMaxWidth().clickable(
            interactionSource = source,
            indication =  ripple(color = Color.White),
            onClick = onClick
        ).padding(
            top = 16.dp
        )
    ) {
        // The explicit color overrides the one in zalsanexHeadlineMedium, so list titles use the
        // light text color while the style keeps its secondary color elsewhere.
        Text(
            text = preview.name,
            style = zalsanexHeadlineMedium(),
            color = colorResource(id = R.color.textColorLight),
            modifier = Modifier.padding(
                horizontal = dimensionResource(R.dimen.activity_horizontal_margin)
            )
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The LazyRow has a single item that holds every preview poster. The strip therefore
        // scrolls horizontally as one unit, and the rounded clip applies to the whole strip rather
        // than to each poster.
        LazyRow(
            horizontalArrangement = Arrangement.Start,
            contentPadding = PaddingValues(
                start = dimensionResource(R.dimen.activity_horizontal_margin),
                end = dimensionResource(R.dimen.activity_horizontal_margin)
            ),
        ) {
            item {
                Box {
                    Row(
                        modifier = Modifier.clip(RoundedCornerShape(4.dp))
                    ) {
                        for (sampledFilm in preview.previewEntries) {
                            // Every poster gets the same fixed width from the dimension resource,
                            // so the strip's width grows with the number of preview entries. With
                            // no entries, the Row is empty.
                            FilmPoster(sampledFilm.film, Modifier.width(dimensionResource(R.dimen.list_preview_poster_width)), 0.dp, false)
                        }
                    }
                    // The overlay is sized to the Box, which wraps the poster Row. FIT_XY
                    // stretches the drawable over the whole strip at whatever width the posters
                    // produce.
                    AndroidView(
                        factory = { context ->
                            ImageView(context).apply {
                                setImageResource(R.drawable.poster_overlay_4pt)
                                scaleType = ImageView.ScaleType.FIT_XY
                            }
                        },
                        modifier = Modifier.matchParentSize()
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        // The divider is inset only at the start, so it runs to the trailing edge of the screen.
        HorizontalDivider(
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.activity_horizontal_margin),
                )
                .fillMaxWidth(),
            thickness = 1.dp,
            color = colorResource(id = R.color.sectionDivider)
        )
    }
}

@Composable
internal fun LoadingScreen() {
    Box(modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center) {
        // The factory runs once when the view is created, so start() is called once per spinner
        // instance, not on each recomposition.
        AndroidView(
            factory =  { context ->
                ZalsanexSpinner(context).apply {
                    start()
                }
            },
            modifier = Modifier.size(dimensionResource(R.dimen.loading_spinner))
        )
    }
}

@Preview(showBackground = true)
@Composable
fun LoadingScreenPreview() {
    // The 60dp box shows how the spinner centres itself inside whatever space it fills.
    Box(modifier = Modifier.width(60.dp).height(60.dp)) {
        LoadingScreen()
    }
}

/**
 * colorResource can only be read during composition, so this style is a composable function that
 * returns a new TextStyle on each call.
 */
@Composable
fun zalsanexHeadlineMedium() = TextStyle(
    color = colorResource(id = R.color.textColorSecondary),
    fontSize = 16.sp,
    fontWeight = FontWeight.SemiBold,
    fontFamily = Graphik,
    lineHeight = 22.sp
)

/**
 * This style has no lineHeight, so topic headlines use the default line height for 18sp text.
 */
@Composable
fun zalsanexTopicHeadline() = TextStyle(
    color = colorResource(id = R.color.textColorPrimary),
    fontSize = 18.sp,
    fontWeight = FontWeight.SemiBold,
    fontFamily = Graphik
)

@Preview(showBackground = true)
@Composable
fun TypographyPreview() {
    // Both styles are shown with their built-in colours, without the colour override that list
    // titles apply.
    Column (
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = "Headline Medium",
            style = zalsanexHeadlineMedium()
        )
        Text(
            text = "Topic Headline",
            style = zalsanexTopicHeadline(),
        )
    }
}
