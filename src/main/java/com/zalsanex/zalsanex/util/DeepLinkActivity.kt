/*
 * Routes an incoming link: onCreate hands the intent's URL to the view model, and the observer
 * picks a path by event type. A resolved location, with or without an identifier, goes to the
 * deep-link dispatcher. A fetch error or an unmatched dispatch falls back to opening the original
 * intent URL in the app, as an upgrade screen, a login screen or a web page. Each path ends by
 * finishing this activity, except the login branch.
 */
package com.zalsanex.zalsanex.util

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalsanex.zalsanex.AppDeepLinkModuleRegistry
import com.zalsanex.zalsanex.helpers.WebHelper
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.upgrade.UpgradeActivity
import com.zalsanex.zalsanex.ui.activities.user.LoginActivity
import com.zalsanex.zalsanex.ui.activities.web.WebActivity
import io.reactivex.disposables.Disposable

class DeepLinkActivity : AppCompatActivity() {
    var disposable: Disposable? = null
    val viewModel = FetchLidViewModel()

    private fun deepLinkTheUrl(url:String, lid:String?) {
        val registry = AppDeepLinkModuleRegistry()
        val delegate = DeepLinkDelegate(registry)
        // The path is rebuilt from its segments joined by '/', and the identifier, possibly null,
        // travels as the objectId extra.
        val currentIntent = Uri.parse(url)?.let { parameterUri ->
            val extrasIntent = Intent()
            extrasIntent.data = parameterUri.buildUpon().path(parameterUri.pathSegments.joinToString("/")).build()
            extrasIntent.putExtra("objectId", lid)
            delegate.dispatchFrom(this, extrasIntent)
        } ?: run {
            delegate.dispatchFrom(this)
        }

        // An unmatched link falls back to the original intent URL, not the resolved location.
        if (!currentIntent.isSuccessful) {
            openUrlInWebView(intent.dataString)
        } else {
            finish()
        }
    }

    private fun openUrlInWebView(dataString: String?) {
        val uri = Uri.parse(dataString)
        if (uri == null) {
            finish()
        }

        if (WebHelper.isUpgradeUrl(uri)) {
            // Without a member id, login is shown and this method returns before the finish()
            // below.
            if (CurrentMemberManager.memberId.isNullOrBlank()) {
                startActivity(Intent(this, LoginActivity::class.java))
                return
            } else {
                val upgradeIntent = Intent(this, UpgradeActivity::class.java)
                try {
                    startActivity(upgradeIntent)
                } catch (e: ActivityNotFoundException) {
                    // don't do anything
                }
            }
        } else {
            val webIntent = Intent(this, WebActivity::class.java)
            webIntent.putExtra("ARG_URL", dataString)
            webIntent.putExtra("navigationDrawerActivity", false)
            startActivity(webIntent)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.lidEventLiveData.observe(this) {
            when(it) {
                is FetchLidErrorEvent -> {
                    openUrlInWebView(intent.dataString)
                }
                is FetchLidValue -> {
                    deepLinkTheUrl(it.location, it.identifier)
                }
                is FetchLidlessValue -> {
                    deepLinkTheUrl(it.location, null)
                }
                else -> {}
            }
            // Marks every non-null event as handled after it has been acted on.
            it?.apply {
                handled = true
            }
        }

        val uri: String? = intent.dataString
        // Without link data there is nothing to resolve, so the activity closes at once.
        if (uri != null) {
            viewModel.fetchLidURL(uri)
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }
}
