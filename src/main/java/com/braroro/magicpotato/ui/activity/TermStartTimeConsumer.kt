/*
 * Reacts to a TermStartTime message by revealing the start-hint container in the given
 * TermDetailsJoinActivity, writing the message's start time into its text, and wiring the close
 * button to hide the container again.
 */
package com.braroro.magicpotato.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.rx_bus_events.TermStartTime
import com.zhy.android.percent.support.PercentLinearLayout

import io.reactivex.functions.Consumer

import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick

class TermStartTimeConsumer(private val activity: TermDetailsJoinActivity) : Consumer<TermStartTime>
{
  override fun accept(msg: TermStartTime)
  {
    activity.find<PercentLinearLayout>(R.id.containerStartHint).visibility = View.VISIBLE
    activity.find<TextView>(R.id.textStartTime).text = "${msg.startTime}日开课，请尽快加入"
    // Every message sets the click listener again, replacing the previous one; once closed, the
    // banner stays hidden until the next message.
    activity.find<ImageView>(R.id.btnCloseStartHint).onClick {
      activity.find<PercentLinearLayout>(R.id.containerStartHint).visibility = View.GONE

    }
  }

}
