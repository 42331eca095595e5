/*
 * Shows an empty-state screen inflated from its layout binding: a header text and a film quote
 * picked at random from a fixed list in the companion object. Setting filmQuote updates the quote
 * text, and tapping the quote navigates to the film route named by the quote's lid when the host
 * context is MainActivity. rerollQuote draws a new quote the same way, and addHuntItem places a
 * treasure hunt item on the root layout at positions turned into constraint biases.
 */
package com.zalsanex.zalsanex.ui.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.zalsanex.api.model.TreasureHuntItem
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.databinding.ViewEmptyBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.TreasureHuntHelper
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.addTreasureHuntItem
import com.zalsanex.zalsanex.util.hpos
import com.zalsanex.zalsanex.util.vpos

import java.util.Random

import kotlin.math.absoluteValue

/**
 * The EmptyView is a ConstraintLayout containing a textview for an empty message, and a randomly selected quote from a given list.
 */
class EmptyView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * A null lid makes a tap on this quote do nothing.
     */
    class FilmQuote(val lid: String? = null, private val filmName: String? = null, val quote: String)

    /**
     * The setter keeps the displayed text in step with the field, so assigning a new quote, as
     * rerollQuote does, is enough to refresh the view.
     */
    var filmQuote: FilmQuote? = null
        set(value) {
            field = value
            binding.emptyQuoteView.text = value?.quote
        }
    private var binding: ViewEmptyBinding

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with attachToRoot true makes the layout's views children of this
        // ConstraintLayout; this must happen before filmQuote is assigned, because its setter
        // writes to binding.
        binding = ViewEmptyBinding.inflate(inflater, this, true)

        // The modulo maps the random number onto a list index: with 15 quotes, 47 gives 47 % 15 =
        // 2, the Gone Girl quote.
        val random = Random().nextInt().absoluteValue
        filmQuote = quotes[random % quotes.size]
        binding.emptyQuoteView.text = filmQuote?.quote

        binding.emptyQuoteView.setOnClickListener {
            // Navigation needs the activity's navController, so taps from any other host context
            // are ignored, and a null navController also skips navigation.
            if (context is MainActivity) {
                filmQuote?.lid?.let {
                    context.navController?.navigate(Route.Film(it)) {
                        slideAnimations()
                    }
                }
            }
        }
    }

    fun setHeaderText(text: String) {
        binding.emptyTitleView.text = text
    }

    /**
     * Each draw is independent, so the same quote can come up again; one film appears twice in the
     * list with different quotes.
     */
    fun rerollQuote() {
        val random = Random().nextInt().absoluteValue
        filmQuote = quotes[random % quotes.size]
    }

    /**
     * The item's hpos and vpos go through TreasureHuntHelper.posToBias to become the horizontal
     * and vertical biases used to place image on the root layout.
     */
    fun addHuntItem(item: TreasureHuntItem, image: Drawable) {
        binding.root.addTreasureHuntItem(
            item = item,
            image = image,
            horizontalBias = TreasureHuntHelper.posToBias(item.hpos),
            verticalBias = TreasureHuntHelper.posToBias(item.vpos)
        )
    }

    companion object {

        /**
         * Each lid is passed to Route.Film on tap, so the two entries sharing one lid open the
         * same film screen.
         */
        private val quotes = listOf(
            FilmQuote(
                "72s",
                "Star Wars",
                "That’s what I’m trying to tell you, kid.\nIt ain’t there. It’s been totally blown away."
            ),
            FilmQuote(
                "2baO",
                "Indiana Jones and the Last Crusade",
                "He speaks a dozen languages, knows every local custom. " +
                        "He’ll blend in, disappear, you’ll never see him again."
            ),
            FilmQuote(
                "6hQu",
                "Gone Girl",
                "Technically missing. Soon to be\npresumed dead. Gone."
            ),
            FilmQuote(
                "2aHi",
                "The Shawshank Redemption",
                "Nothing left but some damn rocks on the window sill. And that cupcake on the wall!"
            ),
            FilmQuote(
                "62Te",
                "Blackhat",
                "And if I stop thinking about you, if I stop thinking about anything, it disappears."
            ),
            FilmQuote(
                "293w",
                "The Prestige",
                "But you wouldn’t clap yet. Because making something disappear isn’t enough.\n" +
                        "You have to bring it back."
            ),
            FilmQuote(
                "71k",
                "The Fifth Element",
                "Empty. The opposite of full. This case is supposed to be full! " +
                        "Anyone care to explain?"
            ),
            FilmQuote(
                "2a9q",
                "Fight Club",
                "Tyler’s not here. Tyler went away. Tyler’s\u00a0gone."
            ),
            FilmQuote(
                "29XE",
                "The Usual Suspects",
                "And like that, poof. He’s gone."
            ),
            FilmQuote(
                "29PA",
                "Aliens",
                "Game over, man! It’s game over!"
            ),
            FilmQuote(
                "29SY",
                "Goldfinger",
                "Goodbye, Mr. Bond."
            ),
            FilmQuote(
                "1YRA",
                "Donnie Brasco",
                "Fuh-get about it!"
            ),
            FilmQuote(
                "2a6G",
                "Apollo 13",
                "Houston, we have a problem."
            ),
            FilmQuote(
                "2a9q",
                "Fight Club",
                "It’s only after we’ve lost everything that we’re free to do anything."
            ),
            FilmQuote(
                "27x0",
                "National Treasure",
                "Just another clue."
            )
        )
    }
}
