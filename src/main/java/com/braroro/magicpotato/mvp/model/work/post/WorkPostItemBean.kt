/*
 * Holds one post item: an entity id string and an integer type.
 */
package com.braroro.magicpotato.mvp.model.work.post

data class WorkPostItemBean (val entityId: String, val type: Int)
