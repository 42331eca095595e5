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

class FeaturedListsFragment : Fragment() {

    private val viewModel: FeaturedListsViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return ComposeView(requireContext()).apply {
            // The composition is disposed with the fragment's view lifecycle, not the fragment's.
            // It is rebuilt when the view is recreated, for example when returning from the back
            // stack.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                val state = viewModel.getTopicsResult.collectAsState()
                val snackbarHostState = remember { SnackbarHostState() }

                // Keyed on Unit, so the topics are requested once when this composition is first
                // entered. Recomposition does not request them again, but a recreated view does.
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
                        // A null state means no result has arrived yet, and it shows the loading
                        // screen. On failure, the column stays empty and only the snackbar reports
                        // the error.
                        when (val result = state.value) {
                            is FeaturedListsViewModel.GetTopicsResult.Success -> {
                                FeaturedListsScreen(
                                    items = result.topicsResponse.items,
                                    onTopicsItemClicked = ::navigateToList
                                )
                            }

                            is FeaturedListsViewModel.GetTopicsResult.Failure -> {
                                val error = result.message
                                // Keyed on the message, so a new failure text shows a new
                                // snackbar. The same text arriving twice in a row does not show it
                                // again.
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
     * This opens the chosen list by its id, with the slide animations, on the same navigation
     * graph as this fragment.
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
