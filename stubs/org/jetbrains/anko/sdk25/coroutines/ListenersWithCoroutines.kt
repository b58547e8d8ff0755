// Stand-in for Anko 0.10 (org.jetbrains.anko.sdk25.coroutines): only the members the app calls.
package org.jetbrains.anko.sdk25.coroutines

import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

/** Each click runs the handler at once, on the clicking thread; an exception it throws is thrown from the click. */
fun View.onClick(handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v ->
        val click: suspend CoroutineScope.() -> Unit = { handler(v) }
        click.startCoroutine(ClickScope, ClickDone)
    }
}

private object ClickScope : CoroutineScope

private object ClickDone : Continuation<Unit> {
    override val context: CoroutineContext get() = EmptyCoroutineContext
    override fun resumeWith(result: Result<Unit>) = result.getOrThrow()
}
