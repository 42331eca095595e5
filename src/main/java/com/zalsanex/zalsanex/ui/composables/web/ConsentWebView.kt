/*
 * Shows a full-screen page with a top bar and, below it, a PrivateWebView that opens the given url
 * under the supplied navigation policy. The top bar's back action calls onClose. A spinner is
 * drawn centred over the web view while a remembered loading flag is true. A one-shot effect
 * clears that flag after the first composition, so the spinner covers only the first frame and not
 * page loading, since the flag is never passed to the web view.
 */
package com.zalsanex.zalsanex.ui.composables.web

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import com.zalsanex.zalsanex.ui.navigation.ZalsanexTopBar
import com.zalsanex.zalsanex.ui.theme.ZalsanexTheme

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConsentWebView(
    url: String,
    modifier: Modifier = Modifier,
    title: String = "",
    onClose: () -> Unit,
    navigationPolicy: NavigationPolicy
)
{
    val theme = ZalsanexTheme.colors
    // Remembered so the flag survives recomposition; it starts true so the first frame shows the
    // spinner.
    val loading = remember { mutableStateOf(true) }
    // One instance is shared by the column's nestedScroll and the top bar, so scrolling the
    // content reaches the bar.
    val scrollBehaviour = TopAppBarDefaults.pinnedScrollBehavior()

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(theme.uiBackground)
            .nestedScroll(scrollBehaviour.nestedScrollConnection),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        ZalsanexTopBar(
            title = title,
            scrollBehavior = scrollBehaviour,
            onBackPressed = onClose
            )

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Placed before the spinner so the spinner, drawn later in the same Box, appears above
            // the page.
            PrivateWebView(
                openingUrl = url,
                modifier = Modifier.fillMaxSize(),
                policy = navigationPolicy
            )

            if (loading.value) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }

            // Hides the spinner once the content has entered composition
            LaunchedEffect(Unit) {
                // Keyed on Unit, so this runs once per entry into composition; later
                // recompositions leave the flag false.
                loading.value = false
            }
        }
    }
}
