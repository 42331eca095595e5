/*
 * Holds the member settings screen state in one StateFlow of SettingsUIState. On creation it loads
 * the member account and the pronoun list in the background and turns the account into editable
 * MemberData, which the setters then change in place. saveSettings builds an update request from
 * MemberData and updateMember sends it, while disableAccount and resendValidation send their own
 * requests. Every change goes through _uiState.update, so writes from different coroutines do not
 * lose each other's fields. One-off outcomes such as a save, a sign-out or a message are stored as
 * event fields whose lambdas reset the field to null, and the screen reads them through the if...
 * methods.
 */
package com.zalsanex.zalsanex.ui.activities.user

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zalsanex.api.model.CommentPolicy
import com.zalsanex.api.model.DisableAccountRequest
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.MemberAccount
import com.zalsanex.api.model.MemberSettingsUpdateRequest
import com.zalsanex.api.model.MemberStatus
import com.zalsanex.api.model.PosterMode
import com.zalsanex.api.model.Pronoun
import com.zalsanex.zalsanex.helpers.fill
import com.zalsanex.zalsanex.helpers.move
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.ui.item.FavoriteFilm
import com.zalsanex.zalsanex.ui.item.FavoriteFilmItem
import com.zalsanex.zalsanex.ui.item.NoFilm
import com.zalsanex.zalsanex.ui.shared.UIRunOnceEvent
import com.zalsanex.zalsanex.ui.shared.UIValueEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update

class SettingsViewModel : ViewModel() {
    companion object {
        private const val TAG = "SettingsViewModel"
    }

    /**
     * Snapshot of the editable fields, each defaulted from the private memberAccount when built
     * with only that argument; nulls become empty strings, Anyone, All or false. The bio is
     * converted from LBML to editor HTML here and back in saveSettings. Setters replace these
     * fields with copy, which carries memberAccount along unchanged, so the account object keeps
     * the loaded values while the fields hold the edits.
     */
    data class MemberData(
        private val memberAccount: MemberAccount,
        val givenName: String = memberAccount.member.givenName ?: "",
        val familyName: String = memberAccount.member.familyName ?: "",
        val emailAddress: String = memberAccount.emailAddress ?: "",
        val location: String = memberAccount.member.location ?: "",
        val website: String = memberAccount.member.website ?: "",
        val bioHTML: String = StringTransformations.transformLBMLToEditorHTML(memberAccount.member.bioLbml ?: ""),
        val pronounID: String = memberAccount.member.pronoun?.id ?: "",
        val commentPolicy: CommentPolicy = memberAccount.member.commentPolicy ?: CommentPolicy.Anyone,
        val posterMode: PosterMode = memberAccount.posterMode ?: PosterMode.All,
        val posterModeOptions: List<PosterMode> = memberAccount.posterModeOptions ?: emptyList(),
        // Padded to four slots, empty ones hold a NoFilm placeholder
        val favoriteFilms: List<FavoriteFilmItem> = memberAccount.member.favoriteFilms.orEmpty()
            .map { FavoriteFilm(it) }.fill(4) { NoFilm() },
        val isHQ: Boolean = memberAccount.member.memberStatus == MemberStatus.Hq,
        val isValidated: Boolean = memberAccount.emailAddressValidated ?: false
    )

    /**
     * Whole screen state. memberData stays null until the account loads, and the private event
     * fields can only be read through the if... methods below.
     */
    data class SettingsUIState(
        val memberData: MemberData? = null,
        val isSaving: Boolean = false,
        val pronouns: List<Pronoun> = listOf(),
        private val settingsWasSaved: UIRunOnceEvent? = null,
        private val accountWasDisabled: UIRunOnceEvent? = null,
        private val authSettingIsOpen: UIRunOnceEvent? = null,
        private val memberSignedOut: UIRunOnceEvent? = null,
        private val message: UIValueEvent<String>? = null,
        private val successMessage: UIValueEvent<String>? = null,
        private val errorMessage: UIValueEvent<String>? = null
    ) {
        // Calls consume on the pending event before running onSaved, and does nothing when no
        // event is set; the other three run-once checks below follow the same order.
        fun ifSettingsWasSaved(onSaved: () -> Unit) {
            settingsWasSaved?.let {
                it.consume()
                onSaved()
            }
        }

        fun ifAccountWasDisabled(onDisabled: () -> Unit) {
            accountWasDisabled?.let {
                it.consume()
                onDisabled()
            }
        }

        fun ifAuthSettingsWasOpen(onOpened: () -> Unit) {
            authSettingIsOpen?.let {
                it.consume()
                onOpened()
            }
        }

        fun ifMemberSignedOut(onSignOut: () -> Unit) {
            memberSignedOut?.let {
                it.consume()
                onSignOut()
            }
        }

        // Unlike the run-once checks, the callback receives the value returned by consume and runs
        // only when that value is non-null; the success and error variants work the same way.
        fun ifHasMessageToShow(onShowMessage: (String) -> Unit) {
            message?.consume()?.let {
                onShowMessage(it)
            }
        }

        fun ifHasSuccessMessageToShow(onShowMessage: (String) -> Unit) {
            successMessage?.consume()?.let {
                onShowMessage(it)
            }
        }

        fun ifHasErrorMessageToShow(onShowMessage: (String) -> Unit) {
            errorMessage?.consume()?.let {
                onShowMessage(it)
            }
        }

        override fun toString(): String {
            var result = "SettingsUIState("
            result += '\n'
            result += "    == STATES ==" + '\n'
            result += "    memberData: $memberData" + '\n'
            result += "    isSaving: $isSaving" + '\n'
            // Pronouns are summarised by count rather than printed: 12 entries give "pronouns:
            // [...(12 items)...]" and an empty list gives "pronouns: []".
            val pronounsValue = when(pronouns.isNotEmpty()) {
                true -> "...(${pronouns.size} items)..."
                else -> ""
            }
            result += "    pronouns: [$pronounsValue]" + '\n'
            result += "    == EVENTS ==" + '\n'
            result += "    settingsWasSaved: $settingsWasSaved" + '\n'
            result += "    accountWasDisabled: $accountWasDisabled" + '\n'
            result += "    authSettingIsOpen: $authSettingIsOpen" + '\n'
            result += "    memberSignedOut: $memberSignedOut" + '\n'
            result += "    message: $message" + '\n'
            result += "    successMessage: $successMessage" + '\n'
            result += "    errorMessage: ${errorMessage?.value}" + '\n'
            result += ")" + '\n'
            return result
        }
    }

    /**
     * Only this class writes the state; the screen observes the read-only uiState.
     */
    private val _uiState = MutableStateFlow(SettingsUIState())
    val uiState = _uiState.asStateFlow()

    /**
     * Both loads launch as separate coroutines and may finish in either order. Each one touches
     * different fields through update, so neither overwrites the other.
     */
    init {
        loadDetails()
        loadPronoun()
    }

    /**
     * Shows the saving indicator at once, then runs the request on the IO dispatcher. On failure
     * the error message is shown and isSaving is set back to false. On each emitted value isSaving
     * is cleared and an accountWasDisabled event is posted, whose lambda clears that field again.
     */
    fun disableAccount(password: String, twoFACode: String?) {
        showSavingIndicator()
        val request = DisableAccountRequest(password, twoFACode)
        viewModelScope.launch {
            flow {
                emitDisableAccount(request)
            }.flowOn(Dispatchers.IO)
             .catch { showErrorMessage(it.message, false) }
             .collect {
                 _uiState.update { state ->
                     state.copy(
                         isSaving = false,
                         accountWasDisabled = UIRunOnceEvent { cleanupAccountWasDisabled() }
                     )
                 }
             }
        }
    }

    /**
     * Leaves isSaving alone: the error path passes no indicator value, so showErrorMessage keeps
     * the current flag. Each emitted value is shown as a plain message.
     */
    fun resendValidation() {
        viewModelScope.launch {
            flow {
                emitSendValidationEmail(SendValidationEmailRequest)
            }.flowOn(Dispatchers.IO)
             .catch { showErrorMessage(it.message) }
             .collect { showMessage(it) }
        }
    }

    /**
     * Replaces memberData wholesale, dropping any unsaved edits; loadDetails calls this when the
     * account arrives.
     */
    fun setMemberAccount(memberAccount: MemberAccount) {
        _uiState.update {
            it.copy(memberData = MemberData(memberAccount))
        }
    }

    /**
     * Only posts the memberSignedOut event; the screen reacts through ifMemberSignedOut.
     */
    fun signOut() {
        _uiState.update {
            it.copy(memberSignedOut = UIRunOnceEvent { clearMemberSignedOut() })
        }
    }

    /**
     * Resets the event field to null. This and the three clear methods below are passed as event
     * lambdas, so the state stops carrying the event once that lambda runs.
     */
    private fun cleanupAccountWasDisabled() {
        _uiState.update {
            it.copy(accountWasDisabled = null)
        }
    }

    private fun cleanupSettingsWasSaved() {
        _uiState.update {
            it.copy(settingsWasSaved = null)
        }
    }

    private fun clearAuthSettingsIsOpen() {
        _uiState.update {
            it.copy(authSettingIsOpen = null)
        }
    }

    private fun clearMemberSignedOut() {
        _uiState.update {
            it.copy(memberSignedOut = null)
        }
    }

    private fun messageShown() {
        _uiState.update {
            it.copy(
                message = null
            )
        }
    }

    /**
     * A null shouldShowSavingIndicator keeps the current isSaving, so callers that omit it, such
     * as resendValidation, leave a running save indicator as it is; a non-null value replaces the
     * flag.
     */
    private fun showMessage(
        message: String?,
        shouldShowSavingIndicator: Boolean? = null
    ) {
        _uiState.update {
            it.copy(
                isSaving = shouldShowSavingIndicator ?: it.isSaving,
                message = UIValueEvent(
                    message,
                    { messageShown() }
                )
            )
        }
    }

    private fun successMessageShown() {
        _uiState.update {
            it.copy(
                successMessage = null
            )
        }
    }

    private fun showSuccessMessage(
        message: String?
    ) {
        _uiState.update {
            it.copy(
                successMessage = UIValueEvent(
                    message,
                    { successMessageShown() }
                )
            )
        }
    }

    private fun errorMessageShown() {
        _uiState.update {
            it.copy(
                errorMessage = null
            )
        }
    }

    /**
     * Follows the same isSaving rule as showMessage. disableAccount and updateMember pass false so
     * that a failed request hides the indicator.
     */
    private fun showErrorMessage(
        message: String?,
        shouldShowSavingIndicator: Boolean? = null
    ) {
        _uiState.update {
            it.copy(
                isSaving = shouldShowSavingIndicator ?: it.isSaving,
                errorMessage = UIValueEvent(
                    message,
                    { errorMessageShown() }
                )
            )
        }
    }

    /**
     * itemPosition must lie within the favorites list, or the assignment throws
     * IndexOutOfBoundsException. The return inside the inline update is a non-local return from
     * addFavorite, so with no memberData the state is left untouched.
     */
    fun addFavorite(itemPosition: Int, film: FilmSummary) {
        _uiState.update {
            val memberData = it.memberData ?: return
            memberData.favoriteFilms?.let { favoriteFilms ->
                favoriteFilms.toMutableList().also { mutableFavoriteFilms ->
                    mutableFavoriteFilms[itemPosition] = FavoriteFilm(film)
                }.let { updatedFavoriteFilms ->
                    it.copy(memberData = memberData.copy(favoriteFilms = updatedFavoriteFilms))
                }
            } ?: it
        }
    }

    /**
     * Equal positions return early with no state update; the reordering itself is done by the move
     * helper.
     */
    fun moveFavorite(itemPosition: Int, toPosition: Int) {
        if (itemPosition == toPosition) return
        _uiState.update {
            val memberData = it.memberData ?: return
            memberData.favoriteFilms?.let { favoriteFilms ->
                favoriteFilms.move(itemPosition, toPosition).let { updatedFavoriteFilms ->
                    it.copy(memberData = memberData.copy(favoriteFilms = updatedFavoriteFilms))
                }
            } ?: it
        }
    }

    fun openAuthSettings() {
        _uiState.update {
            it.copy(authSettingIsOpen = UIRunOnceEvent { clearAuthSettingsIsOpen() })
        }
    }

    /**
     * Empties a slot by putting NoFilm in its place rather than removing it, so the list keeps its
     * length and later slots keep their positions. It has the same index rule and early return as
     * addFavorite.
     */
    fun removeFavorite(itemPosition: Int) {
        _uiState.update {
            val memberData = it.memberData ?: return
            memberData.favoriteFilms?.let { favoriteFilms ->
                favoriteFilms.toMutableList().also { mutableFavoriteFilms ->
                    mutableFavoriteFilms[itemPosition] = NoFilm()
                }.let { updatedFavoriteFilms ->
                    it.copy(memberData = memberData.copy(favoriteFilms = updatedFavoriteFilms))
                }
            } ?: it
        }
    }

    /**
     * Does nothing before the account has loaded, since there is no memberData to send.
     */
    fun saveSettings() {
        val memberData = _uiState.value.memberData ?: return
        updateMember(
            MemberSettingsUpdateRequest(
                emailAddress = memberData.emailAddress,
                givenName = memberData.givenName,
                familyName = memberData.familyName,
                pronoun = memberData.pronounID,
                commentPolicy = memberData.commentPolicy.value,
                posterMode = memberData.posterMode.value,
                location = memberData.location,
                website = memberData.website,
                bioLbml = StringTransformations.transformEditorHTMLToLBML(memberData.bioHTML),
                favoriteFilms = memberData
                    .favoriteFilms
                    .mapNotNull {
                        // Empty slots are dropped, so the ids close up: slots [A, NoFilm, B,
                        // NoFilm] send [A.id, B.id].
                        if (it is FavoriteFilm) it.film.id else null
                    }
            )
        )
    }

    /**
     * Like the setters below, this uses memberData?.copy, so edits made before the account has
     * loaded are discarded and memberData stays null.
     */
    fun setBioHTML(bioHTML: String) {
        _uiState.update {
            it.copy(memberData = it.memberData?.copy(bioHTML = bioHTML))
        }
    }

    fun setCommentPolicy(policy: CommentPolicy) {
        _uiState.update {
            it.copy(memberData = it.memberData?.copy(commentPolicy = policy))
        }
    }

    /**
     * The address and its validation flag are written together in one update.
     */
    fun setEmailAddress(emailAddress: String, isValidated: Boolean) {
        _uiState.update {
            it.copy(
                memberData = it.memberData?.copy(
                    emailAddress = emailAddress,
                    isValidated = isValidated
                )
            )
        }
    }

    fun setFamilyName(familyName: String) {
        _uiState.update {
            it.copy(memberData = it.memberData?.copy(familyName = familyName))
        }
    }

    fun setGivenName(givenName: String) {
        _uiState.update {
            it.copy(memberData = it.memberData?.copy(givenName = givenName))
        }
    }

    fun setLocation(location: String) {
        _uiState.update {
            it.copy(memberData = it.memberData?.copy(location = location))
        }
    }

    fun setPosterMode(mode: PosterMode) {
        _uiState.update {
            it.copy(memberData = it.memberData?.copy(posterMode = mode))
        }
    }

    /**
     * Stores only the pronoun's id, which saveSettings sends as the pronoun field.
     */
    fun setPronoun(pronoun: Pronoun) {
        _uiState.update {
            it.copy(memberData = it.memberData?.copy(pronounID = pronoun.id))
        }
    }

    fun setWebsite(website: String) {
        _uiState.update {
            it.copy(memberData = it.memberData?.copy(website = website))
        }
    }

    /**
     * A failure shows an error message without changing isSaving; success replaces memberData
     * through setMemberAccount.
     */
    private fun loadDetails() {
        viewModelScope.launch {
            flow {
                emitGetMemberAccountWithCredentials()
            }.flowOn(Dispatchers.IO)
             .catch { showErrorMessage(it.message) }
             .collect { setMemberAccount(it) }
        }
    }

    /**
     * A failure shows an error message; on success the received list replaces pronouns.
     */
    private fun loadPronoun() {
        viewModelScope.launch {
            flow {
                emitGetPronouns(PronounsRequest())
            }.flowOn(Dispatchers.IO)
             .catch { showErrorMessage(it.message) }
             .collect { pronouns ->
                 _uiState.update { it.copy(pronouns = pronouns) }
             }
        }
    }

    private fun showSavingIndicator() {
        _uiState.update {
            it.copy(isSaving = true)
        }
    }

    /**
     * Follows the same pattern as disableAccount: the indicator is turned on first and set to
     * false on failure. On success isSaving is cleared and a settingsWasSaved event is posted,
     * whose lambda clears that field.
     */
    private fun updateMember(request: MemberSettingsUpdateRequest) {
        showSavingIndicator()
        viewModelScope.launch {
            flow {
                emitUpdateMember(request)
            }.flowOn(Dispatchers.IO)
             .catch { showErrorMessage(it.message, false) }
             .collect {
                 _uiState.update { state ->
                     state.copy(
                         isSaving = false,
                         settingsWasSaved = UIRunOnceEvent { cleanupSettingsWasSaved() }
                     )
                 }
             }
        }
    }
}
