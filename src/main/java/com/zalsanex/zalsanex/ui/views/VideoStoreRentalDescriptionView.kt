/*
 * Lets classic View layouts host a Compose expandable description drawn on a fixed dark
 * background. The text lives in Compose state, so a call to setContent recomposes Content with the
 * new value. Content reads only the description.
 */
package com.zalsanex.zalsanex.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.zalsanex.zalsanex.ui.composables.components.ExpandableDescription
import com.zalsanex.zalsanex.ui.theme.Gray181C20

class VideoStoreRentalDescriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    private var description by mutableStateOf<String?>(null)
    private var isSingleItem by mutableStateOf(false)

    init {
        // The composition is disposed when the view tree's lifecycle is destroyed rather than on
        // detach, so it survives detaching and reattaching.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    }

    fun setContent(tagline: String?, description: String?, isSingleItem: Boolean = false) {
        // Writing this state value is what triggers recomposition.
        this.description = description
    }

    @Composable
    override fun Content() {
        ExpandableDescription(description = description, backgroundColor = Gray181C20)
    }
}
