/*
 * Describes one kid record with nine non-null, read-only string properties and no defaults, so
 * every value must be supplied at construction.
 */
package com.braroro.magicpotato.mvp.model.user

data class KidBean(val img: String,
                   val id: String,
                   val mid: String,
                   val name: String,
                   val sex: String,
                   val birthday: String,
                   val age: String,
                   val imgRelativePath: String,
                   val imgAbsolutePath: String

)
