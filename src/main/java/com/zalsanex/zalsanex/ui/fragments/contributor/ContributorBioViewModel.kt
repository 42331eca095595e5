/*
 * Holds a nullable contributor in a state flow that the caller seeds through setContributor.
 * reloadContributorImage refetches that contributor by id but changes only its customPoster. The
 * request runs in viewModelScope, so it is dropped when the view model is cleared. A 200 response
 * copies the fetched poster onto the current value. A 404 or a failed call only logs a warning,
 * and a failure also runs a system status check first.
 */
package com.zalsanex.zalsanex.ui.fragments.contributor

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.ContributorsApi
import com.zalsanex.api.model.Contributor
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ContributorBioViewModel : ViewModel() {

    private val _contributor: MutableStateFlow<Contributor?> = MutableStateFlow(null)
    val contributor = _contributor.asStateFlow()

    fun setContributor(value: Contributor?) {
        _contributor.update { value }
    }

    fun reloadContributorImage(id: String) {
        viewModelScope.launch {
            // If no contributor has been set yet, the copy on a 200 yields null, so the flow stays
            // null. Otherwise every field except customPoster is kept from the current value.
            ZalsanexAPIManager.shared().contributorsAPI.contributor(id)
                .onSuccess { status ->
                    when (status) {
                        is ContributorsApi.ContributorResponseStatus._200 -> _contributor.update { current ->
                            current?.copy(customPoster = status.value.customPoster)
                        }
                        is ContributorsApi.ContributorResponseStatus._404 -> {
                            Log.w(TAG, "Error fetching contributor".withError(CommonThrowable.NotFound(status.value)))
                        }

                    }
                }
                .onFailure {
                    SystemStatusManager.checkStatus()
                    Log.w(TAG, "Error fetching contributor".withError(it))
                }
        }
    }

    companion object {
        const val TAG = "ContributorBioViewModel"
    }
}
