/*
 * Keeps a per-member list of dismissed rentals. Reads follow the signed-in member by switching the
 * DAO query whenever the member id changes. Writes read the current member id at call time and do
 * nothing when it is null.
 */
package com.zalsanex.zalsanex.room

import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

// Repository for the persisted set of dismissed rentals, scoped to the
// currently signed-in member.
class DismissedRentalRepository(
    internal val dao: DismissedRentalDao
) {
    /**
     * Any state other than SignedIn maps to null; distinctUntilChanged stops state updates that
     * keep the same id from restarting the query.
     */
    private val memberIdFlow: Flow<String?> =
        CurrentMemberManager.state
            .map { (it as? CurrentMemberManager.State.SignedIn)?.member?.id }
            .distinctUntilChanged()

    /**
     * flatMapLatest cancels the previous member's query on each id change, so signing out emits an
     * empty list.
     */
    fun dismissedRentals(): Flow<List<DismissedRental>> = memberIdFlow.flatMapLatest { memberId ->
        if (memberId == null) flowOf(emptyList()) else dao.dismissedRentals(memberId)
    }

    suspend fun dismiss(productId: String, expiryMs: Long) {
        val id = CurrentMemberManager.memberId ?: return
        dao.upsert(DismissedRental(memberId = id, productId = productId, expiryMs = expiryMs))
    }

    suspend fun undismiss(productId: String, expiryMs: Long) {
        val id = CurrentMemberManager.memberId ?: return
        // Room deletes by primary key, so expiryMs must match the stored row or nothing is
        // removed.
        dao.delete(DismissedRental(memberId = id, productId = productId, expiryMs = expiryMs))
    }

    suspend fun clearAll() {
        val id = CurrentMemberManager.memberId ?: return
        dao.clearAll(id)
    }
}
