package com.braroro.magicpotato

import android.os.Looper
import backend.StubServer
import com.braroro.magicpotato.mvp.model.system.ProvincesListBean
import com.braroro.magicpotato.mvp.presenter.system.ProvincesPresenter
import com.braroro.magicpotato.mvp.view.system.ProvincesView
import com.braroro.magicpotato.network.retrofit.RetrofitClient
import io.reactivex.disposables.CompositeDisposable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The network layer: RetrofitClient goes to the server named by magicpotato.api.url, a presenter gets its answer. */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private lateinit var url: String

    @Before
    fun startServer() {
        url = StubServer.start()
    }

    @Test
    fun presenterGetsProvincesFromTheServer() {
        assertEquals(url, RetrofitClient.retrofit.baseUrl().toString())
        var result: ProvincesListBean? = null
        ProvincesPresenter(CompositeDisposable(), object : ProvincesView {
            override fun getProvincesSuccessful(response: ProvincesListBean) {
                result = response
            }

            override fun showNetworkErrorProvinces(e: Throwable) = throw e
        }).getProvinces()
        for (i in 0 until 50) {
            if (result != null) break
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(result!!.content!!.isNotEmpty())
    }
}
