/*
 * Shows a caption on the login artwork and, when it is tapped, opens a film screen through the
 * host activity. newInstance stores the kind in the arguments, and onCreateView reads it back to
 * pick both the caption text and the film id. A missing kind, or any value other than RESET or
 * JOIN, is handled the same way as SIGNIN.
 */
package com.zalsanex.zalsanex.ui.fragments.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.activities.film.FilmActivity
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity

class LoginArtworkFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_login_artwork, container, false)
        val artworkTitle = view.findViewById<TextView>(R.id.artwork_title)!!

        // With no arguments or no KIND key this falls back to SIGNIN, so the else branches below
        // also cover unknown strings.
        val kind = this.arguments?.getString(KIND) ?: SIGNIN

        if (kind == RESET) {
            artworkTitle.text = getString(R.string.artwork_parasite)
        } else if (kind == JOIN) {
            artworkTitle.text = getString(R.string.artwork_onward)
        } else {
            artworkTitle.text = getString(R.string.artwork_mitchells)
        }

        artworkTitle.setOnClickListener {
            val activity = this.activity
            // Only an AbstractZalsanexActivity can open the film, so a tap in any other host, or
            // after detach when activity is null, does nothing.
            if (activity is AbstractZalsanexActivity) {
                // The film id uses the same three branches as the caption, so the caption and the
                // opened film both depend on the same kind.
                val filmId = if (kind == RESET) {
                    "hTha"
                } else if (kind == JOIN) {
                    "io92"
                } else {
                    "i7xm"
                }

                activity.openActivity(FilmActivity::class.java, false, filmId)
            }
        }

        return view
    }

    companion object {
        /**
         * KIND is private, so callers set the kind only through newInstance.
         */
        private const val KIND = "KIND"
        const val SIGNIN = "SIGNIN"
        const val RESET = "RESET"
        const val JOIN = "JOIN"

        /**
         * Any string is accepted here, and values other than RESET or JOIN end up in the SIGNIN
         * branches.
         */
        fun newInstance(kind: String) =
            LoginArtworkFragment().apply {
                arguments = Bundle().apply {
                    putString(KIND, kind)
                }
            }
    }
}
