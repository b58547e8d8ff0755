/*
 * Top level of the region tree: one province whose children are cities.
 */
package com.braroro.magicpotato.mvp.model.system

data class ProvinceBean(var text:String? = null,//省名称
                var value:Int=0,    //省ID
                var isSelected:Boolean=false,//是否在之前选中
                var children:List<CityBean>? = null)
