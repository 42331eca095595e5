/*
 * A FrameLayout that stacks a centred text view under a centre-cropped image view, both filling
 * it, so a loaded poster image hides the title while an empty image lets the title show. Callers
 * bind a film context or summary with a target width. setFilmSummary sets the title and the
 * accessibility description, prefers the contextual poster over the plain one, and hands it to
 * setImage. setImage picks a size and either loads it with Coil or clears the image.
 */
package com.zalsanex.zalsanex.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import coil.dispose
import coil.load
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.Image
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.model.FilmContext
import java.net.URL

/**
 * A film poster: the title shows as text until (or unless) the poster image covers it.
 */
class PosterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val textView = AppCompatTextView(context).apply { gravity = Gravity.CENTER }
    private val imageView = AppCompatImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    var filmContext: FilmContext? = null
        private set

    var text: CharSequence?
        get() = textView.text
        set(value) { textView.text = value }

    init {
        setBackgroundResource(R.drawable.poster_background)
        // The text view is added first, so the image view added next draws on top of it.
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setText(text: String?) {
        this.text = text
    }

    /**
     * Loads the narrowest size at least width pixels wide (or the widest there is); null clears the image.
     */
    fun setImage(image: Image?, width: Int = this.width) {
        // The default width is the view's current width, which is 0 until the view has been laid
        // out.
        setImageURL(image?.imageWithMinimumWidth(width, true)?.url)
    }

    fun setImageURL(url: URL?) {
        if (url == null) {
            clearImage()
        } else {
            imageView.load(url.toString())
        }
    }

    fun clearImage() {
        // Cancels any load still in flight before blanking the image, so a late result cannot fill
        // the cleared view again.
        imageView.dispose()
        imageView.setImageDrawable(null)
    }

    /** A null film clears the title and the image. */
    fun setFilmSummary(filmSummary: FilmSummary?, width: Int, ownerId: String? = null) {
        text = filmSummary?.name
        contentDescription = filmSummary?.fullDisplayName
        setImage(filmSummary?.let { it.contextualPoster ?: it.poster }, width)
    }

    fun setFilmContext(filmContext: FilmContext, width: Int, ownerId: String? = null) {
        // The context stays readable through filmContext after the view has been bound.
        this.filmContext = filmContext
        setFilmSummary(filmContext.filmSummary, width, ownerId)
    }
}
