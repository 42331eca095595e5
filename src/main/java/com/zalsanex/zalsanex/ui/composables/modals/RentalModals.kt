/*
 * Builds the rental and playback modal dialogs, each by handing BaseModal a button slot and a body
 * slot. Four of them show a fixed title and message above a single OK button that calls an
 * optional onOk callback. The start-rental modal can add a poster and summary row above its text,
 * and the resume modal offers three choices. The modals only pass button clicks to callbacks, so
 * the caller decides what happens after any choice.
 */
package com.zalsanex.zalsanex.ui.composables.modals

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import com.zalsanex.api.model.MemberVideoStoreProductRelationship
import com.zalsanex.api.model.VideoStoreProduct
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.composables.components.PosterImage
import com.zalsanex.zalsanex.ui.composables.components.asPosterUrlProvider
import com.zalsanex.zalsanex.ui.composables.modals.components.BaseModal
import com.zalsanex.zalsanex.ui.composables.modals.components.Button
import com.zalsanex.zalsanex.ui.composables.modals.components.ButtonConfiguration
import com.zalsanex.zalsanex.ui.composables.modals.components.DoubleButton
import com.zalsanex.zalsanex.ui.composables.modals.components.TextContent
import com.zalsanex.zalsanex.ui.composables.modals.components.TripleButton
import com.zalsanex.zalsanex.ui.theme.Gray334455
import com.zalsanex.zalsanex.ui.views.VideoStoreSummaryView

/**
 * onOk defaults to null, and the safe call means pressing OK then runs nothing from this code. The
 * next three modals follow the same shape and differ only in their title and message.
 */
@Composable
fun TooManyDevicesModal(onOk: (() -> Unit)? = null) {
    // Button labels come from string resources, while the title and message are literal strings.
    BaseModal(
        buttonContent = {
            Button(
                label = stringResource(R.string.video_store_ok),
                onClick = { onOk?.invoke() }
            )
        },
        bodyContent = {
            TextContent(
                title = "Too Many Devices",
                text = "You have reached the maximum number of devices for this account.",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 24.dp)
            )
        }
    )
}

/**
 * Shown when the account's stream limit is reached; onOk is optional, as in TooManyDevicesModal.
 */
@Composable
fun TooManyConcurrentStreamsModal(onOk: (() -> Unit)? = null) {
    BaseModal(
        buttonContent = {
            Button(
                label = stringResource(R.string.video_store_ok),
                onClick = { onOk?.invoke() }
            )
        },
        bodyContent = {
            TextContent(
                title = "Too Many Streams",
                text = "You are already streaming on the maximum number of devices.",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 24.dp)
            )
        }
    )
}

@Composable
fun PlaybackStoppedModal(onOk: (() -> Unit)? = null) {
    // The body uses the same 24 dp padding on every side as the other text-only modals, so they
    // line up when swapped.
    BaseModal(
        buttonContent = {
            Button(
                label = stringResource(R.string.video_store_ok),
                onClick = { onOk?.invoke() }
            )
        },
        bodyContent = {
            TextContent(
                title = "Playback Stopped",
                text = "Playback of this title has stopped.",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 24.dp)
            )
        }
    )
}

/**
 * Shown when playback could not be authorized; the only action is the optional onOk callback.
 */
@Composable
fun AuthorizationErrorModal(onOk: (() -> Unit)? = null) {
    BaseModal(
        buttonContent = {
            Button(
                label = stringResource(R.string.video_store_ok),
                onClick = { onOk?.invoke() }
            )
        },
        bodyContent = {
            TextContent(
                title = "Authorization Error",
                text = "Playback of this title could not be authorized.",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 24.dp)
            )
        }
    )
}

/**
 * When product is null, only the text and the two buttons appear. wwHours is inserted into the
 * message as given, so "48" produces "The 48-hour window…". The non-breaking space before "period"
 * keeps the last two words on one line.
 */
@Composable
fun StartRentalModal(
    product: VideoStoreProduct?,
    productRelationship: MemberVideoStoreProductRelationship?,
    onPlayNow: () -> Unit,
    onPlayLater: () -> Unit,
    wwHours: String
) {
    // DoubleButton gets Play Now first and Play Later second, and each button calls its own
    // callback directly.
    BaseModal(
        buttonContent = {
            DoubleButton(
                ButtonConfiguration(
                    label = stringResource(R.string.video_store_play_now),
                    onClick = onPlayNow
                ),
                ButtonConfiguration(
                    label = stringResource(R.string.video_store_play_later),
                    onClick = onPlayLater
                )
            )
        },
        bodyContent = {
            if (product != null) {
                // Modifier.align with a horizontal alignment is a column-scope modifier, so this
                // relies on bodyContent running in a column.
                Column(modifier = Modifier.align(Alignment.CenterHorizontally)) {
                    // The row fills the width. The poster takes 100 dp, and the summary's
                    // weight(1f) takes whatever width remains after its 16 dp start padding.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(horizontal = 32.dp, vertical = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // If the product has no poster, the safe call passes a null urlProvider.
                        PosterImage(
                            modifier = Modifier.size(
                                width = 100.dp,
                                height = 150.dp
                            ),
                            urlProvider = product.poster?.asPosterUrlProvider()
                        )
                        // The factory runs once, when the view is created. With no update lambda,
                        // later changes to product or productRelationship are not pushed to this
                        // view.
                        AndroidView(
                            factory = { ctx ->
                                VideoStoreSummaryView(ctx).apply {
                                    // setUpStartRentalModal gets the non-null product and a
                                    // relationship that may be null.
                                    setUpStartRentalModal(product, productRelationship)
                                }
                            },
                            modifier = Modifier
                                .padding(start = 16.dp)
                                .weight(1f)
                        )
                    }
                    // This 1 dp divider is drawn only with the poster row, separating it from the
                    // text below.
                    HorizontalDivider(
                        modifier = Modifier.fillMaxWidth(),
                        thickness = 1.dp,
                        color = Gray334455
                    )
                }
            }
            val body = "The $wwHours-hour window to watch this rental will begin when you " +
                    "press ‘Play Now‘. You may watch the title as many times as you like during this\u00a0period."
            TextContent(
                title = "Start Rental",
                text = body,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 24.dp)
            )
        }
    )
}

/**
 * resumeTime is shown verbatim, as in the preview's "1:23:45". A non-breaking space keeps "the
 * beginning" together at the end of the message.
 */
@Composable
fun ResumeModal(
    onResume: () -> Unit,
    onStart: () -> Unit,
    onCancel: () -> Unit,
    resumeTime: String
) {
    // The three buttons appear in this order: resume, start from the beginning, then cancel. Each
    // one calls its own callback.
    BaseModal(
        buttonContent = {
            TripleButton(
                ButtonConfiguration(
                    label = stringResource(R.string.video_store_resume_playback),
                    onClick = onResume,
                ),
                ButtonConfiguration(
                    label = stringResource(R.string.video_store_start_from_beginning),
                    onClick = onStart,
                ),
                ButtonConfiguration(
                    label = stringResource(R.string.video_store_cancel),
                    onClick = onCancel
                )
            )
        },
        bodyContent = {
            TextContent(
                title = "Resume",
                text = "Would you like to resume playback from $resumeTime, or start from the\u00a0beginning?",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 24.dp)
            )
        }
    )
}

/**
 * The preview passes no-op lambdas, so its buttons do nothing, and uses a sample time string.
 */
@Preview
@Composable
fun ResumeModalPreview() {
    ResumeModal(
        {},
        {},
        {},
        "1:23:45"
    )
}
