/*
 * Hosts a nested navigation host and swaps between a signed-in popular screen and the plain
 * popular grid according to member sign-in state. The start destination is picked once from
 * CurrentMemberManager.loggedIn() when the view is created. After that, state emissions collected
 * while the view is at least started navigate to the matching route. setDataLoadFailed lets a
 * child force the grid.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.zalsanex.zalsanex.databinding.FragmentEmptyBinding
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractZalsanexFragment
import kotlinx.coroutines.launch

class PopularFilmsFragment : AbstractZalsanexFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentEmptyBinding? = null

    private object Screens {
        const val SIGNED_IN: String = "SIGNED_IN"
        const val SIGNED_OUT: String = "SIGNED_OUT"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root is a FragmentContainerView that must hold a NavHostFragment, since
        // onViewCreated and setDataLoadFailed fetch it with getFragment.
        binding = FragmentEmptyBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropped so the fragment does not keep the destroyed view hierarchy alive.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (binding == null) return

        val navController =
            binding!!.root.getFragment<NavHostFragment>().navController

        // The graph is rebuilt for every new view, so the start screen reflects sign-in status at
        // that moment.
        navController.graph = navController.createGraph(
            startDestination = if (CurrentMemberManager.loggedIn()) Screens.SIGNED_IN else Screens.SIGNED_OUT
        ) {
            fragment<SignedInPopularFilmsFragment>(Screens.SIGNED_IN)
            fragment<PopularFilmsGridFragment>(Screens.SIGNED_OUT)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            CurrentMemberManager.state
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { state ->
                    when (state) {
                        // Nothing is known yet, so the start destination chosen above stays.
                        CurrentMemberManager.State.Initial -> Unit

                        is CurrentMemberManager.State.SignedIn -> {
                            // launchSingleTop with an inclusive popUpTo on the same route replaces
                            // an existing SIGNED_IN entry instead of stacking a second copy.
                            navController.navigate(Screens.SIGNED_IN) {
                                launchSingleTop = true
                                popUpTo(Screens.SIGNED_IN) {
                                    inclusive = true
                                }
                            }
                        }

                        CurrentMemberManager.State.SignedOut -> {
                            navController.navigate(Screens.SIGNED_OUT) {
                                launchSingleTop = true
                                popUpTo(Screens.SIGNED_OUT) {
                                    inclusive = true
                                }
                            }
                        }
                    }
                }
        }
    }

    /** Told by PopularFilmsListFragment that its sections found nothing: the popular grid shows instead. */
    fun setDataLoadFailed(failed: Boolean) {
        // Only true navigates, and it uses no single-top option. If the view is gone, binding is
        // null and the call does nothing.
        if (failed) binding?.root?.getFragment<NavHostFragment>()?.navController?.navigate(Screens.SIGNED_OUT)
    }

    companion object {
        fun newInstance(): PopularFilmsFragment {
            return PopularFilmsFragment()
        }
    }
}
