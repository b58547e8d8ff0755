/*
 * Callbacks for the list of joined terms, reusing TermBeanList, or the failure Throwable.
 */
package com.braroro.magicpotato.mvp.view.study

import com.braroro.magicpotato.mvp.model.term.TermBeanList

interface TermListJoinView {
    /** 获取参与列表成功 */
    fun getTermJoinListSuccessful(response: TermBeanList)
    /** 网络失败 */
    fun showNetworkErrorTermJoinList(e: Throwable)
}
