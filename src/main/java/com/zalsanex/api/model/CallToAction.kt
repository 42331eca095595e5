/*
 * Pairs a CtaAction with a CtaComponent; neither has a default, so decoding requires both.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class CallToAction(
    val action: CtaAction,
    val component: CtaComponent,
) : java.io.Serializable
