package com.braroro.magicpotato.mvp.record

import com.orm.SugarRecord
import com.orm.dsl.Column

/**
 * SugarORM record: the time of the last member change read for one class (groupId) and user (mid).
 */
class GroupChangeBean : SugarRecord() {
    @field:Column(name = "groupId") // the queries name this column groupId
    var groupId: String = ""
    var mid: String = ""
    var createTime: String = ""

    companion object {
        // SugarRecord's static find, reachable as GroupChangeBean.find from Kotlin
        fun <T> find(type: Class<T>, whereClause: String, vararg whereArgs: String): List<T> = SugarRecord.find(type, whereClause, *whereArgs)
    }
}
