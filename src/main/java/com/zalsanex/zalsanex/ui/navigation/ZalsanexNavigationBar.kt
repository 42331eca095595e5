/*
 * Draws the bottom navigation bar with four fixed destinations. The destination equal to
 * selectedItem shows its filled icon, and a tap on any item passes that item's route to
 * onNavigateToRoute. The item list is built once and kept across recompositions, while each click
 * handler is cached per callback and route.
 */
package com.zalsanex.zalsanex.ui.navigation

import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.painterResource
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.theme.ZalsanexTheme

@Composable
fun ZalsanexNavigationBar(
	selectedItem: Route,
	onNavigateToRoute: (Route) -> Unit,
) {
	val colors = ZalsanexTheme.colors

	// With no keys, this list is built only on first composition, so CurrentMemberManager.memberId
	// must be non-null by then. Later changes to the member id do not rebuild the activity route.
	val items = remember {
		listOf(
			NavItem(Route.Popular, {
				Icon(painterResource(R.drawable.ic_popular), contentDescription = "a popular screen navigation bar icon")
			}, {
				Icon(painterResource(R.drawable.ic_popular_filled), contentDescription = "a filled popular screen navigation bar icon")
			}),
			NavItem(Route.Browse(), {
				Icon(painterResource(R.drawable.ic_search), contentDescription = "a search screen navigation bar icon")
			}, {
				Icon(painterResource(R.drawable.ic_search_filled), contentDescription = "a filled search screen navigation bar icon")
			}),
			NavItem(Route.MemberActivity(CurrentMemberManager.memberId!!), {
				Icon(painterResource(R.drawable.ic_activity), contentDescription = "an activity screen navigation bar icon")
			}, {
				Icon(painterResource(R.drawable.ic_activity_filled), contentDescription = "a filled activity screen navigation bar icon")
			}),
			NavItem(Route.Profile, {
				Icon(painterResource(R.drawable.ic_profile), contentDescription = "a profile screen navigation bar icon")
			}, {
				Icon(painterResource(R.drawable.ic_profile_filled), contentDescription = "a filled profile screen navigation bar icon")
			}),
		)
	}

	NavigationBar(containerColor = colors.navigationBarContainer) {
		items.forEach { (route, icon, selectedIcon) ->
			val selected = selectedItem == route
			// Keyed on the callback and route so each item keeps the same lambda instance across
			// recompositions until either of them changes.
			val onClick = remember(onNavigateToRoute, route) {
				{ onNavigateToRoute(route) }
			}
			NavigationBarItem(
				selected = selected,
				onClick = onClick,
				icon = if(selected) selectedIcon else icon,
				colors = colors.navigationBarContent,
			)
		}
	}
}
