/*
 * Drives the login screens' network work: sign-in, password reset, registration, username
 * availability checks and loading the signed-in member. Results go out as one-shot events on a
 * relay, and username checks also go to a LiveData. Login runs as a coroutine in viewModelScope.
 * The other four calls wrap suspend API calls in rxSingle, run on the io scheduler and deliver on
 * the main thread. Those four share one Disposable slot, so starting any of them cancels delivery
 * of whichever is still pending. Marketing consent state is refreshed once at creation and read by
 * join when the request is built.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.jakewharton.rxrelay2.PublishRelay
import com.zalsanex.api.AuthApi
import com.zalsanex.api.MeApi
import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.ForgottenPasswordRequest
import com.zalsanex.api.model.MarketingConsentRequiredResponse
import com.zalsanex.api.model.Member
import com.zalsanex.api.model.MemberAccount
import com.zalsanex.api.model.RegisterRequest
import com.zalsanex.api.model.UsernameCheckResponse
import com.zalsanex.api.support.APIException
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.helpers.TrackEvent
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.services.MarketingConsentManager
import io.ktor.client.statement.bodyAsText
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.rxSingle
import org.apache.commons.lang3.StringUtils
import org.json.JSONException
import org.json.JSONObject

class LoginViewModel(private val marketingConsentManager: MarketingConsentManager) : ViewModel() {

    companion object {
        private const val TAG = "🔐 VM"
        /**
         * Reads the consent manager from the application's container through APPLICATION_KEY, so
         * the provider must supply creation extras that hold the Application, and the cast fails
         * unless that Application is a ZalsanexApplication.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                LoginViewModel(
                    marketingConsentManager = (this[APPLICATION_KEY] as ZalsanexApplication).container.marketingConsentManager
                )
            }
        }
    }

    /**
     * Shared by resetPassword, join, checkUsername and loadMember. Each disposes the previous
     * subscription before storing its own, so, for example, a username check started while a
     * registration is in flight stops that registration's result from being delivered.
     */
    private var currentRequestObservable: Disposable? = null

    /**
     * Holds the latest successful username check result. A failed check leaves the previous value
     * in place.
     */
    private val _usernameValid = MutableLiveData<UsernameCheckResponse.Result>()
    val isUsernameValid: LiveData<UsernameCheckResponse.Result> = _usernameValid

    /**
     * A PublishRelay never replays, so events accepted while nothing is subscribed are lost. It
     * also never terminates, which is why every failure is turned into an event rather than an
     * error.
     */
    private val _viewEvents: PublishRelay<LoginViewEvent> = PublishRelay.create()
    val viewEvents: Observable<LoginViewEvent> = _viewEvents

    /**
     * Exposed straight from the manager; join takes its current value as a snapshot at submit
     * time.
     */
    val marketingConsent: StateFlow<MarketingConsentRequiredResponse> = marketingConsentManager.state

    init {
        viewModelScope.launch {
            // Launched in viewModelScope, so the refresh is cancelled if the ViewModel is cleared
            // first.
            marketingConsentManager.refresh()
        }
    }

    /**
     * Emits LoginRequestStarted, then folds the authenticate Result. Success emits LoginSucceeded.
     * An AuthenticationFailed error is decoded from its JSON body, and any other error gets a
     * generic message.
     */
    fun login(username: String, password: String, twoFACode: String? = null) {
        _viewEvents.accept(LoginRequestStarted)
        viewModelScope.launch {
            ZalsanexAPIManager.shared().authenticate(
                username,
                password,
                twoFACode
            ).fold(
                onSuccess = {
                    _viewEvents.accept(LoginSucceeded)
                },
                onFailure = { error ->
                    when (error) {
                        is APIException.AuthenticationFailed -> {
                            // The body is read as text before the try, and only JSON parsing
                            // failures reach the JSONException handler below.
                            val errorString = error.response.bodyAsText()
                            try {
                                Log.d(TAG, "Error string: $errorString")
                                val errorJSON = JSONObject(errorString)

                                if (errorJSON.has("error")) {
                                    val errorKey = errorJSON.getString("error")
                                    when (errorKey) {
                                        "2fa_required" -> {
                                            Log.d(TAG, "2fa error, firing two fa required event")
                                            // The credentials travel with the event so the UI can
                                            // call login again with the same username and password
                                            // plus twoFACode.
                                            _viewEvents.accept(TwoFARequired(username, password))
                                        }

                                        else -> {
                                            Log.d(TAG, "other error: $error")
                                            // For a body such as
                                            // {"error":"x","error_description":"Bad password"},
                                            // the event carries "Bad password". Without
                                            // error_description, the fixed fallback text is used.
                                            _viewEvents.accept(LoginFailed(if (errorJSON.has("error_description")) {
                                                errorJSON.getString("error_description")
                                            } else {
                                                "Incorrect username or password (assumed)"
                                            }))
                                        }
                                    }
                                }
                            } catch (jsonException: JSONException) {
                                // A body that is not a JSON object, such as an HTML page, ends up
                                // here with a generic retry message.
                                Log.d(TAG, "json exception occurred: $jsonException")
                                _viewEvents.accept(LoginFailed("Error occurred while logging in. Please try again."))
                            }
                        }
                        else -> {
                            // Covers every error other than AuthenticationFailed. The fixed text
                            // is passed through withError together with the throwable.
                            _viewEvents.accept(LoginFailed("Something went wrong".withError(error)))
                        }
                    }
                }
            )
        }
    }

    fun resetPassword(username: String) {
        _viewEvents.accept(LoginRequestStarted)

        currentRequestObservable?.dispose()
        val observable = rxSingle {
            // On a failed Result, asks SystemStatusManager to check status and then rethrows, so
            // the Single errors and the error callback below runs.
            val response = ZalsanexAPIManager.shared().authAPI.forgottenPasswordRequest(
                ForgottenPasswordRequest(
                    emailAddress = username
                )
            ).getOrElse { error ->
                SystemStatusManager.checkStatus()
                throw error
            }

            // Only a 204 is emitted as a value. A 400 becomes BadRequest and a 429 becomes
            // TooManyRequests, and both arrive as errors.
            when (response) {
                AuthApi.ForgottenPasswordRequestResponseStatus._204 -> response
                is AuthApi.ForgottenPasswordRequestResponseStatus._400 -> throw CommonThrowable.BadRequest(response.value)
                AuthApi.ForgottenPasswordRequestResponseStatus._429 -> throw CommonThrowable.TooManyRequests()
            }
        }.toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // A 204 emits ResetSucceeded. A TooManyRequests error emits ResetTooManyTimes. Every other
        // error, including BadRequest, emits the generic LoginFailed.
        currentRequestObservable = observable.subscribe({ response ->
            if (response == AuthApi.ForgottenPasswordRequestResponseStatus._204) {
                _viewEvents.accept(ResetSucceeded)
            } else if (response == AuthApi.ForgottenPasswordRequestResponseStatus._429) {
                _viewEvents.accept(ResetTooManyTimes)
            } else {
                _viewEvents.accept(LoginFailed("Something went wrong. Try again later"))
            }
        }, { error ->
            if (error is CommonThrowable.TooManyRequests) {
                _viewEvents.accept(ResetTooManyTimes)
            } else {
                _viewEvents.accept(LoginFailed("Something went wrong. Try again later"))
            }
        })
    }

    fun join(
        email: String,
        username: String,
        password: String,
        optinMarketing: Boolean,
        captchaResponse: String,
    ) {
        _viewEvents.accept(LoginRequestStarted)

        currentRequestObservable?.dispose()

        // The opt-in is sent only when consent is currently required and is null otherwise. The
        // wording id is whatever the last refresh produced, possibly null.
        val marketingConsentData = marketingConsent.value
        val request = RegisterRequest(
            username = username,
            password = password,
            emailAddress = email,
            captchaResponse = captchaResponse,
            captchaType = "hCaptcha",
            optinMarketingEmails = if (marketingConsentData.marketingConsentRequired) optinMarketing else null,
            marketingConsentWordingId = marketingConsentData.marketingConsentWording?.id,
            acceptTermsOfUse = true,
        )
        // A 201 yields the created Member. A 400 is thrown as BadRequest, and its payload is then
        // reported only through withError in onError.
        currentRequestObservable = rxSingle {
            val response = ZalsanexAPIManager.shared().membersAPI.register(request).getOrElse { error ->
                SystemStatusManager.checkStatus()
                throw error
            }

            when (response) {
                is MembersApi.RegisterResponseStatus._201 -> response.value
                is MembersApi.RegisterResponseStatus._400 -> throw CommonThrowable.BadRequest(response.value)
            }
        }.toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<Member>() {
                override fun onNext(response: Member) {
                    // The sign-up is tracked before JoinSucceeded is emitted.
                    TrackEvent.SignUp.log()
                    _viewEvents.accept(JoinSucceeded(response))
                }

                override fun onError(throwable: Throwable) {
                    _viewEvents.accept(LoginFailed("Something went wrong".withError(throwable)))
                }

                // The Single turned into an Observable completes right after its one onNext, so
                // there is nothing left to do here.
                override fun onComplete() {
                }
            })

    }

    /**
     * Unlike the other requests, this emits no LoginRequestStarted, yet it still disposes the
     * shared slot.
     */
    fun checkUsername(username: String) {
        currentRequestObservable?.dispose()
        val observable = rxSingle {
            val response = ZalsanexAPIManager.shared().authAPI.checkUsername(username).getOrElse { error ->
                SystemStatusManager.checkStatus()
                throw error
            }

            when (response) {
                is AuthApi.CheckUsernameResponseStatus._200 -> response.value
            }
        }.toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        currentRequestObservable = observable.subscribe({ response ->
            if (response != null) {
                _usernameValid.value = response.result
            } else {
                _usernameValid.value = UsernameCheckResponse.Result.Available
            }
        }, { error ->
            Log.d(TAG, "Username check failed: $error")
        })
    }

    fun loadMember() {
        currentRequestObservable?.dispose()
        currentRequestObservable = rxSingle {
            val response = ZalsanexAPIManager.shared().meAPI.whoAmI().getOrElse { error ->
                SystemStatusManager.checkStatus()
                throw error
            }

            when (response) {
                is MeApi.WhoAmIResponseStatus._200 -> response.value
            }
        }.toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<MemberAccount>() {
                override fun onNext(response: MemberAccount) {
                    // The member is stored in CurrentMemberManager before MemberLoadSucceeded is
                    // emitted, so listeners reacting to the event see the signed-in member.
                    CurrentMemberManager.signIn(response)
                    _viewEvents.accept(MemberLoadSucceeded)
                }

                override fun onError(throwable: Throwable) {
                    _viewEvents.accept(
                        MemberLoadFailed(
                            StringUtils.defaultString(
                                throwable.localizedMessage,
                                "Couldn't load user data"
                            )
                        )
                    )
                }

                override fun onComplete() {

                }
            })
    }

    override fun onCleared() {
        // Stops any pending Rx request so that no event is emitted after clearing. Coroutines
        // launched in viewModelScope are cancelled by the framework.
        currentRequestObservable?.dispose()
        currentRequestObservable = null

        super.onCleared()
    }
}
