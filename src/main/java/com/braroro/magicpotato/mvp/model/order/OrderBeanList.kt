/*
 * Wraps a list of orders with a response code and message.
 */
package com.braroro.magicpotato.mvp.model.order

data class OrderBeanList(
    var code:String?=null,
    var msg:String?=null,
    var content:List<OrderBean>?=null)
