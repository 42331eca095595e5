/*
 * Shows the login screen. It uses the same edge-to-edge window and bottom-sheet animation as the
 * other activities. On first creation it places a LoginFragment, carrying the launching intent's
 * extras, into the empty container.
 */
package com.zalsanex.zalsanex.ui.activities.user

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.zalsanex.zalsanex.databinding.ActivityEmptyBinding
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.setBottomSheetAnimation
import com.zalsanex.zalsanex.ui.activities.shared.setFragment
import com.zalsanex.zalsanex.ui.fragments.login.LoginFragment

class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
        )
        super.onCreate(savedInstanceState)
        setBottomSheetAnimation()

        val rootBinding = ActivityEmptyBinding.inflate(layoutInflater)
        setContentView(rootBinding.root)

        // Skipped on recreation because the fragment manager restores LoginFragment together with
        // its arguments.
        if (savedInstanceState == null) {
            // If the intent has no extras, intent.extras is null and the fragment starts with no
            // arguments.
            supportFragmentManager.setFragment(LoginFragment().apply { arguments = intent.extras })

            rootBinding.fragmentContainer.addNavigationBarPadding()
        }
    }
}
