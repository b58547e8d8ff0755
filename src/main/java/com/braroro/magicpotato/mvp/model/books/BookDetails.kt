/*
 * Holds a code, a message and one BookDetailsBean, plus four action constants numbered 1 to 4.
 */
package com.braroro.magicpotato.mvp.model.books

data class BookDetails(
    val code: String,
    val msg: String,
    val content: BookDetailsBean
) {
    companion object {
        val ACTION_READ = 1
        val ACTION_LISTEN = 2
        val ACTION_EXLAIN = 3
        val ACTION_NONE = 4
    }
}
