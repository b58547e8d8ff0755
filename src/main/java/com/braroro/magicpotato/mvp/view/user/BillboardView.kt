/*
 * Paged ranking list callbacks, with one success/failure pair for the initial load and one for
 * each further page of BillBoardList.
 */
package com.braroro.magicpotato.mvp.view.user

import com.braroro.magicpotato.mvp.model.user.billboard.BillBoardList

interface BillboardView {
    /** 获取榜单列表 成功 */
    fun getBillboardSuccessful(response: BillBoardList)
    /** 网络失败 */
    fun showNetworkErrorBillboard(e: Throwable)

    /** 获取更多 榜单列表 */
    fun getMoreBillboardSuccessful(response: BillBoardList)
    /** 网络失败 */
    fun showNetworkErrorMoreBillboard(e: Throwable)

}
