/*
 * Shows the activity_launch_wizard layout and gets a PopularBackdropTimerViewModel scoped to this
 * activity when the activity is created.
 */
package com.zalsanex.zalsanex.ui.activities.launch

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.fragments.launch.PopularBackdropTimerViewModel

class LaunchWizard : AppCompatActivity() {
    private lateinit var viewModel: PopularBackdropTimerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_launch_wizard)

        // Because the ViewModel is scoped to the activity, it survives configuration changes, and
        // any fragment that asks ViewModelProvider with this activity gets the same instance.
        viewModel = ViewModelProvider(this).get(PopularBackdropTimerViewModel::class.java)

    }
}
