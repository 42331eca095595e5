/*
 * Stores two drafts for the same film in the app's Room database under Robolectric, one without a
 * log entry id and one with e9. It checks that each comes back equal after passing through the
 * converters for date, tags and privacy. It also checks that film and log entry id together pick a
 * draft, and that deleting one draft leaves the other.
 */
package com.zalsanex.zalsanex.room

import org.robolectric.RuntimeEnvironment
import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.api.support.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProductionLogEntryDraftDaoTest {
    /**
     * The database is built on the plain Application that the Config annotation sets, not on the
     * app's own application class.
     */
    private val dao = ZalsanexDatabase.getDatabase(RuntimeEnvironment.getApplication()).productionLogEntryDraftDao()

    @Test
    fun draftsRoundTripThroughConvertersKeyedByFilmAndLogEntry() = runBlocking {
        val newDraft = ProductionLogEntryDraft(productionId = "f1", rating = 3.5, reviewText = "Good",
            diaryDate = LocalDate("2024-03-05"), tags = listOf("a", "b"), privacyPolicy = PrivacyPolicy.Friends)
        val editDraft = ProductionLogEntryDraft(productionId = "f1", logEntryId = "e9", like = true)
        dao.upsert(newDraft)
        dao.upsert(editDraft)
        assertEquals(newDraft, dao.get("f1", null))
        assertEquals(editDraft, dao.get("f1", "e9"))
        dao.delete("f1", null)
        assertFalse(dao.draftExists("f1", null))
        assertTrue(dao.draftExists("f1", "e9"))
        assertNull(dao.get("f2", "e9"))
    }
}
