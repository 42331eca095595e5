/*
 * Lays out call-to-action banners in a column, drawing each image banner component and skipping
 * unknown component kinds, while an empty list draws nothing. Each banner chooses its wide or
 * narrow image from the space it gets, asks a URL provider for a URL sized to that width in
 * pixels, and loads it with Coil. Tapping a banner hands its action to onAction.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.zalsanex.api.model.CallToAction
import com.zalsanex.api.model.CtaAction
import com.zalsanex.api.model.CtaComponent
import com.zalsanex.api.model.CtaImageBanner
import com.zalsanex.zalsanex.ui.composables.components.asPosterUrlProvider

@Composable
fun CallToActionsView(
	callToActions: List<CallToAction>,
	onAction: (CtaAction) -> Unit,
	modifier: Modifier = Modifier,
) {
	// Returning early emits no Column, so an empty list takes no space and the modifier goes
	// unused.
	if (callToActions.isEmpty()) return

	Column(
		modifier = modifier,
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start,
	) {
		callToActions.forEach { cta ->
			when (val component = cta.component) {
				is CtaComponent.CtaImageBanner -> {
					ImageBannerCta(
						banner = component.value,
						action = cta.action,
						onAction = onAction,
					)
				}
				is CtaComponent.Unknown -> { /* skip unknown CTA types */ }
			}
		}
	}
}

@Composable
private fun ImageBannerCta(
	banner: CtaImageBanner,
	action: CtaAction,
	onAction: (CtaAction) -> Unit,
) {
	// Inside the box, maxWidth is the width left after the 16dp side padding.
	BoxWithConstraints(
		modifier = Modifier
			.fillMaxWidth()
			.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp)
			.clip(RoundedCornerShape(8.dp))
			.combinedClickable(
				onClick = { onAction(action) },
			),
	) {
		val density = LocalDensity.current
		// For example, 360dp at density 3.0 gives 1080 pixels.
		val widthPx = with(density) { maxWidth.toPx() }
		// Only a width above 600dp picks the wide image: 700dp gives bannerWide, while exactly
		// 600dp gives bannerNarrow.
		val imageUrl = if (maxWidth > 600.dp) banner.bannerWide else banner.bannerNarrow
		val providedUrl = imageUrl.asPosterUrlProvider().urlForWidth(widthPx)

		AsyncImage(
			model = providedUrl,
			contentDescription = banner.altText,
			modifier = Modifier.fillMaxWidth(),
			contentScale = ContentScale.FillWidth,
		)
	}
}
