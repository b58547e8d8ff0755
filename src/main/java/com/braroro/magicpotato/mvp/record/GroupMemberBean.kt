package com.braroro.magicpotato.mvp.record

import com.orm.SugarRecord
import com.orm.dsl.Column
import java.io.Serializable

/**
 * SugarORM record of a class member. action is one of Constants.TYPE_MEMBER_*; letters is the index letter
 * (set by DbUtils).
 */
class GroupMemberBean : SugarRecord(), Serializable {
    var mid: String = ""
    var name: String? = null
    var noteName: String? = null
    var img: String? = null
    @field:Column(name = "groupId") // the queries name this column groupId
    var groupId: String = ""
    var action: Int = 0
    var letters: String? = null

    companion object {
        // SugarRecord's static find, reachable as GroupMemberBean.find from Kotlin
        fun <T> find(type: Class<T>, whereClause: String, vararg whereArgs: String): List<T> = SugarRecord.find(type, whereClause, *whereArgs)
    }
}
