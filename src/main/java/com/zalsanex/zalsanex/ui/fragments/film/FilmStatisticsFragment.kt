/*
 * Shows a film's watch, review and list counts and its top-250 position, using the view model
 * owned by the parent fragment so both read the same film and statistics flows. The root view
 * stays hidden until the statistics flow first emits. Two coroutines tied to the view lifecycle
 * then fill the labels. Button taps are passed to the parent through FilmStatisticsListener, and
 * the parent can call pulseReviewsCard to flash the reviews panel.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.zalsanex.zalsanex.databinding.FragmentFilmStatisticsBinding
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.ui.interaction.FilmStatisticsListener
import kotlinx.coroutines.launch

class FilmStatisticsFragment : Fragment() {
    private var _binding: FragmentFilmStatisticsBinding? = null

    /**
     * ownerProducer scopes the view model to the parent fragment, so this fragment shares its
     * parent's instance. requireParentFragment throws if there is no parent fragment.
     */
    private val viewModel: FilmViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Looked up on every access, never cached. It throws IllegalStateException on the first tap if
     * the parent is missing or does not implement the interface.
     */
    private val selectionListener
        get() = parentFragment as? FilmStatisticsListener
            ?: throw IllegalStateException("$parentFragment must implement FilmStatisticsListener")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFilmStatisticsBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = _binding ?: return

        // Visibility is set back to true before the null check below, so even a null statistics
        // emission reveals the view.
        view.isVisible = false

        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                // flowWithLifecycle pauses collection while the view lifecycle is below STARTED
                // and resumes it afterwards.
                viewModel.filmStatistics.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { statistics ->
                    view.isVisible = true

                    // Read again inside the collector because onDestroyView may have cleared the
                    // binding.
                    val binding = _binding ?: return@collect
                    val stats = statistics ?: return@collect

                    binding.panelMembersCount.text =
                        UIUtils.formattedStatisticsCount(stats.counts.watches)
                    binding.panelReviewsCount.text =
                        UIUtils.formattedStatisticsCount(stats.counts.reviews)
                    binding.panelListsCount.text =
                        UIUtils.formattedStatisticsCount(stats.counts.lists)
                }
            }
            launch {
                viewModel.film.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { film ->
                    val top250Position = film?.top250Position ?: return@collect
                    _binding?.top250Container?.isVisible = true
                    _binding?.top250PositionLabel?.text = top250Position.toString()
                }
            }
        }

        binding.peopleButton.setOnClickListener {
            selectionListener.filmStatisticTapped(FilmStatisticsListener.FilmStatistic.People)
        }

        binding.reviewsButton.setOnClickListener {
            selectionListener.filmStatisticTapped(FilmStatisticsListener.FilmStatistic.Reviews)
        }

        binding.listsButton.setOnClickListener {
            selectionListener.filmStatisticTapped(FilmStatisticsListener.FilmStatistic.Lists)
        }
    }

    fun pulseReviewsCard() {
        val binding = _binding ?: return

        binding.paneReviewsPulseView.alpha = 0f
        // Fades from 0 to 0.75 and back over 1500 ms. With repeatCount 4 it runs five times, about
        // 7.5 seconds in total.
        ObjectAnimator.ofFloat(binding.paneReviewsPulseView, "alpha", 0f, 0.75f, 0f).apply {
            duration = 1500;
            interpolator = FastOutSlowInInterpolator()
            repeatCount = 4

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The animation can end after the view is destroyed, so the binding is checked
                    // before alpha is reset.
                    val binding = _binding ?: return
                    binding.paneReviewsPulseView.alpha = 0f
                }
            })
        }.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy. The collectors and the animation listener both check for
        // this null.
        _binding = null
    }
}
