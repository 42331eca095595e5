/*
 * Shows a thread of comments in a RecyclerView, each either as a full row or as a collapsed
 * placeholder. Comments sit in the inherited items list wrapped in ModelItemValue. getItemViewType
 * collapses comments flagged shouldShowContracted until a tap records their id, and binding then
 * rebuilds the row. Binding an expanded row fills it through the holder's comment setter,
 * overrides the text for blocked or removed comments, and wires avatar and long-press handlers to
 * the two listeners. handleUpdates merges a fetched batch by replacing, removing or inserting
 * entries in creation order, depending on isOldestFirst.
 */
package com.zalsanex.zalsanex.ui.item

import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.AbstractComment
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.*
import com.zalsanex.zalsanex.helpers.CommentHelper
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.interaction.CommentSelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.views.AvatarView

import kotlin.math.max

/**
 * Both listeners may be null; long-press handlers then return false, so the press is reported as
 * not consumed.
 */
class CommentRecyclerViewAdapter(private val memberSelectionListener: MemberSelectionListener?, private val commentSelectionListener: CommentSelectionListener?) : AbstractSummariesRecyclerViewAdapter<AbstractComment, RecyclerView.ViewHolder>(ArrayList()) {

    /**
     * getItemViewType returns these values, and viewId and createViewHolder map them to a layout
     * and a holder.
     */
    companion object {
        const val EXPANDED_CELL = 0
        const val COLLAPSED_CELL = 1
    }

    /**
     * Set by a long press or by selectComment. While it is non-null, every other expanded row
     * binds at half alpha, but setting it does not rebind rows already on screen.
     */
    var selectedItem: AbstractComment? =  null
    /**
     * Member id compared with CurrentMemberManager.memberId to pick the "You’ve" wording when the
     * viewer owns the review or list.
     */
    var contentOwner: String? = null
    /**
     * Decides which end of the list holds the newest comment, both for the reference time and for
     * where new comments are inserted in handleUpdates.
     */
    var isOldestFirst: Boolean = false

    /**
     * Ids of collapsed comments the user has tapped open. Nothing in this class removes them, so
     * those comments stay expanded on every later bind.
     */
    private val expandedDeletedComments: MutableSet<String> = LinkedHashSet()
    /**
     * Rows whose comment id is in this set bind with their divider GONE.
     */
    private val hideBottomDivider: MutableSet<String> = LinkedHashSet()

    override fun bindViewHolderToItem(holder: RecyclerView.ViewHolder, item: AbstractComment, position: Int) {
        when (holder) {
            is ExpandedCommentViewHolder -> {
                if (holder.commentLabel == null) {
                    return
                }

                // The setter writes the HTML text into commentLabel, so the status messages below
                // must come after it to overwrite that text.
                holder.comment = item

                holder.avatarView.setOnClickListener {
                    // A comment with no member returns from the lambda without calling the
                    // listener.
                    memberSelectionListener?.memberSelected(item?.member ?: return@setOnClickListener)
                }

                // Both branches set visibility because a recycled holder keeps whatever the
                // previous comment left.
                if(hideBottomDivider.contains(item?.id)) {
                    holder.divider.visibility = View.GONE
                } else {
                    holder.divider.visibility = View.VISIBLE
                }

                // Returns true even when the member is missing, and false only when there is no
                // listener or no item.
                holder.avatarView.setOnLongClickListener {
                    if (memberSelectionListener != null && item != null) {
                        memberSelectionListener.memberLongClicked(item?.member ?: return@setOnLongClickListener true)
                        true
                    }else{
                        false
                    }
                }

                // The checks run in priority order: blocked by the viewer, blocked by the owner,
                // removed by the owner, deleted by the author, removed by an admin. The first
                // match wins, so a comment that is both deleted and removedByContentOwner shows
                // the owner wording; with no match the HTML text stays.
                if(item?.blocked == true && CurrentMemberManager.loggedIn()){
                    holder.commentLabel.text = "You’ve blocked the author of this comment."
                } else if (item?.blockedByOwner == true) {
                    // For a viewer who owns the content, the wording is the same whatever the
                    // comment subtype.
                    if(CurrentMemberManager.loggedIn() && CurrentMemberManager.memberId == contentOwner){
                        holder.commentLabel.text = "You’ve blocked the author of this comment."
                    } else {
                        when (item) {
                            is AbstractComment.ReviewComment -> {
                                holder.commentLabel.text = "The review owner has blocked the author of this comment."
                            }
                            is AbstractComment.ListComment -> {
                                holder.commentLabel.text = "The list owner has blocked the author of this comment."
                            }
                            else -> {}
                        }
                    }
                } else if(item?.removedByContentOwner == true){
                    if(CurrentMemberManager.loggedIn() && CurrentMemberManager.memberId == contentOwner){
                        holder.commentLabel.text = "You’ve removed this comment."
                    } else {
                        when (item) {
                            is AbstractComment.ReviewComment -> {
                                holder.commentLabel.text = "The review owner has removed this comment."
                            }
                            is AbstractComment.ListComment -> {
                                holder.commentLabel.text = "The list owner has removed this comment."
                            }
                            else -> {}
                        }
                    }
                } else if(item?.deleted == true){
                    holder.commentLabel.text = "The author has removed this comment."
                } else if(item?.removedByAdmin == true){
                    holder.commentLabel.text = "A Zalsanex moderator has removed this comment."
                }

                //Turn off all long click functionality if this is our comment and it can no longer be edited
                if(item?.member?.id ==  CurrentMemberManager.memberId && (item?.editableWindowExpiresIn ?: 0L) <= 0 ) {
                    // These calls clear click and long-click handlers set by an earlier bind of
                    // this recycled holder, and turn off isLongClickable.
                    holder.view.setOnClickListener(null)
                    holder.commentLabel.setOnClickListener(null)
                    holder.view.setOnLongClickListener(null)
                    holder.commentLabel.setOnLongClickListener(null)
                    holder.view.isLongClickable = false
                }else{
                    // The handler sets selectedItem even when no listener exists, and other rows
                    // pick up the dimming only on their next bind.
                    holder.view.setOnLongClickListener {
                        selectedItem = item
                        if (commentSelectionListener != null && item != null) {
                            commentSelectionListener.commentLongPressed(item)
                            true
                        } else {
                            false
                        }
                    }
                    holder.commentLabel.setOnLongClickListener {
                        selectedItem = item
                        if (commentSelectionListener != null && item != null) {
                            commentSelectionListener.commentLongPressed(item)
                            true
                        } else {
                            false
                        }
                    }
                    holder.view.isLongClickable = true
                }

                // Alpha is set on every path because holders are recycled. With a selected id "a",
                // row "a" gets 1 and the others get 0.5; with no selection every row gets 1.
                selectedItem?.let { selectedItem ->
                    if (item?.id == selectedItem.id) {
                        holder.view.alpha = 1f
                    }
                    else {
                        holder.view.alpha = .5f
                    }
                } ?: run { holder.view.alpha = 1f}


            }
            is CollapsedCommentViewHolder -> {

                // Each bind of a collapsed row also rebinds the row above it. Position 0 has no
                // row above.
                if(position>0) {
                    // Notifying while the list is being laid out throws, so retry on the main looper
                    try {
                        notifyItemChanged(position - 1)
                    }catch(e: IllegalStateException){
                        Handler(Looper.getMainLooper()).post {
                            notifyItemChanged(position - 1)
                        }
                    }
                }

                // Adding the id makes getItemViewType return EXPANDED_CELL for this comment, so
                // notifyItemChanged rebinds it with an expanded holder. The row above is refreshed
                // too.
                holder.view.setOnClickListener {
                    expandedDeletedComments.add(item?.id.orEmpty())
                    notifyItemChanged(position)
                    if (position > 0) {
                        notifyItemChanged(position - 1)
                    }
                }
            }
        }
    }

    /**
     * Any unknown type gets an expanded holder, including 1010 from getItemViewType.
     */
    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            EXPANDED_CELL ->{
                ExpandedCommentViewHolder(view)
            }
            COLLAPSED_CELL ->{
               CollapsedCommentViewHolder(view)
            }
            else ->{
              ExpandedCommentViewHolder(view)
            }
        }
    }

    /**
     * Skips entries that are not ModelItemValue and returns null if none exist. In a newest-first
     * list this is the newest comment.
     */
    fun findFirstModelItem() : ModelItemValue<AbstractComment>? {
        // Find the first ModelItemValue using a for loop
        for (i in 0 until items.size) {
            val item = items[i]
            if (item is ModelItemValue<*>) {
                return item as ModelItemValue<AbstractComment>
            }
        }
        return null
    }

    /**
     * Scans from the end; in an oldest-first list this is the newest comment.
     */
    fun findLastModelItem(): ModelItemValue<AbstractComment>? {
        // Find the last ModelItemValue using a reverse for loop
        for (i in items.size - 1 downTo 0) {
            val item = items[i]
            if (item is ModelItemValue<*>) {
                return item as ModelItemValue<AbstractComment>
            }
        }
        return null
    }

    override fun getItemViewType(position: Int): Int {
        // Positions at or past the end of items get the separate type 1010.
        if (position >= items.size){
            return 1010
        }
        val item = items[position]
        if(item is ModelItemValue<*>){
            val comment = item.value as AbstractComment
            // Example: a contracted comment with id "x" is COLLAPSED_CELL until "x" is added to
            // expandedDeletedComments, then EXPANDED_CELL.
            return if(comment.shouldShowContracted && !expandedDeletedComments.contains(comment.id)){
                COLLAPSED_CELL
            } else{
                EXPANDED_CELL
            }
        }

        return EXPANDED_CELL
    }

    fun selectComment(comment: AbstractComment?) {
        this.selectedItem = comment
    }

    /**
     * Returns how many comments were inserted, replaced or removed; skipped comments are not
     * counted.
     */
    fun handleUpdates(updatedItems:List<AbstractComment>): Int{
        var totalUpdatedItems = 0

       // Creation time of the newest loaded comment. It is null when items is empty or holds no
       // ModelItemValue, and then every non-deleted comment takes the insert path.
       val lastCreatedItem = if(items.size>0){
           if(isOldestFirst){
               findLastModelItem()?.value?.whenCreated
           } else {
               findFirstModelItem()?.value?.whenCreated
           }
        } else{
            null
        }
        for(item in updatedItems){
            val whenCreated = item.whenCreated
            val whenUpdated = item.whenUpdated

            var index = -1

            // With the newest loaded comment at 100, an incoming one created at 90 is treated as
            // an update and one created at 110 is inserted. Deleted comments always take the
            // update path, and are skipped if not found.
            if( (lastCreatedItem != null && lastCreatedItem >= whenCreated) || item.deleted) {

                for (i in items.indices) {
                    if (item.id == (items[i] as? ModelItemValue<AbstractComment>)?.value?.id) {
                        index = i
                        break
                    }
                }
                if(index >= 0){
                    val existingItem = (items[index] as ModelItemValue<AbstractComment>).value

                    // Applies a change only when both times exist and the incoming one is strictly
                    // later. With 50 existing, an incoming 50 is skipped and 60 is applied.
                    if((existingItem?.whenUpdated == null || whenUpdated == null) || existingItem.whenUpdated!! >= whenUpdated){
                        continue
                    }
                    // Each incoming comment searches the list again, so index shifts after
                    // removeAt cannot point later lookups at the wrong row.
                    if(item.deleted){
                        items.removeAt(index)
                        notifyItemRemoved(index)
                    }else{
                        items[index] = ModelItemValue(item.id, item)
                        notifyItemChanged(index)
                    }
                    totalUpdatedItems++
                } else{
                    continue
                }
            } else{
                if(isOldestFirst){
                    // Walks backward; after previous(), nextIndex() is the index just visited, and
                    // +1 inserts after it. Created times [10,20,30] with a new 25 give 1+1=2, so
                    // the list becomes [10,20,25,30]. With no older comment, -1+1 puts it at the
                    // top.
                    index= items.listIterator(items.size).run {
                        while (hasPrevious()) {
                            val item = (previous() as? ModelItemValue<AbstractComment>)
                            if((item?.value?.whenCreated ?: continue) < whenCreated) {
                                return@run nextIndex()
                            }
                        }
                        return@run -1
                    } + 1
                    items.add(index,ModelItemValue(item.id, item))
                    notifyItemInserted(index)
                } else{

                    // Newest-first: the new comment goes just above the first existing comment
                    // created before it. With no older comment it goes to the end of the list.
                    for ((itemIndex, anyItem) in items.withIndex()) {
                        // Created times [30,20,10] with a new 25 stop at index 1, giving
                        // [30,25,20,10].
                        if (((anyItem as? ModelItemValue<AbstractComment>)?.value?.whenCreated ?: continue) < whenCreated) {
                            index = itemIndex
                            break
                        }
                    }
                    if (index < 0) index = items.size
                    items.add(index,ModelItemValue(item.id, item))
                    notifyItemInserted(index)

                }
                totalUpdatedItems++
            }
        }

        return totalUpdatedItems
    }

    /**
     * Every type other than EXPANDED_CELL, including 1010, uses the hidden-comment layout.
     */
    override fun viewId(viewType: Int): Int {
        if(viewType == EXPANDED_CELL){
            return R.layout.item_comment
        }else{
            return R.layout.item_hidden_comment
        }
    }

    /**
     * Looks up its child views once at creation; binding then goes through the comment property.
     */
    class ExpandedCommentViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var avatarView: AvatarView = view.findViewById(R.id.member_avatar)
        var memberLabel: TextView = view.findViewById(R.id.memberLabel)
        var timeLabel: TextView = view.findViewById(R.id.time_label)
        var commentLabel: TextView = view.findViewById(R.id.commentLabel)
        val divider: View = view.findViewById(R.id.divider)

        /**
         * The setter converts the comment's HTML into spans and sets LinkMovementMethod so links
         * in it respond to taps. A null comment text leaves the label empty.
         */
        internal var comment: AbstractComment? = null
            set(comment) {
                field = comment
                memberLabel.text = StringTransformations.enforceLeftToRight(comment?.member?.shortName ?: "")
                this.avatarView.setImage(comment?.member?.avatar)

                comment?.comment?.let { commentString ->
                    val spannedComment = TextViewHelper.createSpannableStringFromHTML(commentString)
                    commentLabel.text = TextViewHelper.processString(spannedComment)
                    commentLabel.movementMethod = LinkMovementMethod.getInstance()
                } ?: run {
                    commentLabel.text = ""
                }

                // With no comment the time label is blank.
                timeLabel.text = comment?.let { CommentHelper.timeSinceCommentPosted(it) } ?: run { "" }
            }

        override fun toString(): String {
            // Reports commentLbml, not the text shown in commentLabel.
            return comment?.commentLbml ?: "No comment"
        }
    }

    /**
     * Has no fields; the only behaviour, the tap-to-expand listener, is set on its root view
     * during binding.
     */
    class CollapsedCommentViewHolder(val view: View) : RecyclerView.ViewHolder(view)

}
