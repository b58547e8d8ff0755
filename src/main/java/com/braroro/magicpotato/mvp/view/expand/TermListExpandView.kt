/*
 * Callbacks receiving either a term list or the Throwable from a failed load.
 */
package com.braroro.magicpotato.mvp.view.expand

import com.braroro.magicpotato.mvp.model.term.TermBeanList

interface TermListExpandView {
    /** 获取列表成功 */
    fun getTermsSuccessful(response: TermBeanList)
    /** 网络失败 */
    fun showNetworkErrorTerms(e: Throwable)
}
