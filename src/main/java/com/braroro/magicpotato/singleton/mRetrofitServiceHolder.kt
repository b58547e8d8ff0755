/*
 * Builds one RetrofitService from RetrofitClient.retrofit when the object is first used and gives
 * every caller that same instance.
 */
package com.braroro.magicpotato.singleton

import com.braroro.magicpotato.network.retrofit.RetrofitClient
import com.braroro.magicpotato.network.retrofit.RetrofitService

object mRetrofitServiceHolder {
    val mRetrofitService: RetrofitService =
            RetrofitClient.retrofit.create(RetrofitService::class.java)
}
