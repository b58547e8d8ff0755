package com.braroro.magicpotato.extension

object Constants {
    /** OrderBean.status */
    const val TYPE_ORDER_CANCLE = -1
    const val TYPE_ORDER_NOTPAY = 0
    const val TYPE_ORDER_PAYED = 1
    const val TYPE_ORDER_SEND = 2
    const val TYPE_ORDER_FINISH = 3

    /** updateOrder action: claim the gift to addressId / confirm receipt (the order becomes TYPE_ORDER_FINISH) */
    const val TYPE_ORDER_GETGIFT = 1
    const val TYPE_ORDER_SURE = 3

    /** GroupMemberBean.action in the class member log */
    const val TYPE_MEMBER_ADD = 1
    const val TYPE_MEMBER_CHANGE = 2
    const val TYPE_MEMBER_QUIT = 3
}
