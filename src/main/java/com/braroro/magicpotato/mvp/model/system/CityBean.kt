/*
 * One city in the province, city and town tree; children holds its towns.
 */
package com.braroro.magicpotato.mvp.model.system

data class CityBean(var text:String? = null, //城市名称
             var value:Int=0,       //城市ID
             var isSelected:Boolean=false,//是否在之前选中
             var children:List<TownBean>? = null)
