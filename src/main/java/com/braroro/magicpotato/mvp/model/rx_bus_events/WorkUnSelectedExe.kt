/*
 * Wraps a TrainBeanSimp as a type distinct from WorkSelectedExe, so the two never compare equal.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

import com.braroro.magicpotato.mvp.model.exercise.TrainBeanSimp

data class WorkUnSelectedExe(val train: TrainBeanSimp)
