/*
 * Holds the state of a member settings screen: it loads the signed-in account and the pronoun
 * list, keeps an editable copy of the settings, and sends saves, account disables and deletes to
 * the API. Each change goes through `_uiState.update`, which replaces the immutable
 * `SettingsUIState` with a copy. Loads and API calls run in a `flow` moved to `Dispatchers.IO` by
 * `flowOn`, then collected in `viewModelScope`. Results and failures come back as one-shot event
 * fields. Each event is built with a callback to the method that sets its field back to null, and
 * the UI reads it only through the `SettingsUIState.if...` methods. Until `memberData` is loaded,
 * the edit and save methods change nothing.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zalsanex.api.MeApi
import com.zalsanex.api.model.CommentPolicy
import com.zalsanex.api.model.DisableAccountRequest
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.MemberAccount
import com.zalsanex.api.model.MemberSettingsUpdateRequest
import com.zalsanex.api.model.MemberStatus
import com.zalsanex.api.model.PosterMode
import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.api.model.Pronoun
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.helpers.fill
import com.zalsanex.zalsanex.helpers.move
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.ui.item.FavoriteFilm
import com.zalsanex.zalsanex.ui.item.FavoriteFilmItem
import com.zalsanex.zalsanex.ui.item.NoFilm
import com.zalsanex.zalsanex.ui.shared.UIRunOnceEvent
import com.zalsanex.zalsanex.ui.shared.UIValueEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SettingsViewModel: ViewModel() {

    companion object {
        private const val TAG = "SettingsViewModel"
        /**
         * Number of favourite-film slots. `MemberData` pads the favourites list to this size, and
         * `addFavoriteAtSelectedPosition` accepts only positions 0 to 3.
         */
        const val MAX_FILMS = 4
    }

    /**
     * `update` retries its lambda if another thread changed the value in between, so every lambda
     * below only copies `old` and has no side effects.
     */
    internal val _uiState = MutableStateFlow(SettingsUIState())
    val uiState = _uiState.asStateFlow()

    /**
     * Both loads start as soon as the view model is created and run concurrently, so the account
     * and the pronoun list may arrive in either order.
     */
    init {
        loadDetails()
        loadPronoun()
    }

    /**
     * Rebuilds `MemberData` from the account, which discards any unsaved edits and recomputes
     * every default from the server values.
     */
    fun setMemberAccount(memberAccount: MemberAccount) {
        _uiState.update { old ->
            old.copy(memberData = MemberData(memberAccount))
        }
    }
    /**
     * Like every setter below, `old.memberData?.copy` gives null while no account is loaded, so
     * the edit is silently dropped rather than creating partial data.
     */
    fun setCommentPolicy(policy: CommentPolicy) {
        _uiState.update { old ->
            old.copy(memberData = old.memberData?.copy(commentPolicy = policy))
        }
    }
    fun setPosterMode(mode: PosterMode) {
        _uiState.update { old ->
            old.copy(memberData = old.memberData?.copy(posterMode = mode))
        }
    }
    fun setPrivacyPolicy(privacyPolicy: PrivacyPolicy) {
        _uiState.update { old ->
            old.copy(memberData = old.memberData?.copy(privacyPolicy = privacyPolicy))
        }
    }
    /**
     * The address and its validated flag are replaced together so they cannot disagree.
     */
    fun setEmailAddress(emailAddress: String, isValidated: Boolean) {
        _uiState.update { old ->
            old.copy(memberData = old.memberData?.copy(emailAddress = emailAddress, isValidated = isValidated))
        }
    }
    fun setGivenName(givenName: String) {
        _uiState.update { old ->
            old.copy(memberData = old.memberData?.copy(givenName = givenName))
        }
    }
    fun setFamilyName(familyName: String) {
        _uiState.update { old ->
            old.copy(memberData = old.memberData?.copy(familyName = familyName))
        }
    }
    fun setLocation(location: String) {
        _uiState.update { old ->
            old.copy(memberData = old.memberData?.copy(location = location))
        }
    }
    fun setWebsite(website: String) {
        _uiState.update { old ->
            old.copy(memberData = old.memberData?.copy(website = website))
        }
    }
    fun setBioHTML(bioHTML: String) {
        _uiState.update { old ->
            old.copy(memberData = old.memberData?.copy(bioHTML = bioHTML))
        }
    }
    /**
     * Only the pronoun's id is stored; `saveSettings` sends that id, and the `pronouns` list
     * supplies the choices.
     */
    fun setPronoun(pronoun: Pronoun) {
        _uiState.update { old ->
            old.copy(memberData = old.memberData?.copy(pronounID = pronoun.id))
        }
    }

    /**
     * The slot is overwritten with `NoFilm` instead of being removed, so the list keeps
     * `MAX_FILMS` entries. A position outside the list makes `set` throw.
     */
    fun removeFavorite(itemPosition: Int) {
        _uiState.update { old ->
            old.memberData?.let { memberData ->
                val newFavorites = memberData.favoriteFilms.toMutableList().apply { set(itemPosition, NoFilm) }
                old.copy(memberData = memberData.copy(favoriteFilms = newFavorites))
            } ?: old
        }
    }
    /**
     * Overwrites whatever the slot held, whether `NoFilm` or another film.
     */
    fun addFavorite(itemPosition: Int, film: FilmSummary) {
        _uiState.update { old ->
            old.memberData?.let { memberData ->
                val newFavorites = memberData.favoriteFilms.toMutableList().apply { set(itemPosition, FavoriteFilm(film)) }
                old.copy(memberData = memberData.copy(favoriteFilms = newFavorites))
            } ?: old
        }
    }
    /**
     * Set by the caller before a film is picked, then read and cleared by
     * `addFavoriteAtSelectedPosition`.
     */
    var addFavoriteSelectedPosition: Int? = null
    fun addFavoriteAtSelectedPosition(film: FilmSummary) {
        // Calling this without first setting a position, or calling it twice after one selection,
        // throws.
        val position = addFavoriteSelectedPosition ?: throw IllegalStateException("No selected position")

        // Out-of-range positions are ignored but still cleared. For example, position 4 with
        // `MAX_FILMS` 4 adds nothing.
        if (position in 0 until MAX_FILMS)
            addFavorite(position, film)

        addFavoriteSelectedPosition = null
    }
    /**
     * Equal positions return early, so the state is not replaced for a no-op move.
     */
    fun moveFavorite(itemPosition: Int, toPosition: Int) {
        if (itemPosition == toPosition) return

        _uiState.update { old ->
            old.memberData?.let { memberData ->
                val newFavorites = memberData.favoriteFilms.move(itemPosition, toPosition)
                old.copy(memberData = memberData.copy(favoriteFilms = newFavorites))
            } ?: old
        }
    }

    /**
     * The event carries `clearAuthSettingsIsOpen`, which nulls the field after the UI has handled
     * the event.
     */
    fun openAuthSettings() {
        _uiState.update { old ->
            old.copy(authSettingIsOpen = UIRunOnceEvent(::clearAuthSettingsIsOpen))
        }
    }
    internal fun clearAuthSettingsIsOpen() {
        _uiState.update { old ->
            old.copy(authSettingIsOpen = null)
        }
    }

    fun signOut() {
        _uiState.update { old ->
            old.copy(memberSignedOut = UIRunOnceEvent(::clearMemberSignedOut))
        }
    }
    internal fun clearMemberSignedOut() {
        _uiState.update { old ->
            old.copy(memberSignedOut = null)
        }
    }

    /**
     * A null `isSaving` keeps the current flag. Passing false also hides the saving indicator.
     */
    internal fun showMessage(message: String, isSaving: Boolean? = null) {
        _uiState.update { old ->
            old.copy(
                isSaving = isSaving ?: old.isSaving,
                message = UIValueEvent(message, ::messageShown)
            )
        }
    }
    internal fun messageShown() {
        _uiState.update { old ->
            old.copy(message = null)
        }
    }

    /**
     * Leaves `isSaving` untouched, unlike the neutral and error variants.
     */
    internal fun showSuccessMessage(message: String) {
        _uiState.update { old ->
            old.copy(
                successMessage = UIValueEvent(message, ::successMessageShown)
            )
        }
    }
    internal fun successMessageShown() {
        _uiState.update { old ->
            old.copy(successMessage = null)
        }
    }

    internal fun showErrorMessage(message: String, isSaving: Boolean? = null) {
        _uiState.update { old ->
            old.copy(
                isSaving = isSaving ?: old.isSaving,
                errorMessage = UIValueEvent(message, ::errorMessageShown)
            )
        }
    }
    internal fun errorMessageShown() {
        _uiState.update { old ->
            old.copy(errorMessage = null)
        }
    }

    /**
     * Called synchronously before the API call is launched, so the indicator shows before any
     * network work starts.
     */
    private fun showSavingIndicator() {
        _uiState.update { old ->
            old.copy(isSaving = true)
        }
    }

    /**
     * Also called from the failure paths, so an older success event cannot fire after a failed
     * attempt.
     */
    internal fun cleanupAccountWasDisabled() {
        _uiState.update { old ->
            old.copy(accountWasDisabled = null)
        }
    }
    internal fun cleanupSettingsWasSaved() {
        _uiState.update { old ->
            old.copy(settingsWasSaved = null)
        }
    }

    /**
     * The account is emitted by `MemberAccountBody`. `catch` handles only failures upstream of
     * `collect`, so an exception thrown in `setMemberAccount` is not turned into an error message.
     */
    private fun loadDetails() {
        viewModelScope.launch {
            flow<MemberAccount> {
                MemberAccountBody().invoke(this)
            }
                .flowOn(Dispatchers.IO)
                .catch { cause ->
                    showErrorMessage("Something went wrong", false)
                    // On failure `memberData` stays null, so later edits and `saveSettings` do
                    // nothing.
                    Log.e(TAG, "Error loading details", cause)
                }
                .collect { account ->
                    setMemberAccount(account)
                }
        }
    }
    private fun loadPronoun() {
        viewModelScope.launch {
            // The response is emitted by `loadPronouns`. A null `items` becomes an empty list, so
            // `pronouns` is never null.
            flow<com.zalsanex.api.model.PronounsResponse> {
                loadPronouns()
            }
                .flowOn(Dispatchers.IO)
                .catch { cause ->
                    showErrorMessage("Something went wrong", false)
                    Log.e(TAG, "Error loading pronouns", cause)
                }
                .collect { pronouns ->
                    _uiState.update { old ->
                        old.copy(pronouns = pronouns.items ?: listOf())
                    }
                }
        }
    }

    fun resendValidation() {
        viewModelScope.launch {
            flow<MeApi.ValidationEmailRequestResponseStatus> {
                // The explicit `this` is the flow's collector, so this call resolves to a
                // `resendValidation` extension on the collector, not a recursive call to this
                // method.
                this.resendValidation()
            }
                .flowOn(Dispatchers.IO)
                .catch { cause ->
                    showErrorMessage("Something went wrong, please try again later.")
                    Log.e(TAG, "Error resending validation", cause)
                }
                .collect {
                    showSuccessMessage("Validation request sent")
                }
        }
    }
    /**
     * Shared by `disableAccount` and `deleteAccount`. Only `mode`, the log text and the
     * user-facing error text differ between them.
     */
    private fun handleAccountDisableOrDelete(
        password: String,
        twoFACode: String?,
        mode: DisableAccountRequest.Mode? = null,
        logTag: String,
        defaultErrorMessage: String
    ) {
        showSavingIndicator()

        val request = DisableAccountRequest(password, twoFACode, mode)

        viewModelScope.launch {
            flow<MeApi.DisableResponseStatus> {
                // On a failed result, `SystemStatusManager.checkStatus()` runs before the original
                // exception is rethrown to `catch`. A 204 is emitted, and a 403 becomes
                // `CommonThrowable.Forbidden`.
                when (val status = ZalsanexAPIManager.shared().meAPI.disable(request).getOrElse { SystemStatusManager.checkStatus(); throw it }) {
                    MeApi.DisableResponseStatus._204 -> emit(status)
                    is MeApi.DisableResponseStatus._403 -> throw CommonThrowable.Forbidden(status.value)
                }
            }
                .flowOn(Dispatchers.IO)
                .catch { cause ->
                    cleanupAccountWasDisabled()
                    showErrorMessage(defaultErrorMessage, false)
                    Log.e(TAG, logTag, cause)
                }
                .collect {
                    // The run-once event lets the UI react to the disable exactly once, for
                    // example by leaving the screen.
                    _uiState.update { old ->
                        old.copy(
                            accountWasDisabled = UIRunOnceEvent(::cleanupAccountWasDisabled)
                        )
                    }
                }
        }
    }
    /**
     * Sends mode `Disable` with the entered password and optional two-factor code.
     */
    fun disableAccount(password: String, twoFACode: String?) {
        handleAccountDisableOrDelete(
            password = password,
            twoFACode = twoFACode,
            mode = DisableAccountRequest.Mode.Disable,
            logTag = "Error disabling account",
            defaultErrorMessage = "Something went wrong trying to disable account. " +
                           "Please try again later."
        )
    }
    /**
     * Same flow as `disableAccount`, but sends mode `Delete`.
     */
    fun deleteAccount(password: String, twoFACode: String?) {
        handleAccountDisableOrDelete(
            password = password,
            twoFACode = twoFACode,
            mode = DisableAccountRequest.Mode.Delete,
            logTag = "Error deleting account",
            defaultErrorMessage = "Something went wrong trying to delete account. " +
                           "Please try again later."
        )
    }

    /**
     * Follows the same pattern as the disable path. A 200 is emitted, a 403 becomes `Forbidden`,
     * and a 400 becomes `BadRequest`, so both reach `catch` with the same generic message.
     */
    private fun updateMember(request: MemberSettingsUpdateRequest) {
        showSavingIndicator()

        viewModelScope.launch {
            flow<MeApi.UpdateResponseStatus> {
                // `getOrElse` rethrows the original failure after the status check, so it is that
                // exception that gets logged.
                when (val status = ZalsanexAPIManager.shared().meAPI.update(request).getOrElse { SystemStatusManager.checkStatus(); throw it }) {
                    is MeApi.UpdateResponseStatus._200 -> emit(status)
                    is MeApi.UpdateResponseStatus._403 -> throw CommonThrowable.Forbidden(status.value)
                    is MeApi.UpdateResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
                }
            }
                .flowOn(Dispatchers.IO)
                .catch { cause ->
                    cleanupSettingsWasSaved()
                    showErrorMessage("Something went wrong", false)
                    Log.e(TAG, "Error updating member", cause)
                }
                .collect {
                    // Success is signalled only through `settingsWasSaved`, which is cleared by
                    // its own callback.
                    _uiState.update { old ->
                        old.copy(settingsWasSaved = UIRunOnceEvent(::cleanupSettingsWasSaved))
                    }
                }
        }
    }
    fun saveSettings() {
        // With no loaded account, nothing is sent and no indicator is shown.
        val memberData = _uiState.value.memberData ?: return
        // The bio is converted back from editor HTML to LBML, and the enums are sent as their
        // `value`. `NoFilm` slots are dropped, so `[A, NoFilm, B, NoFilm]` is sent as `[A.id,
        // B.id]` and the gaps close up after the next load.
        memberData.let { data ->
            updateMember(
                MemberSettingsUpdateRequest(
                    emailAddress = data.emailAddress,
                    givenName = data.givenName,
                    familyName = data.familyName,
                    pronoun = data.pronounID,
                    location = data.location,
                    website = data.website,
                    bioLbml = StringTransformations.transformEditorHTMLToLBML(data.bioHTML),
                    favoriteFilms = data.favoriteFilms.filterIsInstance<FavoriteFilm>().map { it.film.id },
                    commentPolicy = data.commentPolicy.value,
                    privacyPolicy = data.privacyPolicy.value,
                    posterMode = data.posterMode.value
                )
            )
        }
    }


    /**
     * Flattens a `MemberAccount` into editable, non-null fields. Missing values fall back to `""`,
     * `Anyone`, `All`, an empty list or false. The private `memberAccount` is still a constructor
     * property, so it takes part in `equals` and is carried through every `copy`.
     */
    data class MemberData(
        private val memberAccount: MemberAccount,
        val givenName: String = memberAccount.member.givenName ?: "",
        val familyName: String = memberAccount.member.familyName ?: "",
        val emailAddress: String = memberAccount.emailAddress ?: "",
        val location: String = memberAccount.member.location ?: "",
        val website: String = memberAccount.member.website ?: "",
        val bioHTML: String = memberAccount.member.bioLbml?.let {
            /**
             * Converts the stored LBML bio into editor HTML for editing. `saveSettings` applies
             * the reverse conversion.
             */
            StringTransformations.transformLBMLToEditorHTML(it)
        } ?: "",
        val pronounID: String = memberAccount.member.pronoun?.id ?: "",
        val commentPolicy: CommentPolicy = memberAccount.commentPolicy ?: CommentPolicy.Anyone,
        val posterMode: PosterMode = memberAccount.posterMode ?: PosterMode.All,
        val posterModeOptions: List<PosterMode> = memberAccount.posterModeOptions ?: listOf(),
        val privacyPolicy: PrivacyPolicy = memberAccount.privacyPolicy ?: PrivacyPolicy.Anyone,
        val canSeePrivateViewings: Boolean = memberAccount.canSeePrivateViewings ?: false,
        val favoriteFilms: List<FavoriteFilmItem> = memberAccount.member.favoriteFilms
            ?.map { film -> FavoriteFilm(film) }
            ?.fill(MAX_FILMS) { NoFilm }
            ?: List<FavoriteFilmItem>(MAX_FILMS) { NoFilm },
        val isHQ: Boolean = memberAccount.member.memberStatus == MemberStatus.Hq,
        val isValidated: Boolean = memberAccount.emailAddressValidated ?: false
    )

    // ==============
    //   EVENTS
    // ==============
    // - settingsWasSaved
    // - accountWasDisabled
    // - authSettingIsOpen
    // - memberSignedOut
    // - messages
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
        // Summarises `pronouns` as a count, for example three items print as `[...(3 items)...]`,
        // and prints only the text of `errorMessage`.
        override fun toString(): String = buildString {
            appendLine("SettingsUIState(")
            appendLine("    == STATES ==")
            appendLine("    memberData: $memberData")
            appendLine("    isSaving: $isSaving")
            appendLine("    pronouns: [${if (pronouns.isNotEmpty()) "...(${pronouns.size} items)..." else ""}]")
            appendLine("    == EVENTS ==")
            appendLine("    settingsWasSaved: $settingsWasSaved")
            appendLine("    accountWasDisabled: $accountWasDisabled")
            appendLine("    authSettingIsOpen: $authSettingIsOpen")
            appendLine("    memberSignedOut: $memberSignedOut")
            appendLine("    message: $message")
            appendLine("    successMessage: $successMessage")
            appendLine("    errorMessage: ${errorMessage?.value}")
            appendLine(")")
        }

        // Events check function

        fun ifHasMessageToShow(onShowMessage: (String) -> Unit) {
            // The callback runs only when `consume()` returns a non-null value, so a message
            // already handled is not shown twice.
            message?.consume()?.let { onShowMessage(it) }
        }
        fun ifHasSuccessMessageToShow(onShowMessage: (String) -> Unit) {
            // Same pattern for the success message, backed by its own field and clear callback.
            successMessage?.consume()?.let { onShowMessage(it) }
        }
        fun ifHasErrorMessageToShow(onShowMessage: (String) -> Unit) {
            // Same pattern for the error message.
            errorMessage?.consume()?.let { onShowMessage(it) }
        }
        // For run-once events, `also` runs the callback only when `consume()` returns non-null.
        // The event field itself is private, so this method is the only way to observe it.
        fun ifAccountWasDisabled(onDisabled: () -> Unit) { accountWasDisabled?.consume()?.also { onDisabled() } }
        // Fires once after a successful member update.
        fun ifSettingsWasSaved(onSaved: () -> Unit) { settingsWasSaved?.consume()?.also { onSaved() } }
        // Fires once after `openAuthSettings`.
        fun ifAuthSettingsWasOpen(onOpened: () -> Unit) { authSettingIsOpen?.consume()?.also { onOpened() } }
        // Fires once after `signOut`. That method only raises this event and makes no API call
        // here.
        fun ifMemberSignedOut(onSignOut: () -> Unit) { memberSignedOut?.consume()?.also { onSignOut() } }
    }
}
