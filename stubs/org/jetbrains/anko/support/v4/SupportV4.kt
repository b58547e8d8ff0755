// Stand-in for Anko 0.10 (org.jetbrains.anko.support.v4): only the members the app calls.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.support.v4.app.Fragment
import android.widget.Toast
import org.jetbrains.anko.dip as contextDip
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast as contextToast

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)

inline fun <reified T : Activity> Fragment.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
        startActivityForResult(AnkoInternals.createIntent(requireActivity(), T::class.java, params), requestCode)

fun Fragment.toast(message: CharSequence): Toast = requireActivity().contextToast(message)

fun Fragment.dip(value: Int): Int = requireActivity().contextDip(value)
