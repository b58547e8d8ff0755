/*
 * Response wrapper with a status code, message and optional settings content.
 */
package com.braroro.magicpotato.mvp.model.system

data class Options(var code:Int = 0,var msg:String? = null,var content: OptionsContentBean? = null)
