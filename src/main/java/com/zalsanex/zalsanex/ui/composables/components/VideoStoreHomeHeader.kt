/*
 * Draws a rounded header card for the video store home screen: a logo, an optional centered
 * description and up to two link buttons. Each parameter that is null removes its own element, and
 * the card keeps its layout either way. Both buttons report clicks through the single
 * onButtonClick callback, passing their own URL, so the caller decides how to open it.
 */
package com.zalsanex.zalsanex.ui.composables.components

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.Graphik
import com.zalsanex.zalsanex.ui.theme.Gray334455

/**
 * aboutUrl and supportUrl each control whether their button appears, and onButtonClick receives
 * whichever of the two was tapped.
 */
@Composable
fun VideoStoreHomeHeader(
    text: CharSequence?,
    aboutUrl: String?,
    supportUrl: String?,
    onButtonClick: (url: String) -> Unit,
) {
    // The outer Box paints the window background color behind the card, so the 16dp horizontal
    // padding around the card shows that color.
    Box(
        modifier = Modifier.background(colorResource(id = R.color.windowBackground))
    ) {
        // CardColors sets only the container color to Gray334455 and leaves the content and
        // disabled colors unspecified.
        Card(
            modifier = Modifier.padding(horizontal = 16.dp),
            shape = RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp, bottomStart = 32.dp, bottomEnd = 32.dp),
            colors = CardColors(Gray334455, Color.Unspecified,Color.Unspecified, Color.Unspecified),
            ) {
            // The Column fills the card's width, so the logo, text and buttons are centered across
            // it.
            Column(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painterResource(id = R.drawable.video_store_logo),
                    contentDescription = "Video store logo"
                )
                // Both spacers are drawn even when text is null, so the logo and buttons are then
                // 32dp apart instead of being separated by the text.
                Spacer(modifier = Modifier.height(16.dp))
                if (text != null) {
                    // buildAnnotatedString wraps the CharSequence so the value can be passed to
                    // this Text overload.
                    Text(
                        text = buildAnnotatedString { append(text) },
                        modifier = Modifier.fillMaxWidth(),
                        color = colorResource(id = R.color.gray99AABB),
                        style = TextStyle(
                            fontSize = 18.sp, fontWeight = FontWeight.Normal, fontFamily = Graphik,
                            textAlign = TextAlign.Center, lineHeight = 23.sp),
                        )
                }
                Spacer(modifier = Modifier.height(16.dp))
                // If both URLs are null, this Row is left empty.
                Row (
                    modifier = Modifier.wrapContentHeight(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Learn more comes first and Help second when both appear, with 8dp between
                    // them.
                    if (aboutUrl != null) {
                        // The lambda captures aboutUrl after the null check, so the callback gets
                        // a non-null String.
                        VideoStoreLearnButton(label = "Learn more", onClick = {
                            onButtonClick(aboutUrl)
                        })
                    }
                    if (supportUrl != null) {
                        VideoStoreLearnButton(label = "Help", onClick = {
                            onButtonClick(supportUrl)
                        })
                    }
                }
            }
        }
    }
}
