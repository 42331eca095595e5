/*
 * Renders a centered notice that a production's reviews are hidden, choosing the detail text from
 * the reason it is given, plus a preview that shows it on a black backdrop. The composable keeps
 * no state: the reason passed in decides only which detail string appears under the fixed icon and
 * heading.
 */
package com.zalsanex.zalsanex.ui.composables.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalsanex.api.model.Production
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.Graphik
import com.zalsanex.zalsanex.ui.theme.Gray667788

@Composable
fun ReviewsUnavailable(hiddenReason: Production.ReviewsHiddenReason) {
    // Only the Sensitive reason gets its own wording, and every other reason, such as Embargoed in
    // the preview, falls back to the default detail string.
    val details = if (hiddenReason == Production.ReviewsHiddenReason.Sensitive) {
        stringResource(id = R.string.reviews_hidden_sensitive)
    } else {
        stringResource(id = R.string.reviews_hidden_default)
    }
    Box(
        modifier = Modifier.padding(20.dp), contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.wrapContentSize(),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With a null contentDescription, screen readers skip the icon and read only the two
            // texts. The 14dp bottom padding adds to the column's 10dp spacing, so the gap under
            // the icon is 24dp.
            Icon(
                painter = painterResource(id = R.drawable.reviews_unavailable),
                contentDescription = null,
                modifier = Modifier
                    .width(34.dp)
                    .padding(bottom = 14.dp),
                tint = Gray667788
            )
            Text(
                text = stringResource(id = R.string.reviews_hidden),
                color = Gray667788,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = Graphik,
                textAlign = TextAlign.Center,
                lineHeight = 22.sp
            )
            // The 60dp bottom padding leaves empty space below the notice, inside the outer 20dp
            // padding.
            Text(
                text = details,
                modifier = Modifier.padding(bottom = 60.dp),
                color = Gray667788,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = Graphik,
                textAlign = TextAlign.Center,
                lineHeight = 22.sp
            )
        }
    }
}

@Preview
@Composable
fun ReviewsUnavailablePreview() {
    Box(
        modifier = Modifier
            .background(Color.Black)
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Embargoed is not Sensitive, so the preview shows the default detail text.
        ReviewsUnavailable(hiddenReason = Production.ReviewsHiddenReason.Embargoed)
    }
}
