package com.zalsanex.zalsanex.ui.activities.text

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.zalsanex.zalsanex.databinding.ActivityEmptyBinding
import com.zalsanex.zalsanex.ui.activities.shared.setFragment

// Hosts AddCommentFragment, which reads the launching intent's extras (EXTRA_TITLE, the target id
// and, when editing, EXTRA_COMMENT) and sets the result itself.
class AddCommentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both system bars are transparent, with the dark style's light icons.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
        )
        super.onCreate(savedInstanceState)

        val binding = ActivityEmptyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Only on first creation. After recreation the fragment manager restores the fragment with
        // its arguments, so adding it again would make a second copy.
        savedInstanceState ?: supportFragmentManager.setFragment(
            AddCommentFragment().apply { arguments = intent.extras }
        )
    }
}
