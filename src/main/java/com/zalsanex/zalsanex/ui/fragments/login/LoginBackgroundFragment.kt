/*
 * Loads one of three drawables into the login background image with Glide, chosen by the kind
 * stored in the arguments by newInstance. A missing kind, or any value other than RESET or JOIN,
 * gets the same image as SIGNIN.
 */
package com.zalsanex.zalsanex.ui.fragments.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.zalsanex.zalsanex.R

class LoginBackgroundFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_login_background_image, container, false)
        val backgroundImage = view.findViewById<ImageView>(R.id.backgroundImage)!!

        // Missing arguments or a missing key fall back to SIGNIN, which the final else branch
        // handles.
        val kind = this.arguments?.getString(KIND) ?: SIGNIN

        if (kind == RESET) {
            // Glide.with(this) ties the image load to this fragment's lifecycle.
            Glide.with(this)
                .load(R.drawable.parasite)
                .into(backgroundImage)

        } else if (kind == JOIN) {
            Glide.with(this)
                .load(R.drawable.onward)
                .into(backgroundImage)

        } else {
            Glide.with(this)
                .load(R.drawable.mitchells)
                .into(backgroundImage)
        }

        return view
    }

    companion object {
        private const val KIND = "KIND"
        const val SIGNIN = "SIGNIN"
        const val RESET = "RESET"
        const val JOIN = "JOIN"

        fun newInstance(kind: String) =
            LoginBackgroundFragment().apply {
                arguments = Bundle().apply {
                    putString(KIND, kind)
                }
            }
    }
}
