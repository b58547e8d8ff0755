/*
 * Carries the same address fields as AddressBean, but every field, including the ids and the
 * default flag, is a nullable String.
 */
package com.braroro.magicpotato.mvp.model.order

/**
 * Unlike AddressBean, it does not implement Serializable.
 */
data class OrderAddressBean(
	var id: String? = null,
	var mid: String? = null,
	var stateId: String? = null,
	var state: String? = null,
	var cityId: String? = null,
	var city: String? = null,
	var townId: String? = null,
	var town: String? = null,
	var details: String? = null,
	var zipCode: String? = null,
	var linkman: String? = null,
	var phone: String? = null,
	var isDefault: String? = null
)
