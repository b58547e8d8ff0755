/*
 * Wraps a code and message around an optional, mutable list of AddressBean records.
 */
package com.braroro.magicpotato.mvp.model.order

data class AddressListBean(
var code: String?=null,
var msg: String?=null,
var content: MutableList<AddressBean>?=null
    )
