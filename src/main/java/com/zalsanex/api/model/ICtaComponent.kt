package com.zalsanex.api.model

/**
 * A call to action component is a custom component that is displayed on a banner, such as a header, subheader, or a
 * button.
 */
sealed interface ICtaComponent
