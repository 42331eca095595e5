package com.zalsanex.zalsanex.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import coil.dispose
import coil.load
import coil.transform.CircleCropTransformation
import com.zalsanex.api.model.Image
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import java.net.URL

/**
 * A member's (or contributor's) round avatar.
 */
class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * The property setter would compile to setImage(Image?) and clash with the function below, so
     * the setter gets a different JVM name.
     */
    @set:JvmName("assignImage")
    var image: Image? = null
        set(value) {
            field = value
            // Before layout the width is 0: fall back to the laid-out size, else the widest image.
            val targetWidth = width.takeIf { it > 0 } ?: layoutParams?.width?.takeIf { it > 0 } ?: Int.MAX_VALUE
            val url = value?.imageWithMinimumWidth(targetWidth, true)?.url
            // With no usable url, the pending request is cancelled before clearing, so a late
            // result cannot bring back the previous avatar.
            if (url == null) {
                dispose()
                setImageDrawable(null)
            } else {
                setImageURL(url) {}
            }
        }

    fun setImage(member: Image?) {
        image = member
    }

    /**
     * onLoaded runs once the image is showing.
     */
    fun setImageURL(url: URL, onLoaded: () -> Unit) {
        load(url.toString()) {
            transformations(CircleCropTransformation())
            listener(onSuccess = { _, _ -> onLoaded() })
        }
    }
}
