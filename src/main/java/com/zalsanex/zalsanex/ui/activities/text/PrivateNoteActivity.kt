/*
 * Hosts the private note screen. onCreate sets transparent dark system bars, applies the
 * bottom-sheet animation and inflates an empty layout. On first creation only, it attaches a
 * PrivateNoteFragment that receives the launching intent's extras as its arguments.
 */
package com.zalsanex.zalsanex.ui.activities.text

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.zalsanex.zalsanex.databinding.ActivityEmptyBinding
import com.zalsanex.zalsanex.setBottomSheetAnimation
import com.zalsanex.zalsanex.ui.activities.shared.setFragment
import com.zalsanex.zalsanex.ui.fragments.privatenote.PrivateNoteFragment

class PrivateNoteActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
        )
        super.onCreate(savedInstanceState)

        setBottomSheetAnimation()

        val binding = ActivityEmptyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On recreation savedInstanceState is non-null, so the fragment restored by the fragment
        // manager is left in place and no new one is set.
        savedInstanceState ?: supportFragmentManager.setFragment(
            PrivateNoteFragment().apply {
                arguments = intent.extras
            }
        )
    }
}
