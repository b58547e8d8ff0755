package com.braroro.magicpotato.extension.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * A list field that is not a JSON array (e.g. "" or {}) reads as an empty list.
 */
class ListDefaultNullAdapter : JsonDeserializer<ArrayList<*>> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ArrayList<*> {
        if (!json.isJsonArray) return ArrayList<Any>()
        val itemType = (typeOfT as? ParameterizedType)?.actualTypeArguments?.get(0) ?: Any::class.java
        return json.asJsonArray.mapTo(ArrayList()) { context.deserialize<Any>(it, itemType) }
    }
}
