/*
 * Builds the app's root UI: a scaffold whose tab bar drives a NavHost of typed routes, with
 * Popular as the start destination. The highlighted tab lives in local state written both by the
 * tab callback and by a check on the current back stack entry. Tab switches pop back to Popular
 * while saving and restoring each tab's stack. Popular hosts an inflated XML layout, Browse shows
 * a button and a long scrolling text, and the remaining destinations show short fixed text.
 */
package com.zalsanex.zalsanex

import android.view.View
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.zalsanex.zalsanex.databinding.FragmentSignedInPopularFilmsBinding
import com.zalsanex.zalsanex.ui.navigation.ZalsanexScaffold
import com.zalsanex.zalsanex.ui.navigation.ZalsanexTopBar
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.theme.ZalsanexTheme

/**
 * Body text shown under the Browse screen's button. The raw string keeps its line breaks, so Text
 * renders the blank lines between its five paragraphs as paragraph gaps. It is long enough that
 * the Browse column must scroll.
 */
private val newReview =
    """Lorem ipsum dolor sit amet, consectetur adipiscing elit. Mauris pretium ornare ultricies. Ut tortor arcu, rhoncus a finibus nec, congue ac ex. Cras mauris nisl, sodales et blandit a, hendrerit vel tellus. Nullam hendrerit semper purus, sagittis tristique nibh scelerisque quis. Pellentesque habitant morbi tristique senectus et netus et malesuada fames ac turpis egestas. In hac habitasse platea dictumst. Donec vitae sodales diam, vel facilisis massa. Ut ullamcorper laoreet neque, at eleifend justo lobortis sit amet. Praesent imperdiet, enim nec faucibus aliquet, elit augue pulvinar nibh, sit amet commodo leo odio quis dolor. Pellentesque lacus lorem, venenatis vel mauris vitae, pulvinar imperdiet est. Suspendisse ut mi mattis, interdum lacus vel, blandit augue. Donec sed auctor ligula.

Aenean at elit pharetra, elementum nibh sit amet, consectetur ipsum. Nunc ut interdum sapien. Fusce sit amet gravida justo. Vestibulum justo dolor, scelerisque at lacus finibus, rutrum posuere lacus. Etiam lacus diam, pretium ut facilisis at, porta quis massa. Curabitur congue felis et turpis mattis, ut efficitur nisl molestie. Aliquam imperdiet mi est, vitae commodo arcu faucibus vel. In vel ultricies nunc. Vivamus gravida ultricies dui, ac cursus tortor. Donec blandit ultrices mauris, ac consequat ex consectetur ut. Vivamus sed urna ut tortor convallis feugiat. Fusce et molestie metus. Vestibulum sed augue neque. Lorem ipsum dolor sit amet, consectetur adipiscing elit. Mauris magna magna, rutrum vitae ipsum nec, molestie tincidunt felis. Nam ut viverra quam.

Fusce nibh justo, suscipit nec ornare sit amet, placerat vestibulum nibh. Ut tincidunt arcu volutpat consectetur pretium. Nunc eu pretium urna. Etiam dapibus odio eget scelerisque accumsan. Pellentesque sapien ante, consectetur vel nisi ut, sodales hendrerit massa. Nunc auctor risus tellus, nec imperdiet enim interdum id. Duis nec laoreet erat. Vestibulum ante ipsum primis in faucibus orci luctus et ultrices posuere cubilia curae; Ut quam purus, volutpat id imperdiet scelerisque, tincidunt vitae lacus. In facilisis ligula est, quis porta metus laoreet sed.

Maecenas mattis eleifend ornare. Nullam enim magna, rutrum vel laoreet vel, fermentum sed metus. Nunc in enim felis. Lorem ipsum dolor sit amet, consectetur adipiscing elit. Sed id lacinia mauris, eu porta nulla. Ut lacinia lacus sit amet lectus dictum, cursus sagittis magna luctus. Vivamus eget ligula vitae eros tempor fringilla non et lectus. Quisque efficitur est ut neque faucibus rhoncus. Nam vel odio fringilla, faucibus urna sit amet, dictum purus. Vestibulum laoreet ultrices pellentesque.

Pellentesque efficitur diam non tortor dapibus viverra. Vestibulum cursus congue accumsan. Morbi sit amet sagittis ligula. Aenean eget luctus sem. Morbi iaculis ex ac massa vulputate scelerisque. Vivamus venenatis placerat eros vitae porta. Duis eu consequat magna, ut sodales ante. Cras varius dui sollicitudin pharetra blandit. Aliquam eu varius tortor. Mauris auctor, mauris vitae bibendum luctus, mauris arcu malesuada purus, vel fermentum metus orci id enim. Sed suscipit nisi vel cursus malesuada. Sed ut pharetra felis, eget blandit arcu. Vivamus ut mi ut sem congue malesuada quis at orci. Pellentesque vel ultricies est."""

/** Label of the Browse screen's button, which goes back to Popular. */
@Composable
private fun buttonLabel() = Text("Popular")

/**
 * Root composable of the app: a navigation scaffold hosting the main destinations.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun ZalsanexApp() {
    // Remembered so the same controller and back stack survive recomposition; the scaffold
    // callback, the NavHost and each top bar's Back action all share it.
    val navHostController = rememberNavController()
    // The highlighted tab is held here; onItemSelected writes it, and it returns to Popular
    // whenever the back stack lands on Popular through a Back press or an in-screen navigate.
    var selectedTab by remember { mutableStateOf<Route>(Route.Popular) }
    // Reading the entry as State makes ZalsanexApp recompose on every back stack change. The entry
    // is null before the graph is attached, so a null destination falls through the check below.
    val currentDestination = navHostController.currentBackStackEntryAsState().value?.destination
    // This write happens during composition. When selectedTab already equals Popular,
    // mutableStateOf's default structural equality treats the write as no change, so it does not
    // start another recomposition.
    if (currentDestination?.hasRoute(Route.Popular::class) == true) selectedTab = Route.Popular
    // Read once here and captured by every destination's Text below.
    val colors = ZalsanexTheme.colors
    ZalsanexScaffold(
        selectedItem = selectedTab,
        onNavigateToRoute = { next ->
            selectedTab = next
            navHostController.navigate(next) {
                // Reselecting the tab that is already on top reuses its entry instead of stacking
                // a second copy.
                launchSingleTop = true
                // Brings back a tab's saved stack when that tab is chosen again.
                restoreState = true
                // Pops everything above Popular before pushing the new tab, keeping Popular at the
                // bottom. For example, from Popular, Browse, choosing Profile leaves Popular,
                // Profile, with Browse's state saved for a later restore.
                popUpTo(Route.Popular) {
                    saveState = true
                }
            }
        },
        modifier = Modifier.fillMaxSize()
    ) { innerPadding ->
        NavHost(
            navController = navHostController,
            startDestination = Route.Popular,
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            enterTransition = { EnterTransition.None },
            exitTransition = { ExitTransition.None },
            popEnterTransition = { EnterTransition.None },
            popExitTransition = { ExitTransition.None },
        ) {
            // Start destination of the graph, so a fresh controller lands here first.
            composable<Route.Popular> {
                // Pinned behavior keeps the bar in place. Its nested scroll connection on the
                // Column receives scroll events from the scrolling child below.
                val topAppBarScrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .nestedScroll(topAppBarScrollBehavior.nestedScrollConnection),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Back in the bar calls navigateUp, which pops to the previous entry on this
                    // controller's stack.
                    ZalsanexTopBar(
                        title = "Search",
                        scrollBehavior = topAppBarScrollBehavior,
                        onBackPressed = navHostController::navigateUp,
                    )
                    // The factory inflates the layout once. Update runs after inflation and reads
                    // no Compose state, so the indicator is stopped and hidden, and the three
                    // sections are shown, as soon as the view appears. The verticalScroll modifier
                    // makes the whole inflated view scroll and feed the top bar's connection.
                    AndroidViewBinding(
                        factory = FragmentSignedInPopularFilmsBinding::inflate,
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState()),
                        update = {
                            // Hide the loading indicator and reveal the feed sections
                            val updatedBinding = this
                            val indicator = updatedBinding.activityIndicator
                            indicator.stop()
                            updatedBinding.activityIndicator.visibility = View.GONE
                            updatedBinding.popularThisWeekLayout.visibility = View.VISIBLE
                            updatedBinding.newFromFriendsLayout.visibility = View.VISIBLE
                            updatedBinding.popularWithFriendsLayout.visibility = View.VISIBLE
                        }
                    )
                }
            }
            // toRoute decodes the Route.Film that the caller passed to navigate, so id is whatever
            // value that caller supplied.
            composable<Route.Film> { backStackEntry ->
                val filmRoute = backStackEntry.toRoute<Route.Film>()
                // Both lines read the same decoded id and use the theme's primary text color.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text("Woohoo film screen with id: ${filmRoute.id}!", color = colors.textPrimary)
                    Text("Woohoo film screen with id: ${filmRoute.id}!", color = colors.textPrimary)
                }
            }
            // The List destination ignores its back stack entry and shows only fixed text.
            composable<Route.List> { backStackEntry ->
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text("A long... long... list screen", color = colors.textPrimary)
                }
            }
            // The LogEntry destination takes no arguments and shows fixed text.
            composable<Route.LogEntry> {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text("Blah blah so and so review screen", color = colors.textPrimary)
                }
            }
            // Same bar and nested scroll setup as Popular. Only the inner column scrolls here, so
            // the bar stays fixed above it.
            composable<Route.Browse> { backStackEntry ->
                val topAppBarScrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .nestedScroll(topAppBarScrollBehavior.nestedScrollConnection),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    ZalsanexTopBar(
                        title = "Search",
                        scrollBehavior = topAppBarScrollBehavior,
                        onBackPressed = navHostController::navigateUp,
                    )
                    // Without this scroll, newReview would be cut off below the screen edge.
                    Column(
                        modifier = Modifier
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // navigate has no options here, so it pushes a new Popular entry on top of
                        // Browse instead of popping back. Landing on Popular then makes the
                        // Popular check above set the highlighted tab back to Popular.
                        Button(
                            onClick = { navHostController.navigate(Route.Popular) },
                        ) {
                            buttonLabel()
                        }
                        // Shown below the button inside the scrolling column, in the theme's
                        // primary text color.
                        Text(
                            text = newReview,
                            color = colors.textPrimary,
                        )
                    }
                }
            }
            // The MemberActivity destination ignores its arguments and shows fixed text.
            composable<Route.MemberActivity> { backStackEntry ->
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text("Blah blah so and so review screen", color = colors.textPrimary)
                }
            }
            // The Profile destination ignores its arguments and shows fixed text.
            composable<Route.Profile> { backStackEntry ->
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text("Blah blah so and so review screen", color = colors.textPrimary)
                }
            }
        }
    }
}
