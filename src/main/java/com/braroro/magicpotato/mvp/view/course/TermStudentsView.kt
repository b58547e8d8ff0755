/*
 * Receives a term's student list: a success and a network error callback for the first page, and
 * another pair for more pages.
 */
package com.braroro.magicpotato.mvp.view.course

import com.braroro.magicpotato.mvp.model.term.TermStudentBeanList

interface TermStudentsView {
    fun getTermStudentsSuccessful(response: TermStudentBeanList)

    fun showNetworkErrorTermStudents(e: Throwable)

    fun getMoreTermStudentsSuccessful(response: TermStudentBeanList)

    fun showNetworkErrorMoreTermStudents(e: Throwable)
}
