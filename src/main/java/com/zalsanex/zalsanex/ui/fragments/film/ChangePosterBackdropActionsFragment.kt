/*
 * Reads the film context from the arguments on first use, then shows its name and year plus two
 * buttons that open the web picker activities with the context's picker URLs. Both result
 * launchers are registered as properties during construction, since registerForActivityResult must
 * be called before the fragment is created. On return, the result code decides what to announce to
 * the matching repository on the fragment's lifecycle scope, and then the sheet is dismissed.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentChangePosterBackdropActionsBinding
import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.services.BackdropChangeRepository
import com.zalsanex.zalsanex.services.PosterChangeRepository
import com.zalsanex.zalsanex.ui.activities.web.ChangeBackdropActivity
import com.zalsanex.zalsanex.ui.activities.web.ChangePosterActivity
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractZalsanexBottomSheetFragment
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlinx.coroutines.launch

/**
 * The choice between changing the poster and the backdrop, offered when the member may change
 * both. As in FilmActionsFragment, result code 1 announces a change to the film itself and 2 a
 * change within the context; every result closes the sheet.
 */
class ChangePosterBackdropActionsFragment : AbstractZalsanexBottomSheetFragment() {
    private var binding: FragmentChangePosterBackdropActionsBinding? = null

    /**
     * Being lazy, the arguments are read on first use rather than at construction; a fragment
     * built without newInstance fails at that point with IllegalStateException.
     */
    private val filmContext: FilmContext by lazy {
        arguments?.getSafeSerializable(ARG_FILM_CONTEXT, FilmContext::class.java)
            ?: throw IllegalStateException("No film specified for poster and backdrop actions.")
    }

    private val posterChangeResultHandler = resultHandler { PosterChangeRepository.notifyPosterChange(it) }
    private val backdropChangeResultHandler = resultHandler { BackdropChangeRepository.notifyBackdropChange(it) }

    /**
     * For example, code 1 announces a plain FilmContext.Film built from the same summary, dropping
     * the rest of the context. Code 2 announces the context unchanged. Any other code, a cancel
     * included, announces nothing but still dismisses.
     */
    private fun resultHandler(notify: suspend (FilmContext) -> Unit): ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val changed = when (result.resultCode) {
                1 -> FilmContext.Film(filmContext.filmSummary)
                2 -> filmContext
                else -> null
            }
            // notify is launched in lifecycleScope and dismiss() runs straight after, so the
            // announcement may still be running as the sheet closes; it is cancelled only if the
            // fragment is destroyed first.
            changed?.let { lifecycleScope.launch { notify(it) } }
            dismiss()
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentChangePosterBackdropActionsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.titleView.text = filmContext.filmSummary.name
        // A missing year shows as empty text.
        binding.yearView.text = filmContext.filmSummary.releaseYear?.toString().orEmpty()
        binding.changePosterButton.setText(R.string.change_poster)
        binding.changeBackdropButton.setText(R.string.change_backdrop)
        // A context without a picker URL leaves its button doing nothing.
        binding.changePosterButton.setOnClickListener {
            filmContext.posterPickerURL?.let {
                posterChangeResultHandler.launch(Intent(context, ChangePosterActivity::class.java).putExtra("url", it.toString()))
            }
        }
        binding.changeBackdropButton.setOnClickListener {
            filmContext.backdropPickerURL?.let {
                backdropChangeResultHandler.launch(Intent(context, ChangeBackdropActivity::class.java).putExtra("url", it.toString()))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        private const val ARG_FILM_CONTEXT = "filmContext"

        /**
         * The context is stored serialized in the arguments, so it survives the fragment being
         * recreated; filmContext reads it back under the same key.
         */
        fun newInstance(filmContext: FilmContext) = ChangePosterBackdropActionsFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_FILM_CONTEXT, filmContext) }
        }
    }
}
