/*
 * Response wrapper whose content, null by default, lists all provinces.
 */
package com.braroro.magicpotato.mvp.model.system

data class ProvincesListBean(var code:Int = 0,var msg:String? = null,var content:List<ProvinceBean>? = null)
