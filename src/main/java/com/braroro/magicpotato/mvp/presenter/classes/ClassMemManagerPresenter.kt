/*
 * Lists and removes members of a group. getMembers reads GroupMemberBean rows with com.orm Select
 * queries. deleteMembers asks the server to remove members, and only after the server replies does
 * deleteMembersLocal delete the same rows locally and tell the view. Database work runs on a new
 * thread, view callbacks run on the main thread, and every subscription goes into the inherited
 * mCompositeDisposable.
 */
package com.braroro.magicpotato.mvp.presenter.classes

import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.presenter.base.BasePresenter
import com.braroro.magicpotato.mvp.record.GroupMemberBean
import com.braroro.magicpotato.mvp.view.classes.ClassMemManagerView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

import com.orm.query.Condition
import com.orm.query.Select

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ClassMemManagerPresenter(val classMemMangerView: ClassMemManagerView) : BasePresenter() {
    fun getMembers(groupId: String, name: String?){
        // Reads the group's members from the local database, filtered by name when one is given
        val membersQuery = Observable.create<List<GroupMemberBean>> {
            var data = mutableListOf<GroupMemberBean>()
            // A null, empty or blank name returns every member of the group. Otherwise the name is
            // matched as a substring: "an" becomes the pattern %an% and matches any name that
            // contains "an".
            if (name.isNullOrBlank()) {
                data = Select.from(GroupMemberBean::class.java).where(Condition.prop("groupId").eq(groupId)).list() as ArrayList<GroupMemberBean>
            } else {
                data = Select.from(GroupMemberBean::class.java).where(Condition.prop("groupId").eq(groupId), Condition.prop("name").like("%$name%")).list() as ArrayList<GroupMemberBean>
            }
            // The list is emitted once, so an empty group reaches the view as an empty list.
            it.onNext(data)
        }
        val membersObserver = object : Observer<List<GroupMemberBean>> {
            override fun onNext(members: List<GroupMemberBean>) {
                classMemMangerView.getMembersSuccessful(members)
            }
            override fun onError(e: Throwable) {}

            // The subscription is added here because subscribe(Observer) returns nothing that
            // could be added later.
            override fun onSubscribe(d: Disposable) {
                mCompositeDisposable.add(d)
            }
            override fun onComplete() {}
        }
        membersQuery
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(membersObserver)
    }
    /**
     * mids is sent to quitClass unchanged and then reused by deleteMembersLocal, so it must be in
     * the comma-separated form that method splits, for example "m1,m2".
     */
    fun deleteMembers(authentication: String, id: String, mids: String){
        val disposable1 = mRetrofitServiceHolder.mRetrofitService
                .quitClass(authentication, id, mids)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<SimpleResponse>(){
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        classMemMangerView.showNetworkErrorDelMember(e)
                    }

                    override fun onNext(response: SimpleResponse) {
                        // Local rows are deleted only after the server replies. If the request
                        // fails, the local data stays as it was and only the error callback runs.
                        deleteMembersLocal(id, mids)
                    }
                })
        mCompositeDisposable.add(disposable1)
    }

    fun deleteMembersLocal(groupId: String, mids: String){
        // mids is a comma-separated list of member ids
        val deleteQuery = Observable.create<String> {
            val ids = mids.split(",")
            // split does not trim, so a space after a comma becomes part of the id. Ids with no
            // matching row are skipped: for "m1,m9" where only m1 exists, one row is deleted and
            // the view is still told the delete succeeded.
            ids.forEach { mid ->
                Select.from(GroupMemberBean::class.java).where(Condition.prop("groupId").eq(groupId), Condition.prop("mid").eq(mid)).first()?.delete()
            }
            it.onNext("")
        }
        val deleteObserver = object : Observer<String> {
            override fun onNext(s: String) {
                classMemMangerView.delMemberSuccessful()
            }
            override fun onError(e: Throwable) {
                classMemMangerView.showNetworkErrorDelMember(e)
            }

            override fun onSubscribe(d: Disposable) {
                mCompositeDisposable.add(d)
            }
            override fun onComplete() {}
        }
        deleteQuery
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deleteObserver)
    }
}
