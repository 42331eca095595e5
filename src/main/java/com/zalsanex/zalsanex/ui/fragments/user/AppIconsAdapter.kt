/*
 * Shows a list that mixes header rows and icon rows, and passes a tapped icon to the setIcon
 * callback given to the constructor. getItemViewType maps each Item subtype to a view-type int,
 * and onCreateViewHolder inflates the binding for that int. onBindViewHolder then casts the holder
 * by item subtype, so these three methods must stay in step or the casts fail. The rows themselves
 * come from BasicListAdapter through getItem.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ItemHeaderBinding
import com.zalsanex.zalsanex.databinding.ItemTextRowBinding
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.FragCell

/**
 * The adapter keeps no selection state and only reports the tapped icon through setIcon.
 */
class AppIconsAdapter(private val setIcon: (icon: AppIcon) -> Unit) : BasicListAdapter<AppIconsAdapter.Item>() {

    sealed class Item : FragCell {
        data class Header(val title: String, val showProBanner: Boolean) : Item() {
            /**
             * The "header_" prefix keeps header ids apart from icon ids; a header titled "Pride"
             * gives "header_Pride".
             */
            override val identifier: String
                get() = "header_${title}"
        }

        /**
         * This nested AppIcon shadows the enum of the same name, so the enum is written with its
         * full package path.
         */
        data class AppIcon(val icon: com.zalsanex.zalsanex.ui.fragments.user.AppIcon) : Item() {
            override val identifier: String
                get() = icon.id
        }
    }

    companion object {
        private const val HEADER_ROW = 0
        private const val APP_ICON_ROW = 1
        const val TAG = "AppIconsAdapter"
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // The when covers the sealed Item class completely, so it needs no else branch.
        return when (item) {
            is Item.Header -> { HEADER_ROW }
            is Item.AppIcon -> { APP_ICON_ROW }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any viewType other than HEADER_ROW or APP_ICON_ROW throws IllegalArgumentException.
        return when (viewType) {
            HEADER_ROW -> {
                val binding = ItemHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                HeaderViewHolder(binding)
            }

            APP_ICON_ROW -> {
                val binding = ItemTextRowBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                AppIconViewHolder(binding)
            }

            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (item) {
            is Item.AppIcon -> {
                (holder as AppIconViewHolder).binding.icStartImageview.visibility = View.VISIBLE
                // Coil loads the icon asset with a crossfade and shows the launcher mipmap until
                // it arrives.
                holder.binding.icStartImageview.load(item.icon.asset) {
                    crossfade(true)
                    placeholder(R.mipmap.ic_launcher)
                }
                holder.binding.leftLabel.text = holder.binding.root.context.getString(item.icon.label)
                // Icon rows use only the start image and the left label, so the right-hand parts
                // are hidden.
                holder.binding.rightLabel.visibility = View.GONE
                holder.binding.rightChevron.visibility = View.GONE
                // The listener is set again on each bind, so a recycled row reports its current
                // icon rather than an earlier one.
                holder.binding.root.setOnClickListener { setIcon(item.icon) }
            }
            is Item.Header -> {
                (holder as HeaderViewHolder).binding.headerText.text = item.title
                // Both states are set here, so a recycled header never keeps a previous row's
                // banner state.
                holder.binding.memberStatus.visibility = if (item.showProBanner) View.VISIBLE else View.GONE
            }
        }
    }

    private class AppIconViewHolder(val binding: ItemTextRowBinding) : RecyclerView.ViewHolder(binding.root)
    private class HeaderViewHolder(val binding: ItemHeaderBinding) : RecyclerView.ViewHolder(binding.root)
}
