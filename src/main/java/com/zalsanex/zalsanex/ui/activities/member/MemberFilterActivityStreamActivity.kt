/*
 * Hosts MemberFilterActivityStreamFragment in an otherwise empty container, drawn edge to edge
 * behind transparent dark system bars and shown with the bottom-sheet animation. The intent's
 * extras are passed through unchanged as the fragment's arguments.
 */
package com.zalsanex.zalsanex.ui.activities.member

import android.graphics.Color
import android.os.Bundle

import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity

import com.zalsanex.zalsanex.databinding.ActivityEmptyBinding
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.setBottomSheetAnimation
import com.zalsanex.zalsanex.ui.activities.shared.setFragment
import com.zalsanex.zalsanex.ui.fragments.member.MemberFilterActivityStreamFragment

class MemberFilterActivityStreamActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before setContentView, so the window is already set up for edge-to-edge drawing
        // when the layout is inflated.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.dark(Color.TRANSPARENT)
        )
        super.onCreate(savedInstanceState)
        setBottomSheetAnimation()
        val binding = ActivityEmptyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment, so adding another would stack a duplicate.
        if (savedInstanceState == null) {
            val fragment = MemberFilterActivityStreamFragment()
            fragment.arguments = intent.extras
            supportFragmentManager.setFragment(fragment)
        }
        // Padding keeps content clear of the navigation bar drawn under edge-to-edge; the container
        // is inflated afresh on every creation, so it is added each time.
        binding.fragmentContainer.addNavigationBarPadding()
    }
}
