/*
 * Shows a film's availability as a mixed list of headers, dividers, text rows, a settings footer
 * and a supplier badge. getItemViewType asks each row for its view-type number, and
 * onCreateViewHolder turns that number into a holder with the matching layout. onBindViewHolder
 * then fills the holder and wires its clicks by the row's kind. Row kinds and holder classes must
 * agree, since binding casts the holder without checking. Clicks either navigate inside the app or
 * open a URL outside it, and filmUrl is used only by the supplier badge.
 */
package com.zalsanex.zalsanex.ui.item

import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.commit451.coiltransformations.MaskTransformation
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.AvailabilityPoweredByFooterBinding
import com.zalsanex.zalsanex.databinding.IncludeDividerBinding
import com.zalsanex.zalsanex.databinding.ItemAvailabilityFooterBinding
import com.zalsanex.zalsanex.databinding.ItemHeaderBinding
import com.zalsanex.zalsanex.databinding.ItemTextRowBinding
import com.zalsanex.zalsanex.extensions.isVideoStore
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.LocaleHelper
import com.zalsanex.zalsanex.openExternalURL
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.shared.PoweredByViewHolder
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.UrlUtil
import com.safedk.android.utils.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class FilmAvailabilityRecyclerViewAdapter(private val filmUrl: String) : BasicListAdapter<FilmAvailabilityRow>() {

    companion object {
        private const val TAG = "FilmAvailabilityRecyclerViewAdapter"

        // Wrapper around Context.startActivity that logs the call and skips a null intent
        @JvmStatic
        fun safedkStartActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }

    /**
     * The number returned here reaches onCreateViewHolder as viewType, so every row's viewType()
     * must be one of the numbers 0 to 6 handled there, or creating the holder throws.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType()
    }

    /**
     * Every row kind that shows a label binds into this holder, so one recycled holder can serve
     * different row kinds in turn.
     */
    class ItemTextRowViewHolder(
        val binding: ItemTextRowBinding
    ) : RecyclerView.ViewHolder(binding.root)

    class ItemHeaderViewHolder(
        val binding: ItemHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root)

    class FooterViewHolder(
        val binding: ItemAvailabilityFooterBinding
    ) : RecyclerView.ViewHolder(binding.root)

    class DividerViewHolder(
        val binding: IncludeDividerBinding
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Passing the CoroutineExceptionHandler key registers this object as the exception-handler
     * element of any context it joins.
     */
    private val handler = FilmAvailabilityExceptionHandler(CoroutineExceptionHandler)

    /**
     * Coroutines started in this scope run on the IO dispatcher, and any failure they don't catch
     * goes to the handler above.
     */
    private val scope = CoroutineScope(Dispatchers.IO + handler)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        /**
         * Each branch casts holder to the class onCreateViewHolder made for that row's view type;
         * a row whose viewType() points at another layout fails here with a ClassCastException.
         */
        when (val item = getItem(position)) {
            is FilmAvailabilityRow.Availability -> {
                (holder as ItemTextRowViewHolder).binding.leftLabel.text = item.filmAvailability.displayName
                holder.binding.rightLabel.text = LocaleHelper.countryName(item.filmAvailability.country.name)
                val imageView = holder.binding.icStartImageview
                val iconUrl = item.filmAvailability.icon
                // Coil loads the icon into the image view asynchronously, cutting it to the shape
                // of the mask_service drawable; enqueue returns at once.
                val imageLoader = Coil.imageLoader(imageView.context)
                val request = ImageRequest.Builder(imageView.context)
                    .data(iconUrl?.toString())
                    .target(imageView)
                    .transformations(MaskTransformation(holder.binding.root.context, R.drawable.mask_service))
                    .build()
                imageLoader.enqueue(request)
                holder.binding.icStartImageview.visibility = View.VISIBLE
                // The listener captures this item, and rebinding the holder replaces it, so a
                // click always acts on the row last bound.
                holder.binding.root.setOnClickListener { view ->
                    if (item.filmAvailability.serviceCode.isVideoStore()) {
                        // A video-store row without an id does nothing when clicked, because the
                        // return leaves only the listener.
                        val route = Route.VideoStoreDetails(item.filmAvailability.id ?: return@setOnClickListener)

                        view.findNavController().navigate(route) {
                            anim {
                                slide()
                            }
                        }
                    } else {
                        // Any other service opens its URL through the hosting fragment, found from
                        // the clicked view.
                        val url = item.filmAvailability.url.toString()

                        view.findFragment<Fragment>().openExternalURL(url)
                    }
                }
            }
            is FilmAvailabilityRow.Header -> {
                (holder as ItemHeaderViewHolder).binding.headerText.text = item.title
                // The member status badge is never shown in this list.
                holder.binding.memberStatus.visibility = View.GONE

                if(item.hideDivider) holder.binding.headerSeparator.visibility = View.GONE
            }
            is FilmAvailabilityRow.List -> {
                (holder as ItemTextRowViewHolder).binding.leftLabel.text = item.listSummary.name
                // A list row navigates to that list's screen with slide animations.
                holder.binding.root.setOnClickListener { view ->
                    val route = Route.List(item.listSummary.id)

                    view.findNavController().navigate(route) {
                        slideAnimations()
                    }
                }
            }
            is FilmAvailabilityRow.Divider -> {
                (holder as DividerViewHolder)
            }
            // Footer is a single object, so this branch matches it by equality rather than by
            // type, as does PoweredBy below.
            FilmAvailabilityRow.Footer ->  {
                holder as FooterViewHolder
                // The string resource holds HTML, so fromHtml turns its markup into styled text,
                // and LinkMovementMethod lets the links in it respond to taps.
                holder.binding.settingsText.text = Html.fromHtml(holder.binding.root.context.getString(R.string.set_preferred_store))
                holder.binding.settingsText.movementMethod = LinkMovementMethod.getInstance()
            }

            is FilmAvailabilityRow.URL -> {
                (holder as ItemTextRowViewHolder).binding.leftLabel.text = item.leftText
                // Opens the row's URL outside the app from the fragment that holds the list.
                holder.binding.root.setOnClickListener { view ->
                    val url = item.url.toString()

                    view.findFragment<Fragment>().openExternalURL(url)
                }
            }
            FilmAvailabilityRow.PoweredBy -> {
                (holder as PoweredByViewHolder).binding.supplierImageView.setOnClickListener {
                    // filmUrl is parsed together with a fixed fallback address, and the resulting
                    // URI goes through addJustwatchSource before an ACTION_VIEW intent hands it to
                    // whichever app handles the link.
                    val uri = UrlUtil.parseUrlStringToUri(filmUrl, "https://justwatch.com")
                    val intent = Intent(Intent.ACTION_VIEW, UrlUtil.addJustwatchSource(uri))

                    safedkStartActivity(holder.binding.root.context, intent)
                }
            }
        }
    }

    /**
     * Three view types, 2, 3 and 6, share the text-row layout, so rows that differ only in binding
     * reuse one holder class; any other number throws IllegalArgumentException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                ItemHeaderViewHolder(
                    ItemHeaderBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            1 -> {
                DividerViewHolder(
                    IncludeDividerBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            2 -> {
                ItemTextRowViewHolder(
                    ItemTextRowBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            3 -> {
                ItemTextRowViewHolder(
                    ItemTextRowBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            4 -> {
                FooterViewHolder(
                    ItemAvailabilityFooterBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            // Type 5 uses PoweredByViewHolder from the shared UI package with its own footer
            // layout.
            5 -> {
                PoweredByViewHolder(
                    AvailabilityPoweredByFooterBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            6 -> {
                ItemTextRowViewHolder(
                    ItemTextRowBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            else -> throw IllegalArgumentException("$viewType is Unknown")
        }
    }
}
