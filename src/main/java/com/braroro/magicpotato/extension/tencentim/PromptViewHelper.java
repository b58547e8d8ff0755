/*
 * Shows long-press popup menus for views of one activity. addPrompt sets a view's long-press
 * listener. On a long press, the ChatPromptViewManager inflates the menu with an internal
 * listener, the menu is measured, the manager places it relative to the anchor, and it appears in
 * a focusable PopupWindow. A click on a menu item closes the window, then passes the position to
 * the listener from setOnItemClickListener, if one is set. setPromptViewManager must be called
 * before the first long press.
 */
package com.braroro.magicpotato.extension.tencentim;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Opens a prompt menu (made by a ChatPromptViewManager) on a long press of a view, and reports the
 * clicked item.
 */
public class PromptViewHelper {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Activity activity;
    private ChatPromptViewManager promptViewManager;
    private OnItemClickListener onItemClickListener;
    private PopupWindow popupWindow;

    public PromptViewHelper(Activity activity) {
        this.activity = activity;
    }

    public void setPromptViewManager(ChatPromptViewManager promptViewManager) {
        this.promptViewManager = promptViewManager;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void addPrompt(final View anchor) {
        anchor.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                show(anchor);
                // Returning true consumes the press, so no click follows it.
                return true;
            }
        });
    }

    private void show(View anchor) {
        View view = promptViewManager.inflateView(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // This is the window created later in the same show call; an item click can only
                // happen once it is shown.
                popupWindow.dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        // The manager's placement uses the popup's measured size, which is zero until measured.
        // UNSPECIFIED lets the popup take its natural size.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] xy = promptViewManager.calculate(anchor, view);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background, together with outside touches, lets a tap outside the menu
        // close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xy[0], xy[1]);
    }
}
