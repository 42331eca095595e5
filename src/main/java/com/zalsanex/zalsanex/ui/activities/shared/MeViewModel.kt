/*
 * Exposes the current member and member account as LiveData for UI observers. init first fills
 * both from the values MeAPIClient already holds, then observeMe subscribes to the client's
 * observables. Work is subscribed on the io scheduler and delivered on the main thread, so setting
 * value directly is legal. Each subscription's Disposable is kept, so re-subscribing or onCleared
 * can dispose the old one.
 */
package com.zalsanex.zalsanex.ui.activities.shared

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalsanex.zalsanex.api.client.CurrentMember
import com.zalsanex.zalsanex.api.client.CurrentMemberAccount
import com.zalsanex.zalsanex.api.client.MeAPIClient
import com.zalsanex.zalsanex.api.client.Member
import com.zalsanex.zalsanex.api.client.MemberAccount
import com.zalsanex.zalsanex.api.client.SignedOut
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MeViewModel : ViewModel() {
    private var memberAccountObservable: Disposable? = null
    private var memberObservable: Disposable? = null

    private val _memberAccountData: MutableLiveData<CurrentMemberAccount> = MutableLiveData()
    val memberAccountData: LiveData<CurrentMemberAccount> = _memberAccountData

    private val _memberData: MutableLiveData<CurrentMember> = MutableLiveData()
    val memberData: LiveData<CurrentMember> = _memberData

    /**
     * If there is no cached member but a memberId is set, memberData stays unset until the
     * observable emits. With neither, it starts as SignedOut.
     */
    init {
        MeAPIClient.instance.member?.let {
            _memberData.value = Member(it)
        } ?: run {
            if (MeAPIClient.instance.memberId == null) {
                _memberData.value = SignedOut()
            }
        }

        _memberAccountData.value = MemberAccount(MeAPIClient.instance.memberAccount)
        observeMe()
    }

    private fun observeMe() {
        // Disposing first means a repeat call cannot leave an earlier subscription still writing
        // to the LiveData.
        memberAccountObservable?.dispose()
        memberAccountObservable =
            MeAPIClient.instance.currentMemberAccountObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    this._memberAccountData.value = it
                }

        memberObservable?.dispose()
        memberObservable =
            MeAPIClient.instance.currentMemberObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    this._memberData.value = it
                }
    }

    override fun onCleared() {
        memberObservable?.dispose()
        memberObservable = null
        memberAccountObservable?.dispose()
        memberAccountObservable = null
        super.onCleared()
    }
}
