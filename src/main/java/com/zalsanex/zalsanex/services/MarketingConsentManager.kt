package com.zalsanex.zalsanex.services

import com.zalsanex.api.model.MarketingConsentRequiredResponse
import com.zalsanex.api.model.MarketingConsentWording
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

/**
 * Holds the marketing-consent state and wording shown by the registration UI.
 *
 * The public [state] starts as the bundled notice-style wording and is replaced
 * by the fetched response after each successful [refresh]. A response without
 * wording gets the bundled wording matching `marketingConsentRequired`.
 */
class MarketingConsentManager(
    scope: CoroutineScope,
    memberState: Flow<CurrentMemberManager.State>,
    private val fetch: suspend () -> Result<MarketingConsentRequiredResponse>,
) {
    /**
     * Starts from the companion default, so collectors see notice-style wording with consent not
     * required before any fetch completes.
     */
    private val _state = MutableStateFlow(default)
    val state: StateFlow<MarketingConsentRequiredResponse> = _state.asStateFlow()

    /**
     * The collector runs for as long as the given scope lives; every emission that is SignedOut
     * triggers another fetch, including repeated ones.
     */
    init {
        // Refresh whenever the member state becomes SignedOut.
        scope.launch {
            memberState
                .filterIsInstance<CurrentMemberManager.State.SignedOut>()
                .collect { refresh() }
        }
    }

    /**
     * Fetches the consent state. On success it overwrites the public [state]
     * with the response, with bundled wording filled in if the response has
     * none and `&nbsp;` decoded. On failure the current state is left untouched.
     */
    suspend fun refresh() {
        val result = fetch()
        // A failed Result is dropped silently, so a network error never resets an already fetched
        // state back to the default.
        if (result.isSuccess) {
            // Substitute the bundled wording if the response has none,
            // then decode `&nbsp;` back to U+00A0.
            val body = result.getOrThrow().withBundledWording().withNbspDecoded()

            _state.value = body
        }
    }

    /**
     * These ids identify which wording was shown, so changing the text without a new id would
     * record consent against the old id.
     */
    companion object {
        // Bundled wording; the labels and notes carry U+00A0 inline.
        const val REGISTRATION_ID = "marketing-emails-registration-1"
        /**
         * The U+00A0 keeps the last two words on one line so the label never ends with a lone
         * word.
         */
        const val REGISTRATION_LABEL =
            "Send me Zalsanex newsletters, release news and offers from our film\u00a0partners."
        const val REGISTRATION_NOTE =
            "These emails are sent by Zalsanex Limited, P.O. Box 0000, Sampleton 0000, Exampleland (support@mail.example). Unsubscribe at any time using the link in our marketing emails or in\u00a0Settings."

        const val REGISTRATION_NOTICE_ID =
            "marketing-emails-registration-notice-1"
        const val REGISTRATION_NOTICE_LABEL =
            "We\u2019ll send you Zalsanex newsletters, release news and offers from our film partners. Unsubscribe at any time using the link in our marketing emails or in\u00a0Settings."

        val registrationWording = MarketingConsentWording(
            id = REGISTRATION_ID,
            label = REGISTRATION_LABEL,
            note = REGISTRATION_NOTE,
        )

        val registrationNoticeWording = MarketingConsentWording(
            id = REGISTRATION_NOTICE_ID,
            label = REGISTRATION_NOTICE_LABEL,
        )

        /**
         * Initial state until the first successful refresh: consent not
         * required, with the notice-style wording.
         */
        val default: MarketingConsentRequiredResponse =
            MarketingConsentRequiredResponse(
                marketingConsentRequired = false,
                marketingConsentWording = registrationNoticeWording,
            )

        /**
         * If the response carries no wording, fills in the bundled wording
         * selected by `marketingConsentRequired`; otherwise returns it unchanged.
         */
        internal fun MarketingConsentRequiredResponse.withBundledWording(): MarketingConsentRequiredResponse {
            // Wording from the response always wins; bundled text is only a fallback and never
            // merged field by field.
            if (marketingConsentWording != null) return this
            return copy(
                marketingConsentWording = if (marketingConsentRequired) registrationWording else registrationNoticeWording,
            )
        }

        /**
         * Decodes `&nbsp;` sequences in the wording's label and note to U+00A0.
         */
        internal fun MarketingConsentRequiredResponse.withNbspDecoded(): MarketingConsentRequiredResponse {
            // Replacement is exact and case-sensitive, so "&NBSP;" or "&#160;" pass through
            // unchanged.
            val label = marketingConsentWording?.label?.replace("&nbsp;", "\u00A0")
            val note = marketingConsentWording?.note?.replace("&nbsp;", "\u00A0")
            // When wording is null the response is returned with null wording; the label is only
            // asserted non-null when wording exists, since wording implies a label.
            return copy(
                marketingConsentWording = marketingConsentWording?.copy(
                    label = label!!,
                    note = note,
                ),
            )
        }
    }
}
