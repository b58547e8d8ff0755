package com.braroro.magicpotato.extension.gson

import com.braroro.magicpotato.mvp.model.user.UserInfoContentBean
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * String fields of the user info that the server leaves out or sends as null read as "".
 */
class UserInfoContentBeanDefaultNullAdapter : JsonDeserializer<UserInfoContentBean> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): UserInfoContentBean {
        val obj = json.asJsonObject
        UserInfoContentBean::class.java.declaredFields
                .filter { it.type == String::class.java && (obj.get(it.name)?.isJsonNull ?: true) }
                .forEach { obj.addProperty(it.name, "") }
        return Gson().fromJson(obj, UserInfoContentBean::class.java)
    }
}
