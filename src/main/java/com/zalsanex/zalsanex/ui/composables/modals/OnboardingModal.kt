/*
 * Shows a one-time onboarding modal that offers to browse popular films or skip, with the taps
 * handed to the caller through two callbacks. A remembered state holds the current overlay frame,
 * and a LaunchedEffect keyed on that state waits, then advances it. Each change restarts the
 * effect and swaps the overlay through AnimatedContent, so the four frames loop for as long as the
 * modal stays composed. The body is built inside BaseModal's two slots: the image, animation and
 * explanatory text go in bodyContent, and a DoubleButton goes in buttonContent.
 */
package com.zalsanex.zalsanex.ui.composables.modals

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.Graphik
import com.zalsanex.zalsanex.ui.composables.modals.components.BaseModal
import com.zalsanex.zalsanex.ui.composables.modals.components.ButtonConfiguration
import com.zalsanex.zalsanex.ui.composables.modals.components.DoubleButton
import com.zalsanex.zalsanex.ui.theme.GrayBBCCDD

import kotlinx.coroutines.delay

/**
 * The modal does not dismiss or change anything itself. Each button only calls the matching
 * callback, so closing the modal and navigating are up to the caller.
 */
@Composable
fun OnboardingModal(onBrowseFilms: () -> Unit, onSkipForNow: () -> Unit) {

    // Starts on frame ONE each time the modal enters composition. Writing a new value both
    // restarts the LaunchedEffect below and sets a new target for AnimatedContent.
    val animation = remember { mutableStateOf(OnboardingAnimation.ONE) }
    // Each frame stays for 2 seconds, so one full cycle of the four frames takes 8 seconds.
    val secondsEachFrame = remember { 2 }

    // The annotated text is built once per composition and reused on recomposition, with SemiBold
    // spans only on the tab names "Films" and "Search".
    val content = remember {
        buildAnnotatedString {
            append("Would you like to browse our most popular films and tell us what you've watched and liked? Titles you mark as watched are added to the ")
            withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) { append("Films") }
            append(" tab on your profile, and used to recommend content and improve filters.\n\n")
            append("If you skip this part, you can browse films at any time from the ")
            withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) { append("Search") }
            append(" tab, and enable ‘carousel\u00a0mode’ from there and other screens.")
        }
    }

    // Advance to the next animation frame after each frame has been shown for its duration
    LaunchedEffect(animation.value) {
        // Waits 2 * 1000 = 2000 ms. If the modal leaves composition first, the coroutine is
        // cancelled and no further frame change happens.
        delay(secondsEachFrame * 1000L)
        // Because the effect's key changes here, Compose cancels this coroutine and starts a fresh
        // one for the new frame, which gives the loop without an explicit while.
        animation.value = animation.value.getNext()
    }

    BaseModal(
        bodyContent = {

            Image(
                painter = painterResource(id = R.drawable.modal_image_onboarding),
                contentDescription = "Mira",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(300.dp),
                alignment = Alignment.BottomCenter,
                contentScale = ContentScale.Crop
            )

            Box(
                modifier = Modifier
                    .fillMaxWidth(0.8f)
                    .align(Alignment.CenterHorizontally)
            ) {
                // The base image is drawn first so the animated overlay stacks on top of it in the
                // Box. Both images fill the box width.
                Image(
                    painter = painterResource(id = R.drawable.modal_anim_onboarding_base),
                    contentDescription = "animation base",
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth
                )

                // The new frame fades in over 220 ms while the old one fades out over 90 ms, so
                // the outgoing frame is gone well before the incoming one is fully visible.
                AnimatedContent(
                    targetState = animation.value,
                    transitionSpec = {
                        fadeIn(animationSpec = tween(220)) togetherWith fadeOut(
                            animationSpec = tween(90)
                        )
                    },
                    label = "onboarding modal animation",
                ) { image ->
                    Image(
                        painter = painterResource(id = image.image),
                        contentDescription = "animation overlay - ${image.name}",
                        modifier = Modifier.fillMaxWidth(),
                        contentScale = ContentScale.FillWidth
                    )
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .padding(top = 12.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title artwork is an image scaled to half the column's width, not styled
                // text.
                Image(
                    painter = painterResource(id = R.drawable.modal_title_onboarding),
                    contentDescription = "onboarding title",
                    modifier = Modifier
                        .fillMaxWidth(0.5f),
                    contentScale = ContentScale.FillWidth,
                )

                Text(
                    text = content,
                    color = GrayBBCCDD,
                    fontSize = 14.sp,
                    fontFamily = Graphik,
                    letterSpacing = (-0.3).sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 18.sp,
                    overflow = TextOverflow.Ellipsis
                )
            }
        },
        buttonContent = {
            DoubleButton(
                positiveButtonConfiguration = ButtonConfiguration(
                    label = "Browse films",
                    onClick = onBrowseFilms
                ),
                negativeButtonConfiguration = ButtonConfiguration(
                    label = "Skip for now",
                    onClick = onSkipForNow
                )
            )
        }
    )
}

/**
 * Renders the modal inside a full-screen Surface with no-op callbacks, so the buttons do nothing
 * in the preview.
 */
@Preview
@Composable
fun PreviewOnboardingModal() = Surface(modifier = Modifier.fillMaxSize()) {

    OnboardingModal(onBrowseFilms = {}, onSkipForNow = {})
}

/** The overlay frames of the onboarding animation, shown in order and then from the start again. */
enum class OnboardingAnimation(@DrawableRes val image: Int) {
    ONE(R.drawable.modal_anim_onboarding_1),
    TWO(R.drawable.modal_anim_onboarding_2),
    THREE(R.drawable.modal_anim_onboarding_3),
    FOUR(R.drawable.modal_anim_onboarding_4);

    /**
     * Wraps around at the end through modulo, for example FOUR has ordinal 3, so (3 + 1) % 4 = 0
     * gives ONE. Adding an entry lengthens the cycle with no change needed here.
     */
    fun getNext(): OnboardingAnimation = entries[(ordinal + 1) % entries.size]
}
