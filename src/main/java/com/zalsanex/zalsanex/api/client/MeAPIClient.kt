/*
 * Holds the signed-in member and their account in one shared instance and wraps the "me" endpoints
 * of the API. The companion's loadMemberAccount fetches the account on an io thread and, on the
 * main thread, writes member and memberAccount back onto instance; the other companion functions
 * wrap one call each in a cold Flow that runs only when collected. The two property setters carry
 * each change outward: they emit to a PublishSubject, update CurrentMemberManager and store or
 * clear the id in Data, and the account setter also registers or deregisters the push token. The
 * getters start a background load only when _memberDisposable shows none is running, and meanwhile
 * return the cached value. setPosterMode reports its outcome through a LiveData of SettingsEvent.
 */
package com.zalsanex.zalsanex.api.client

import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zalsanex.api.om.AMember
import com.zalsanex.api.om.AMemberAccount
import com.zalsanex.api.services.om.DeregisterPushNotificationsRequest
import com.zalsanex.api.services.om.DisableAccountRequest
import com.zalsanex.api.services.om.IAPIMessageEnum
import com.zalsanex.api.services.om.MemberSettingsUpdateRequest
import com.zalsanex.api.services.om.MemberSettingsUpdateResponse
import com.zalsanex.api.services.om.RegisterPushNotificationsRequest
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.api.service.MeAPIService
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.helpers.TrackUser
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.services.NotificationMessagingService
import com.zalsanex.om.PosterMode
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.awaitResponse

/**
 * The constructor is private, so instance in the companion is the one object that holds the shared
 * state.
 */
class MeAPIClient
    private constructor()
    : AbstractZalsanexAPIClient<MeAPIService>()
{
    companion object
    {
        const val TAG = "MeAPIClient"

        // Key under which the member id is kept in Data; memberId and loggedIn read it, and both
        // setters write or clear it.
        val MEMBER_ID: String = "MemberIDSerialized"

        val instance = MeAPIClient()

        // Resolved lazily, so ZalsanexAPIService is only touched on the first request.
        val service: MeAPIService by lazy { ZalsanexAPIService.instance.meAPIService }

        // When the response has no body (as Retrofit gives for non-2xx), the stored state is left
        // as it was and the callback gets null with a null message; a transport error gives null
        // plus the error's localized message.
        fun loadMemberAccount(callback: MemberAccountCallback?): Disposable
        {
            return service.me()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableObserver<Response<AMemberAccount>>(){
                        override fun onNext(response: Response<AMemberAccount>) {
                            val memberAccount = response.body()
                            memberAccount?.let {
                                // Assigning member first and memberAccount second runs both
                                // setters, so CurrentMemberManager ends on the SignedIn state
                                // built by the account setter.
                                instance.member = memberAccount.member
                                instance.memberAccount = memberAccount
                            }
                            callback?.callback(memberAccount, null)
                        }

                        override fun onError(e: Throwable) {
                           callback?.callback(null, e.localizedMessage)
                        }

                        override fun onComplete() {
                        }
                    })
        }

        // blockingFirst blocks whichever thread collects the flow, and unlike the callback version
        // this result is not stored on instance.
        fun loadMemberAccount(): Flow<AMemberAccount?>
        {
            return flow { emit(service.me().blockingFirst().body()) }
        }

        fun patchMemberSettings(request: MemberSettingsUpdateRequest): Flow<MemberSettingsUpdateResponse?> {
            // awaitResponse suspends instead of blocking; the emitted body is null for an
            // unsuccessful response.
            return flow { emit(service.me(request).awaitResponse().body()) }
        }

        // The whole Response is emitted so the caller can check the status code, since the body is
        // Unit.
        fun requestValidationLink(): Flow<Response<Unit>> {
            return flow { emit(service.requestValidationLink()) }
        }

        fun disableMe(request: DisableAccountRequest): Flow<Response<Unit>> {
            return flow { emit(service.disableMe(request)) }
        }

        // Depends only on the persisted id, so it is true after a restart even before the account
        // has been reloaded.
        fun loggedIn(): Boolean {
            return instance.memberId != null
        }

    }


    //region Properties............................................................................
    private val _currentMember: PublishSubject<CurrentMember> = PublishSubject.create()

    // A PublishSubject replays nothing, so a new subscriber sees only changes made after it
    // subscribed.
    val currentMemberObservable: Observable<CurrentMember>
        get() = _currentMember

    val currentMemberAccountObservable: Observable<CurrentMemberAccount>
        get() = _currentMemberAccount

    private var currentMember: AMember? = null

    var member: AMember?
        get()
        {
            // A loaded account wins: this returns from the getter with the account's member and
            // starts no request.
            currentMemberAccount?.apply { return this.member }
            // With no account cached, a load starts unless one is already running, and the
            // possibly stale currentMember is returned at once; the fresh value arrives later
            // through the setters.
            if (_memberDisposable == null) {
                _memberDisposable = loadMemberAccount(object : MeAPIClient.MemberAccountCallback {
                    override fun callback(account: AMemberAccount?, message: String?) {
                        _memberDisposable = null
                    }
                })
            }
            return currentMember
        }

        set(member)
        {
            if (member != null)
            {
                CurrentMemberManager.updateMember(member)
            }
            else
            {
                CurrentMemberManager.updateState(CurrentMemberManager.State.SignedOut)
            }

            // Emitted before the fields and Data change, so a subscriber reading memberId inside
            // onNext still sees the previous id.
            _currentMember.onNext(if (member != null) Member(member) else SignedOut())
            if (member == null)
            {
                Data.set(MEMBER_ID, null)
                currentMember = null
                // Clearing the account here runs its setter too, which deregisters push
                // notifications and emits an account event.
                memberAccount = null
            }
            else {
                Data.set(MEMBER_ID, member.id)
                currentMember = member
            }
            TrackUser.User(member?.getId(), member?.getMemberStatus()).set()
        }

    val memberId: String?
        get() = Data.getString(MEMBER_ID)

    fun registerForNotifications()
    {
        // Registration needs a persisted member id and a non-empty token; the token is sent as
        // both token and device id.
        if (loggedIn())
        {
            NotificationMessagingService.token?.let {
                if (it.length > 0)
                {
                    val deviceId: String = it
                    val registerPushNotificationsRequest = RegisterPushNotificationsRequest()
                    registerPushNotificationsRequest.setToken(deviceId)
                    registerPushNotificationsRequest.setDeviceId(deviceId)
                    // A device name saved under "deviceName" in Data overrides Build.MODEL.
                    registerPushNotificationsRequest.setDeviceName(Data.getString("deviceName") ?: Build.MODEL)
                    Log.d("NoteMessService", "Trying device name: " + registerPushNotificationsRequest.getDeviceName())
                    service.registerPushNotifications(registerPushNotificationsRequest).enqueue(object : Callback<Void> {
                        // The registration result is not used
                        override fun onResponse(call: Call<Void>, response: Response<Void>) {
                        }

                        override fun onFailure(call: Call<Void>, t: Throwable) {
                        }
                    })
                }
            }
        }
    }

    // No login check here, because the account setter calls this right after clearing the stored
    // id.
    fun unregisterForNotifications()
    {
        NotificationMessagingService.token?.let {

            if (it.isNotEmpty())
            {
                val deviceId: String = it
                val deregisterPushNotificationsRequest = DeregisterPushNotificationsRequest()
                deregisterPushNotificationsRequest.setDeviceId(deviceId)
                service.deregisterPushNotifications(deregisterPushNotificationsRequest).enqueue(object : Callback<Void> {
                    // The deregistration result is not used
                    override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    }

                    override fun onFailure(call: Call<Void>, t: Throwable) {
                    }
                })
            }
        }
    }
    private var currentMemberAccount: AMemberAccount? = null

    var memberAccount: AMemberAccount?
        get()
        {
            // Only one load is started at a time; the callback resets _memberDisposable whether
            // the load succeeded or failed.
            if (currentMemberAccount == null && _memberDisposable == null)
            {
                _memberDisposable = loadMemberAccount(object : MeAPIClient.MemberAccountCallback {
                    override fun callback(account: AMemberAccount?, message: String?)
                    {
                        _memberDisposable = null
                    }
                })
            }
            return currentMemberAccount
        }
        set(memberAccount)
        {

            // Unlike the member subject, sign-out is sent as MemberAccount wrapping null, not as a
            // separate event type.
            _currentMemberAccount.onNext(MemberAccount(memberAccount))

            val state: CurrentMemberManager.State = memberAccount?.let {
                CurrentMemberManager.State.SignedIn( it.member, it)
            } ?: run {
                CurrentMemberManager.State.SignedOut
            }
            CurrentMemberManager.updateState(state)
            if (memberAccount == null)
            {
                Data.set(MEMBER_ID, null)
                this.currentMemberAccount = null
                unregisterForNotifications()
            }
            else {
                this.currentMemberAccount = memberAccount
                // Sends a local broadcast so other components can refresh; it is skipped when no
                // application context is available.
                Intent("USER_DATA_UPDATED")?.let { intent ->
                    ZalsanexApplication.getContext()?.let{
                        LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
                    }
                }

                // Set users PUSH notification token
                registerForNotifications()
            }
        }

    private val _currentMemberAccount: PublishSubject<CurrentMemberAccount> = PublishSubject.create()

    //endregion

    private var _memberDisposable: Disposable? = null

    // Sends only posterMode in the update request; the result is never returned and is only
    // published to settingsUpdateLiveData.
    fun setPosterMode(mode: PosterMode) {
        val memberSettingsUpdateRequest = MemberSettingsUpdateRequest()
        memberSettingsUpdateRequest.posterMode = mode.code
        service.me(memberSettingsUpdateRequest).enqueue(object : Callback<MemberSettingsUpdateResponse?> {
            override fun onResponse(
                call: Call<MemberSettingsUpdateResponse?>,
                response: Response<MemberSettingsUpdateResponse?>
            ) {
                if (response.isSuccessful)
                {
                    var showError: Boolean = false

                    // Message titles are joined with ", " and any Error-type message sets
                    // showError; for example, an Info "Saved" plus an Error "Invalid" gives
                    // "Saved, Invalid" with showError true.
                    val message = response.body()?.let{ memberSettingsUpdateResponse ->
                        memberSettingsUpdateResponse.messages?.let{ messages ->

                            val messageList = mutableListOf<String>()
                            for (message in messages) {
                                if (message.type == IAPIMessageEnum.MessageType.Error) {
                                    showError = true
                                }
                                messageList.add(message.title)
                            }
                            messageList.joinToString()
                        }
                    }
                    message?.let{
                        // A non-empty list of non-error messages still posts an Error event, and
                        // the account update below follows it when data is present.
                        if (showError || message!!.isNotEmpty())
                        {
                            settingsUpdateMutableLiveData.postValue(SettingsEvent.Error(message!!))
                        }
                    }

                    // When any message is of type Error, the account in the response is ignored
                    // and the cached account stays unchanged.
                    if (!showError)
                    {
                        response.body()?.let{ memberSettingsUpdateResponse ->
                            memberSettingsUpdateResponse.data?.let{ memberAccount ->
                                this@MeAPIClient.memberAccount = memberAccount

                                settingsUpdateMutableLiveData.postValue(SettingsEvent.AccountUpdated(memberAccount))
                            }
                        }
                    }
                }
                else
                {
                    // A non-2xx status posts a fixed generic message, and any body messages are
                    // ignored.
                    settingsUpdateMutableLiveData.postValue(SettingsEvent.Error("Something went wrong, please try again"))
                }
            }

            override fun onFailure(call: Call<MemberSettingsUpdateResponse?>, t: Throwable)
            {
                // A network or conversion failure falls back to the same generic text when the
                // throwable has no localized message.
                settingsUpdateMutableLiveData.postValue(SettingsEvent.Error(t.localizedMessage ?: "Something went wrong, please try again"))
            }
        })
    }

    private val settingsUpdateMutableLiveData = MutableLiveData<SettingsEvent>()
    val settingsUpdateLiveData : LiveData<SettingsEvent> = settingsUpdateMutableLiveData

    // isHandled is mutable so an observer can mark an event as consumed, since LiveData hands the
    // latest value again to each new observer.
    sealed class SettingsEvent(open var isHandled: Boolean) {
        data class AccountUpdated(var account: AMemberAccount, override var isHandled: Boolean = false) : SettingsEvent(isHandled)
        data class Error(var errorMessage: String?, override var isHandled: Boolean = false) : SettingsEvent(isHandled)
    }

    // Called once per load with either the account or an error message; the getters use it only to
    // reset _memberDisposable.
    interface MemberAccountCallback {
        fun callback(account: AMemberAccount?, message: String?)
    }

}
