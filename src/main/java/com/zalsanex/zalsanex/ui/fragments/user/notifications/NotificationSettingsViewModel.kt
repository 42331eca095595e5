/*
 * Turns a single notification switch change into a MemberSettingsUpdateRequest, sends it through
 * the me API in viewModelScope, and reports the outcome on updateResult. A 200 reply signs the
 * member in again with the returned account data before the success message goes out. 400 and 403
 * replies become failures carrying CommonThrowable errors, and a transport failure passes through
 * unchanged after a status check. Each call runs in its own coroutine, so rapid toggles run side
 * by side and their results may arrive in any order.
 */
package com.zalsanex.zalsanex.ui.fragments.user.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.MeApi
import com.zalsanex.api.model.MemberSettingsUpdateRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * Saves one push or email switch at a time to the member's settings. Each save ends in one
 * updateResult: success carries the message to show (the signed-in account is replaced by the
 * saved one), failure the error (the screen then redraws from the stored account).
 */
class NotificationSettingsViewModel : ViewModel() {

    /**
     * There is no replay, so a result emitted while nothing collects is lost. The one extra buffer
     * slot lets emit go through without waiting while a collector is still handling the previous
     * result.
     */
    private val mutableUpdateResult = MutableSharedFlow<Result<String>>(extraBufferCapacity = 1)
    val updateResult: SharedFlow<Result<String>> = mutableUpdateResult

    /**
     * Each branch builds a request with only the field for that switch set to isChecked. The when
     * is an expression, so it must cover every setting, and a new setting needs a branch here
     * before the code compiles.
     */
    fun pushUpdate(setting: NotificationSetting, isChecked: Boolean) {
        val request = when (setting) {
            NotificationSetting.Push.NewFollowers -> MemberSettingsUpdateRequest(pushNotificationsForNewFollowers = isChecked)
            NotificationSetting.Push.NewComments -> MemberSettingsUpdateRequest(pushNotificationsForComments = isChecked)
            NotificationSetting.Push.NewLikesForYourReviews -> MemberSettingsUpdateRequest(pushNotificationsForReviewLikes = isChecked)
            NotificationSetting.Push.NewLikesForYourLists -> MemberSettingsUpdateRequest(pushNotificationsForListLikes = isChecked)
            NotificationSetting.Push.NewFilmsAvailableToStream -> MemberSettingsUpdateRequest(pushNotificationsForAvailability = isChecked)
            NotificationSetting.Push.NewFilmsAvailableToRent -> MemberSettingsUpdateRequest(pushNotificationsForRentAvailability = isChecked)
            NotificationSetting.Push.NewFilmsAvailableToBuy -> MemberSettingsUpdateRequest(pushNotificationsForBuyAvailability = isChecked)
            NotificationSetting.Push.VideoStoreSuggestions -> MemberSettingsUpdateRequest(pushNotificationsForVideoStoreAvailability = isChecked)
            NotificationSetting.Push.VideoStoreExpiry -> MemberSettingsUpdateRequest(pushNotificationsForVideoStoreRentalExpiry = isChecked)
            NotificationSetting.Push.PlatformAndAccountAlerts -> MemberSettingsUpdateRequest(pushNotificationsForGeneralAnnouncements = isChecked)
            NotificationSetting.Push.PartnerOffers -> MemberSettingsUpdateRequest(pushNotificationsForPartnerMessages = isChecked)
            NotificationSetting.Push.EditorialContent -> MemberSettingsUpdateRequest(pushNotificationsForEditorialContent = isChecked)
            NotificationSetting.Email.NewFollowers -> MemberSettingsUpdateRequest(emailWhenFollowed = isChecked)
            NotificationSetting.Email.NewComments -> MemberSettingsUpdateRequest(emailComments = isChecked)
            NotificationSetting.Email.OnlyForMembersYouFollow -> MemberSettingsUpdateRequest(emailFromFollowedOnly = isChecked)
            NotificationSetting.Email.NewFilmsAvailableToStream -> MemberSettingsUpdateRequest(emailAvailability = isChecked)
            NotificationSetting.Email.NewFilmsAvailableToRent -> MemberSettingsUpdateRequest(emailRentAvailability = isChecked)
            NotificationSetting.Email.NewFilmsAvailableToBuy -> MemberSettingsUpdateRequest(emailBuyAvailability = isChecked)
            NotificationSetting.Email.VideoStoreSuggestions -> MemberSettingsUpdateRequest(emailVideoStoreAvailability = isChecked)
            NotificationSetting.Email.VideoStoreExpiry -> MemberSettingsUpdateRequest(emailVideoStoreRentalExpiry = isChecked)
            NotificationSetting.Email.CallSheet -> MemberSettingsUpdateRequest(emailCallSheet = isChecked)
            NotificationSetting.Email.Rushes -> MemberSettingsUpdateRequest(emailRushes = isChecked)
            NotificationSetting.Email.News -> MemberSettingsUpdateRequest(emailNews = isChecked)
            NotificationSetting.Email.ShelfLife -> MemberSettingsUpdateRequest(emailShelfLife = isChecked)
            NotificationSetting.Email.BestInShow -> MemberSettingsUpdateRequest(emailBestInShow = isChecked)
            NotificationSetting.Email.PartnerOffers -> MemberSettingsUpdateRequest(emailPartnerMessages = isChecked)
        }
        viewModelScope.launch {
            // The Result is a failure only when the request itself failed; HTTP statuses arrive as
            // UpdateResponseStatus values inside a success.
            val response = ZalsanexAPIManager.shared().meAPI.update(request)
            // Only a transport failure triggers the service status check, as on the other settings
            // screens.
            if (response.isFailure) SystemStatusManager.checkStatus()
            // mapCatching turns the throws in the 400 and 403 branches into a failed Result
            // instead of letting them escape the coroutine, and an exception from signIn ends up
            // as a failure the same way. Example: isChecked true with a 200 reply yields success
            // with "Notification setting enabled".
            val result = response.mapCatching { status ->
                when (status) {
                    is MeApi.UpdateResponseStatus._200 -> {
                        // The account is replaced before the message is emitted, so a collector
                        // that reads the current member on success sees the saved settings.
                        CurrentMemberManager.signIn(status.value.data)
                        "Notification setting " + (if (isChecked) "enabled" else "disabled")
                    }
                    is MeApi.UpdateResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
                    is MeApi.UpdateResponseStatus._403 -> throw CommonThrowable.Forbidden(status.value)
                }
            }
            // Reached on every outcome, success or failure, unless the scope is cancelled first.
            mutableUpdateResult.emit(result)
        }
    }
}
