/*
 * Shows a single error message. newInstance stores the text in the fragment's arguments, and
 * onCreateView inflates the error layout through view binding and puts that text into its text
 * view.
 */
package com.zalsanex.zalsanex.ui.fragments.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalsanex.zalsanex.databinding.FragmentErrorBinding

class ZalsanexErrorFragment : AbstractZalsanexFragment() {
    /**
     * The binding is held only while the view exists; it is set in onCreateView and cleared in
     * onDestroyView.
     */
    private var _binding: FragmentErrorBinding? = null
    /**
     * Kept in the arguments, so a fragment recreated by the system shows the same text.
     */
    private val error: String?
        get() = arguments?.getString(ARG_ERROR)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentErrorBinding.inflate(inflater, container, false)
        _binding = binding

        // If the argument is missing, error is null and the text view shows nothing.
        binding.errorTextView.text = error

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        private const val ARG_ERROR = "ARG_ERROR"

        fun newInstance(error: String): ZalsanexErrorFragment {
            return ZalsanexErrorFragment().also {
                it.arguments = Bundle().apply { putString(ARG_ERROR, error) }
            }
        }
    }
}
