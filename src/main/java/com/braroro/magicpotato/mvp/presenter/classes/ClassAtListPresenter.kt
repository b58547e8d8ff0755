/*
 * Reads class members from the local database for display, removes members from a class on the
 * server, and then mirrors that removal in the local table. getMembers and deleteMembersLocal run
 * their queries on new background threads and deliver results to the view on the main thread.
 * deleteMembers calls deleteMembersLocal only after the server emits a response. The signed-in
 * user's id from mLoginStatus is left out of both member queries, so userInfo must be set before
 * getMembers runs.
 */
package com.braroro.magicpotato.mvp.presenter.classes

import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.presenter.base.BasePresenter
import com.braroro.magicpotato.mvp.record.GroupMemberBean
import com.braroro.magicpotato.mvp.view.classes.ClassAtListView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.singleton.mLoginStatus
import com.orm.query.Condition
import com.orm.query.Select
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ClassAtListPresenter(val classAtListView: ClassAtListView) : BasePresenter() {

    /**
     * A null or blank name lists every member of groupId except the current user and rows whose
     * name is empty. Otherwise it lists members whose name contains name anywhere, e.g. "li"
     * matches "Alice".
     */
    fun getMembers(groupId: String, name: String?) {
        val observable = Observable.create<ArrayList<GroupMemberBean>> {
            var list: ArrayList<GroupMemberBean> = arrayListOf()
            if (name.isNullOrBlank()) {
                list = Select.from(GroupMemberBean::class.java)
                        .where(Condition.prop("groupId").eq(groupId),
                                Condition.prop("mid").notEq(mLoginStatus.userInfo!!.id),
                                Condition.prop("name").notEq("")).list() as ArrayList<GroupMemberBean>
            } else {
                list = Select.from(GroupMemberBean::class.java)
                        .where(Condition.prop("groupId").eq(groupId),
                                Condition.prop("name").like("%${name}%"),
                                Condition.prop("mid").notEq(mLoginStatus.userInfo!!.id)).list() as ArrayList<GroupMemberBean>
            }

            it.onNext(list)
        }

        val observer = object : Observer<List<GroupMemberBean>> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                // The subscription is registered from onSubscribe because subscribe(observer)
                // returns nothing that could be stored.
                mCompositeDisposable.add(d)
            }

            override fun onNext(s: List<GroupMemberBean>) {
                classAtListView.getMembersSuccessful(s)
            }

            override fun onError(e: Throwable) {

            }
        }

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    fun deleteMembers(authentication: String, id: String, mids: String) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.quitClass(authentication, id, mids)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<SimpleResponse>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        classAtListView.showNetworkErrorDelMember(e)
                    }

                    override fun onNext(response: SimpleResponse) {
                        // Local rows are removed only after the server emits a response, and id is
                        // reused as the group id for the local lookup.
                        deleteMembersLocal(id, mids)
                    }
                })
        mCompositeDisposable.add(disposable)
    }

    fun deleteMembersLocal(groupId: String, mids: String) {
        val observable = Observable.create<String> {
            // mids is a comma-separated list of member ids. For example, "7,9" looks up and
            // deletes the row with mid 7 and then the row with mid 9 in groupId, with one query
            // per id.
            val ids = mids.split(",")
            ids.forEach {
                val member = Select.from(GroupMemberBean::class.java)
                        .where(Condition.prop("groupId").eq(groupId),
                                Condition.prop("mid").eq(it)).first()
                member.delete()
            }
            // The emitted value carries no data; it only tells the observer to call
            // delMemberSuccessful once every delete has run.
            it.onNext("")
        }
        val observer = object : Observer<String> {
            override fun onComplete() {
            }

            override fun onNext(t: String) {
                classAtListView.delMemberSuccessful()
            }

            override fun onError(e: Throwable) {
            }

            override fun onSubscribe(d: Disposable) {
            }
        }

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
