/*
 * Shows up to four of a member's most recent film log entries as posters with ratings, plus a row
 * that leads to the member's full activity. onCreateView inflates the layout hidden and fixes the
 * poster width from the display width. onViewCreated then collects recentActivities while the view
 * is at least started, hiding the section when the list is empty and otherwise rebuilding the
 * posters through processLogEntries. Taps and long presses on a poster are passed to the hosting
 * context as a LogEntrySelectionListener.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.MemberStatus
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentMemberRecentActivityBinding
import com.zalsanex.zalsanex.databinding.ItemMemberActivityPosterBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.helpers.calculatePosterWidth
import com.zalsanex.zalsanex.helpers.displayWidthPixelsCompat
import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.model.RatedLogEntry
import com.zalsanex.zalsanex.ui.interaction.LogEntrySelectionListener
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.destinationViewModels
import kotlin.properties.Delegates
import kotlinx.coroutines.launch

class MemberRecentActivityFragment : Fragment() {
    var binding: FragmentMemberRecentActivityBinding? = null
    /**
     * Set once in onCreateView; the notNull delegate throws if it is read before then, so
     * processLogEntries must only run after view creation.
     */
    private var posterWidthPx by Delegates.notNull<Int>()

    private val model: MemberProfileViewModel by destinationViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = FragmentMemberRecentActivityBinding.inflate(inflater, container, false)
        this.binding = binding

        // Kept gone until recentActivities emits a non-empty list.
        binding.root.visibility = View.GONE
        binding.moreActivityRow.leftLabel.text =
            getString(R.string.member_profile_more_activity)
        binding.moreActivityRow.root.setOnClickListener {
            allActivityClicked()
        }

        val displayWidth = requireActivity().windowManager.displayWidthPixelsCompat()
        val paddingLeftRight = binding.memberRecentActivityPosterLayout.run {
            paddingStart + paddingEnd
        }
        // The usable width is the display width minus the poster row's start and end padding,
        // which calculatePosterWidth divides using the configured horizontal spacing between
        // posters.
        posterWidthPx = calculatePosterWidth(
            displayWidth - paddingLeftRight,
            requireContext().resources.getDimension(R.dimen.member_favorites_poster_horizontal_spacing).toInt()
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            model.recentActivities.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect {
                if (it.isEmpty()) {
                    binding?.root?.isVisible = false
                } else {
                    binding?.root?.isVisible = true

                    processLogEntries(it)
                }
            }
        }
    }

    private fun allActivityClicked() {
        // Does nothing until the member has loaded, since the route needs its id and short name.
        val member = model.member.value ?: return

        findNavController().navigate(Route.MemberActivity(member.id, member.shortName)) {
            slideAnimations()
        }
    }

    fun processLogEntries(logEntries: List<FilmLogEntry>) {
        binding?.let { binding ->
            if (model.member().value?.memberStatus == MemberStatus.Hq) {
                binding.memberRecentActivityLayout.isVisible = false
                return
            }

            binding.memberRecentActivityLayout.isVisible = true

            // The 8dp bottom margin is applied only when the row sits in a LinearLayout; other
            // kinds of layout params are left unchanged.
            binding.moreActivityRow.root.layoutParams
                .let { it as? LinearLayout.LayoutParams }
                ?.let {
                    val bottomMargin = UIUtils.convertDpToPixels(8f)
                    it.setMargins(
                        it.leftMargin,
                        it.topMargin,
                        it.rightMargin,
                        bottomMargin.toInt()
                    )
                }

            val maxNumberOfEntries = 4
            // Caps the list at four: seven entries give subList(0, 4), and two give subList(0, 2).
            val subList = logEntries.subList(0, logEntries.size.coerceAtMost(maxNumberOfEntries))

            // Clears the posters from the previous emission so that repeated updates don't stack
            // views.
            binding.memberRecentActivityPosterLayout.removeAllViews()

            for (logEntry in subList) {
                val entryBinding = ItemMemberActivityPosterBinding.inflate(
                    layoutInflater,
                    null,
                    false,
                )

                entryBinding.root.layoutParams = LinearLayout.LayoutParams(
                    posterWidthPx,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                )

                binding.memberRecentActivityPosterLayout.addView(entryBinding.root)

                entryBinding.posterView.setFilmContext(
                    FilmContext.LogEntry(logEntry),
                    posterWidthPx,
                )

                entryBinding.ratingView.setRated(RatedLogEntry(logEntry))

                entryBinding.root.setOnClickListener {
                    val activity = context
                    if (activity is LogEntrySelectionListener) {
                        activity.logEntrySelected(logEntry)
                    } else {
                        // A host that does not implement the listener makes a tap crash here.
                        throw RuntimeException("$context must implement LogEntrySelectionListener")
                    }
                }

                entryBinding.root.setOnLongClickListener {
                    val activity = context
                    if (activity is LogEntrySelectionListener) {
                        activity.logEntryLongClicked(logEntry)
                        true
                    } else {
                        // Returning false leaves the long press unconsumed when the host does not
                        // listen.
                        false
                    }
                }
            }
        }
    }
}
