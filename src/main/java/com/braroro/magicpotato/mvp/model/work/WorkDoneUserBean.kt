/*
 * Holds one user's homework progress: total assigned, finished and checked counts, plus creation
 * and update times.
 */
package com.braroro.magicpotato.mvp.model.work

data class WorkDoneUserBean(
    val id: String,
    val name: String,
    val noteName: String,
    val img: String,
    val total: Int, //总数
    val finish: Int, //完成的
    val check: Int, //批改的
    val createTime: String,
    val updateTime: String,
)
