package com.braroro.magicpotato.extension

import android.app.Dialog
import android.content.Context

/**
 * The dialog that DialogUtils fills with dialog_ask_layout.
 */
class MyDialog(context: Context, themeResId: Int) : Dialog(context, themeResId)
