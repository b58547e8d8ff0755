package com.braroro.magicpotato.mvp.model.rx_bus_events

import com.braroro.magicpotato.mvp.model.exercise.ExeRecordBean

//再次测评
data class AgainExe(
    val exeRecordBean: ExeRecordBean
)
