/*
 * Shows a film's related news as swipeable cards under a section title that reports the current
 * page and the total. The fragment reads the film flow of a view model owned by its parent
 * fragment and refills one mutable list in place. The pager's adapter holds a reference to that
 * same list, so a notify call is enough to redraw. A page-change callback keeps a 1-based page
 * number and rewrites the title from it. The binding and callback exist only from view creation to
 * view destruction, where both are released.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.zalsanex.api.model.NewsItem
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.databinding.FragmentRelatedNewsBinding
import com.zalsanex.zalsanex.databinding.ItemRelatedNewsBinding
import com.zalsanex.zalsanex.openUrlInChrome
import com.zalsanex.zalsanex.ui.item.AbstractRecyclerViewAdapter
import kotlinx.coroutines.launch

class FilmRelatedNews : Fragment() {

    /**
     * Scoping to the parent fragment shares one view model instance with the parent and its other
     * children; requireParentFragment throws if this fragment is not nested.
     */
    private val viewModel: FilmViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * Set in onCreateView and cleared in onDestroyView, so the view hierarchy is not kept past the
     * view's lifetime.
     */
    private var binding: FragmentRelatedNewsBinding? = null

    private var onPageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * The adapter holds this same list by reference, so the list must be mutated in place rather
     * than replaced.
     */
    val items: MutableList<NewsItem> = mutableListOf()

    // 1-based index of the currently shown page
    var pageSelected: Int = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentRelatedNewsBinding.inflate(inflater, container, false).also {
            this.binding = it
        }
        return binding.root
    }

    class ViewHolder(val binding: ItemRelatedNewsBinding) : RecyclerView.ViewHolder(binding.root) {

        var imageView: ImageView = binding.newsImageView
        var titleView: TextView = binding.newsTitle
        var bodyView: TextView = binding.newsBody
        var cardView: ConstraintLayout = binding.cardView
    }

    /**
     * Calling clear here also empties the fragment's list, because both share one instance.
     */
    class RecyclerViewAdapter(val items: MutableList<NewsItem>,
                              val context: Context
    ): AbstractRecyclerViewAdapter<ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            return ViewHolder(ItemRelatedNewsBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun getItemCount(): Int {

            return items.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.titleView.text = item.title
            // Converts the HTML summary into styled text using the legacy parsing mode.
            holder.bodyView.text = SpannableString(Html.fromHtml(item.shortDescription, Html.FROM_HTML_MODE_LEGACY))

            // For a 1080 px wide screen this gives 1080 * 4 / 7.5 = 576 px, which is passed to the
            // image lookup as the requested minimum width.
            val largeImageWidth = context.resources.displayMetrics.widthPixels * 4.0 / 7.5

            item.image?.let {
                holder.imageView.visibility = View.VISIBLE
                Glide.with(holder.imageView).load(
                    it.imageWithMinimumWidth(
                        largeImageWidth.toInt(),
                        true
                    )?.url
                ).into(holder.imageView)
            } ?: run {
                // Clearing the drawable stops a recycled holder from still showing the previous
                // item's picture.
                holder.imageView.setImageDrawable(null)
                holder.imageView.visibility = View.GONE
            }

            // Clips the card's contents to its background outline.
            holder.cardView.clipToOutline = true

            holder.binding.root.setOnClickListener {
                // Finds the fragment that hosts the clicked view at click time, instead of
                // capturing a fragment reference in the adapter.
                it.findFragment<Fragment>().openUrlInChrome(item.url.toString())
            }

            // Once laid out, limit the body to as many lines as fit below the title
            holder.binding.newsBodyContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing itself first makes this run once after the layout that follows this
                    // bind.
                    holder.binding.newsBodyContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val titleHeight = holder.binding.newsTitle.measuredHeight
                    val spacing = context.resources.getDimensionPixelSize(R.dimen.item_related_news_title_body_spacing)
                    val paddingTop = context.resources.getDimensionPixelSize(R.dimen.item_related_news_body_top_padding)
                    val paddingBottom = context.resources.getDimensionPixelSize(R.dimen.item_related_news_body_bottom_padding)
                    // Integer division rounds down to whole lines. For example, a container of
                    // 400, a title of 100, spacing of 10, paddings of 8 and 8, and a line height
                    // of 40 give 274 / 40 = 6 lines.
                    holder.bodyView.maxLines = (holder.binding.newsBodyContainer.measuredHeight - titleHeight - spacing - paddingTop - paddingBottom) / holder.binding.newsBody.lineHeight
                }
            })
        }

        override fun hasItems(): Boolean {
            return items.size > 0
        }

        override fun clear() {
            items.clear()
            notifyDataSetChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = this.binding ?: return
        // Hidden until a film with at least one news item arrives.
        binding.root.visibility = View.GONE

        val viewLifecycleOwner = this.viewLifecycleOwner

        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle collects only while the view is at least STARTED, and stops when
            // the view's lifecycle scope ends.
            this@FilmRelatedNews.viewModel.film.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { film ->
                items.clear()
                // A null film or null news list leaves the list empty, which hides the whole
                // section below.
                items.addAll(film?.news ?: listOf())
                binding.list.adapter?.notifyDataSetChanged()

                if (items.size > 0) {
                    binding.root.visibility = View.VISIBLE
                } else {
                    binding.root.visibility = View.GONE
                }

                // A single item keeps the one-item title that was set below.
                if (items.size > 1) {
                    binding.sectionTitle.text =  getString(R.string.film_news, pageSelected, items.size)
                }
            }
        }

        // The collector emits only once the view reaches STARTED, so this default is set before
        // any emitted value can overwrite it.
        binding.sectionTitle.text = getString(R.string.film_news_one_item)

        binding.list.adapter = RecyclerViewAdapter(items, requireContext())

        onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // ViewPager2 positions are 0-based, so position 0 shows as page 1.
                pageSelected = position + 1

                if (items.size > 1) {
                    binding.sectionTitle.text = getString(R.string.film_news, pageSelected, items.size)
                }
            }
        }

        binding.list.registerOnPageChangeCallback(onPageChangeCallback!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        val binding = this.binding
        if (binding != null) {
            val list = binding.list
            if (list != null) {
                val onPageChangeCallback = this.onPageChangeCallback
                if (onPageChangeCallback != null) {
                    // Unregistering drops the callback, which captures the old binding.
                    list.unregisterOnPageChangeCallback(onPageChangeCallback)
                }

                // Clearing the adapter lets the pager release its view holders along with the
                // destroyed view.
                list.adapter = null
            }
        }
        this.binding = null
    }
}
