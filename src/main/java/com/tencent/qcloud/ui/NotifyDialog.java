/*
 * A DialogFragment that shows a message with one "确定" button. The message is read from the
 * arguments that show sets, and the click listener is held in a field.
 */
package com.tencent.qcloud.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A message with one confirm button.
 */
public class NotifyDialog extends DialogFragment {

    private static final String TAG = "NotifyDialog";
    private static final String MESSAGE = "message";
    private DialogInterface.OnClickListener listener;

    /** The message goes into the arguments, so a dialog the framework recreates still shows it. */
    public void show(String msg, FragmentManager manager, DialogInterface.OnClickListener listener) {
        Bundle arguments = new Bundle();
        arguments.putString(MESSAGE, msg);
        setArguments(arguments);
        // The listener lives only in this field, not in the arguments; after the framework
        // recreates the dialog it is null and the button just dismisses.
        this.listener = listener;
        // The fixed tag names this fragment in the manager.
        show(manager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString(MESSAGE))
                .setPositiveButton("确定", listener)
                .create();
    }
}
