package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.widget.TextView
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.rx_bus_events.BuyTermDone
import io.reactivex.functions.Consumer

/**
 * On each BuyTermDone event, relabels btnJoin and swaps its click handler so it closes this
 * activity.
 */
internal class SubscribeBuyTermDoneConsumer<T>(private val activity: TermDetailsActivity) : Consumer<BuyTermDone> {
    override fun accept(msg: BuyTermDone) {
        val btn = activity.findViewById<TextView>(R.id.btnJoin)
        btn.text = "进入课堂"
        // The new listener replaces whatever click behavior btnJoin had before.
        activity.findViewById<TextView>(R.id.btnJoin).setOnClickListener {
            // RESULT_OK reaches the caller only if it started this activity for a result.
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}
