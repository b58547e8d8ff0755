/*
 * Holds one address: three levels of region ids and names, street details, postal code, contact
 * and default flag.
 */
package com.braroro.magicpotato.mvp.model.order

import java.io.Serializable

/**
 * Only id is non-null and defaults to an empty string; every other field starts null.
 */
data class AddressBean(
    var id: String="",
    var mid: String?=null,
    var stateId: Int?=null,
    var state: String? =null,
    var cityId: Int? =null,
    var city: String? =null,
    var townId: Int?=null,
    var town: String? =null,
    var details: String? =null,
    var zipCode: String? =null,
    var linkman: String? =null,
    var phone: String? =null,
    var isDefault: Int?=null
):Serializable
