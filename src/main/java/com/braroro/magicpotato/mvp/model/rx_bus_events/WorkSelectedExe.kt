/*
 * Wraps one TrainBeanSimp, and its equality defers to TrainBeanSimp's own equals.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

import com.braroro.magicpotato.mvp.model.exercise.TrainBeanSimp

data class WorkSelectedExe(val train: TrainBeanSimp)
