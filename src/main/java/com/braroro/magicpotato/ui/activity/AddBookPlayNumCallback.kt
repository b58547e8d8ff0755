/*
 * Receives the outcome of a Retrofit call that returns a SimpleResponse and does nothing with it,
 * whether the call fails or succeeds.
 */
package com.braroro.magicpotato.ui.activity

import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddBookPlayNumCallback : Callback<SimpleResponse> {
    override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {

    }

    override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {

    }
}
