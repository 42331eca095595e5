/*
 * Holds the contributor rows for a film screen and refreshes one contributor's custom poster when
 * its image changes. Rows are set from outside through setContributors and exposed read-only as a
 * StateFlow. contributorImageUpdated first checks the current rows for a matching contributor,
 * then launches a fetch in viewModelScope. On a 200 response the matching rows are rebuilt with
 * the new customPoster. A 404 or a failure is only logged, and on failure the system status is
 * checked first.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.ContributorsApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.ui.item.FilmContributionListAdapter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FilmContributorsViewModel : ViewModel() {

    companion object {
        const val TAG = "FilmContributorsVM"
    }
    private val _contributors = MutableStateFlow<List<FilmContributionListAdapter.Row>>(emptyList())

    val contributors: StateFlow<List<FilmContributionListAdapter.Row>> = _contributors.asStateFlow()

    fun setContributors(value: List<FilmContributionListAdapter.Row>) {
        _contributors.update { value }
    }

    fun contributorImageUpdated(contributorId: String) {
        // Only an id that appears in a contributor row of the current list starts a network fetch;
        // any other id is ignored.
        val any = _contributors.value.any { it is FilmContributionListAdapter.Row.Contributor && it.contributor.id == contributorId }
        if(any) {
            reloadContributorImage(contributorId)
        }
    }

    private fun reloadContributorImage(id: String) {
        viewModelScope.launch {
            // The request runs in viewModelScope, so it is cancelled if the ViewModel is cleared
            // before it returns.
            ZalsanexAPIManager.shared().contributorsAPI.contributor(id)
                .onSuccess { contributor ->
                    when (contributor) {
                        is ContributorsApi.ContributorResponseStatus._200 -> {
                            // the list is fully recreated
                            _contributors.update { current ->
                                current.map { row ->
                                    if(row is FilmContributionListAdapter.Row.Contributor && row.contributor.id == id) {
                                        // Each row with this id gets a new Row keeping its type,
                                        // with only customPoster taken from the response; all
                                        // other rows pass through unchanged.
                                        FilmContributionListAdapter.Row.Contributor(
                                            row.contributor.copy(customPoster = contributor.value.customPoster),
                                            row.type,
                                        )
                                    } else {
                                        row
                                    }
                                }
                            }
                        }

                        is ContributorsApi.ContributorResponseStatus._404 -> Log.w(
                            TAG, "Error fetching contributor".withError(CommonThrowable.NotFound(contributor.value)),
                        )
                    }
                }
                .onFailure { e ->
                    SystemStatusManager.checkStatus()
                    // The list is left as it was after a failed request, so the old image stays.
                    Log.w(TAG, "Error fetching contributor".withError(e))
                }
        }
    }
}
