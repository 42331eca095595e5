/*
 * Drives the login screen's requests: username availability checks, registration, loading the
 * signed-in member, password login and password-reset requests. The Rx-based requests wrap a
 * suspending API call in rxSingle and deliver results on the main thread. They share one
 * disposable, so starting any of them cancels whichever earlier Rx request is still pending.
 * Outcomes reach the view as LoginViewEvent values pushed through a relay, except username
 * availability, which is held in LiveData. Login runs instead in viewModelScope and is not tracked
 * by the shared disposable.
 */
package com.zalsanex.zalsanex.ui.activities.user

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.jakewharton.rxrelay2.PublishRelay
import com.zalsanex.api.AuthApi
import com.zalsanex.api.MeApi
import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.ForgottenPasswordRequest
import com.zalsanex.api.model.Member
import com.zalsanex.api.model.MemberAccount
import com.zalsanex.api.model.RegisterRequest
import com.zalsanex.api.model.UsernameCheckResponse
import com.zalsanex.api.support.APIException
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.helpers.TrackEvent
import com.zalsanex.zalsanex.services.CurrentMemberManager

import io.ktor.client.statement.bodyAsText
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.rxSingle

import org.apache.commons.lang3.StringUtils
import org.json.JSONException
import org.json.JSONObject

class LoginViewModel : ViewModel() {
    /**
     * One slot shared by checkUsername, join, loadMember and resetPassword; each disposes the
     * previous value before assigning, so at most one of those subscriptions is live and a late
     * reply from a superseded request is dropped.
     */
    private var currentRequestObservable: Disposable? = null

    /**
     * Holds the latest availability result; LiveData keeps it across view recreation and hands it
     * to new observers.
     */
    private val _usernameValid = MutableLiveData<UsernameCheckResponse.Result>()
    val isUsernameValid: LiveData<UsernameCheckResponse.Result> = _usernameValid;

    /**
     * PublishRelay replays nothing, so events accepted while no view is subscribed are lost; it
     * never terminates, so failures are delivered as ordinary events rather than Rx errors.
     */
    internal val _viewEvents = PublishRelay.create<LoginViewEvent>()
    val viewEvents: Observable<LoginViewEvent> = this._viewEvents;

    companion object {
        private const val TAG = "🔐 VM"
    }

    /**
     * Each call cancels the previous check, and any other pending Rx request, so quick successive
     * calls yield only the result for the latest username.
     */
    fun checkUsername(username: String) {
        currentRequestObservable?.dispose()
        currentRequestObservable = rxSingle {
            // On a failed Result the system status check runs first; rethrowing then turns the
            // failure into onError of the Single.
            val status = ZalsanexAPIManager.shared().authAPI.checkUsername(username).getOrElse {
                SystemStatusManager.checkStatus()
                throw it
            }
            when (status) {
                is AuthApi.CheckUsernameResponseStatus._200 -> status.value
            }
        }
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response != null) {
                    _usernameValid.value = response.result
                } else {
                    // A null body is treated as available. Failures are only logged, so
                    // isUsernameValid keeps its previous value.
                    _usernameValid.value = UsernameCheckResponse.Result.Available
                }
            }, { e ->
                Log.d(TAG, "Username check failed: $e")
            })
    }

    /**
     * Emits LoginRequestStarted before the request is built; afterwards exactly one JoinSucceeded
     * or LoginFailed follows, unless another request disposes this one first, in which case
     * neither arrives.
     */
    fun join(email: String, username: String, password: String, captchaResponse: String) {
        this._viewEvents.accept(LoginRequestStarted())
        currentRequestObservable?.dispose()
        val registerRequest = RegisterRequest(
            username,
            password,
            email,
            captchaResponse,
            true
        )
        currentRequestObservable =
            rxSingle {
                val status = ZalsanexAPIManager.shared().membersAPI.register(registerRequest).getOrElse {
                    SystemStatusManager.checkStatus()
                    throw it
                }
                // A 400 becomes CommonThrowable.BadRequest carrying the response body, which lands
                // in onError below.
                when (status) {
                    is MembersApi.RegisterResponseStatus._201 -> status.value
                    is MembersApi.RegisterResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
                }
            }
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<Member>() {
                    override fun onNext(t: Member) {
                        // Sign-up is tracked only after the server returned the created member.
                        TrackEvent.SignUp.log()
                        _viewEvents.accept(JoinSucceeded(t))
                    }

                    override fun onError(e: Throwable) {
                        // Every failure, including BadRequest and transport errors, becomes one
                        // LoginFailed built from the generic text and the throwable via withError.
                        _viewEvents.accept(LoginFailed("Something went wrong".withError(e)))
                    }

                    override fun onComplete() {
                    }
                })
    }

    fun loadMember() {
        currentRequestObservable?.dispose()
        currentRequestObservable = rxSingle {
            val status = ZalsanexAPIManager.shared().meAPI.whoAmI().getOrElse {
                SystemStatusManager.checkStatus()
                throw it
            }
            when (status) {
                is MeApi.WhoAmIResponseStatus._200 -> status.value
            }
        }
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<MemberAccount>() {
                override fun onNext(response: MemberAccount) {
                    // The member is stored via CurrentMemberManager before MemberLoadSucceeded is
                    // emitted, so a view reacting to the event can already read it.
                    CurrentMemberManager.signIn(response)
                    _viewEvents.accept(MemberLoadSucceeded())
                }

                override fun onError(e: Throwable) {
                    val message =
                        StringUtils.defaultString(e.localizedMessage, "Couldn't load user data")
                    this@LoginViewModel._viewEvents.accept(MemberLoadFailed(message))
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Not tied to the shared disposable; the coroutine ends only on completion or when
     * viewModelScope is cancelled on clear. twoFACode is null on a first attempt; TwoFARequired
     * hands back username and password, which a second call can pass along with the code.
     */
    fun login(username: String, password: String, twoFACode: String? = null) {
        this._viewEvents.accept(LoginRequestStarted())

        viewModelScope.launch {
            val api = ZalsanexAPIManager.shared()
            val result = api.authenticate(username, password, twoFACode)

            // authenticate returns a Result; a null exception means success and emits
            // LoginSucceeded.
            val exception = result.exceptionOrNull()
            if (exception == null) {
                this@LoginViewModel._viewEvents.accept(LoginSucceeded())
            } else if (exception is APIException.AuthenticationFailed) {
                // bodyAsText is a suspending read of the Ktor response body, allowed here because
                // it runs inside the coroutine.
                val errorString = exception.response.bodyAsText()

                try {
                    Log.d(TAG, "Error string: $errorString")
                    val json = JSONObject(errorString)

                    // A JSON body without an error key ends the coroutine with no further event,
                    // so the view receives only the earlier LoginRequestStarted.
                    if (!json.has("error")) {
                        return@launch
                    }

                    val error = json.getString("error")
                    // Example: {"error":"2fa_required"} emits TwoFARequired;
                    // {"error":"other","error_description":"Bad credentials"} emits
                    // LoginFailed("Bad credentials"); {"error":"other"} emits the fallback text.
                    if (error == "2fa_required") {
                        Log.d(TAG, "2fa error, firing two fa required event")
                        // two fa code required for this user
                        this@LoginViewModel._viewEvents.accept(
                            TwoFARequired(
                                username, password
                            )
                        )
                    } else {
                        // basic auth error, try to get the error description from json, and use it as an error message
                        Log.d(TAG, "other error: $exception")
                        this@LoginViewModel._viewEvents.accept(
                            LoginFailed(
                                if (json.has("error_description")) json.getString("error_description")
                                else "Incorrect username or password (assumed)"
                            )
                        )
                    }
                } catch (ex: JSONException) {
                    // Bodies that are not a JSON object, such as plain text, fail parsing here and
                    // get a generic retry message.
                    Log.d(TAG, "json exception occurred: $ex")
                    this@LoginViewModel._viewEvents.accept(LoginFailed("Error occurred while logging in. Please try again."))
                }
            } else {
                // Failures other than AuthenticationFailed, such as network errors, use the
                // generic message combined via withError.
                this@LoginViewModel._viewEvents.accept(LoginFailed("Something went wrong".withError(exception)))
            }
        }
    }

    /**
     * Disposes the outstanding Rx request so no callback touches the relay or LiveData after the
     * ViewModel is gone; viewModelScope cancels a running login separately.
     */
    override fun onCleared() {
        currentRequestObservable?.dispose()
        currentRequestObservable = null
        super.onCleared()
    }

    /**
     * Emits LoginRequestStarted, then replaces any pending Rx request.
     */
    fun resetPassword(username: String) {
        this._viewEvents.accept(LoginRequestStarted())
        currentRequestObservable?.dispose()
        val forgottenPasswordRequest = ForgottenPasswordRequest(username)
        currentRequestObservable = rxSingle {
            val status = ZalsanexAPIManager.shared().authAPI.forgottenPasswordRequest(forgottenPasswordRequest).getOrElse {
                SystemStatusManager.checkStatus()
                throw it
            }
            when (status) {
                // _204 and _429 are matched without is, so they are singleton objects; only _204
                // is returned as a value, while _400 and _429 become throwables handled in the
                // error callback.
                AuthApi.ForgottenPasswordRequestResponseStatus._204 -> status
                is AuthApi.ForgottenPasswordRequestResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
                AuthApi.ForgottenPasswordRequestResponseStatus._429 -> throw CommonThrowable.TooManyRequests()
            }
        }
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ responseStatus ->
                when (responseStatus) {
                    // A successful request emits ResetSucceeded.
                    AuthApi.ForgottenPasswordRequestResponseStatus._204 -> this@LoginViewModel._viewEvents.accept(ResetSucceeded())
                    AuthApi.ForgottenPasswordRequestResponseStatus._429 -> this@LoginViewModel._viewEvents.accept(
                        ResetTooManyTimes()
                    )

                    else -> this@LoginViewModel._viewEvents.accept(LoginFailed("Something went wrong. Try again later"))
                }
            }, { e ->
                if (e is CommonThrowable.TooManyRequests) {
                    // TooManyRequests maps to ResetTooManyTimes; BadRequest and transport failures
                    // fall to the generic message.
                    this@LoginViewModel._viewEvents.accept(ResetTooManyTimes())
                } else {
                    this@LoginViewModel._viewEvents.accept(LoginFailed("Something went wrong. Try again later"))
                }
            })
    }
}
