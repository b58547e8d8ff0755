package com.braroro.magicpotato.singleton

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

/**
 * Event bus: post(event) reaches every current subscriber of toFlowable(event's class).
 */
object RxBus {
    private val bus = PublishProcessor.create<Any>().toSerialized()

    fun post(event: Any) {
        bus.onNext(event)
    }

    fun <T> toFlowable(eventType: Class<T>): Flowable<T> = bus.ofType(eventType)
}
