/*
 * Builds and shows modal prompt dialogs from one layout with a message and up to two buttons. The
 * named factories only pick a builder, a type value and a pair of sureBtn and cancleBtn codes,
 * then return the dialog already shown. Each builder sets the message, shows a button only when
 * its text is non-null, makes each visible button dismiss the dialog on tap, and blocks dismissal
 * by outside touches.
 */
package com.braroro.magicpotato.extension;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.braroro.magicpotato.R;

public class DialogUtils {
    /**
     * Type values passed by the factories; creatOneSureOKDialogLeft passes 3 directly instead.
     */
    private static int TYPE_ASK = 1;
    private static int TYPE_OK = 0;
   
    /**
     * 2按钮询问
     * 
     * @param mContext
     * @param content 信息描述
     * @param btnText1 第一个按钮显示内容
     * @param btnText2 第二个按钮显示内容
     * @return
     */
    public static MyDialog creatOneOKTwoCancleAskDialog(final Context mContext, String content,
            String btnText1, String btnText2) {
        // sureBtn 1 is tested in the first button's listener and cancleBtn 2 in the second's,
        // which puts the confirm slot on the first button.
        return creatDialog(mContext,TYPE_ASK,content,btnText1,btnText2,1,2);
    }

    
    public static MyDialog creatOneCTwoSureAskDialog(final Context mContext, String content,
            String btnText1, String btnText2) {
        // The codes are swapped from the method above: the first button tests cancleBtn 1 and the
        // second tests sureBtn 2, which puts confirm on the second button.
        return creatDialog(mContext,TYPE_ASK,content,btnText1,btnText2,2,1);
    }
    
    public static MyDialog createPermissionDialog(final Context mContext, String content,
            String btnText1, String btnText2) {
        // The permission prompt has its own codes: the first button's listener tests cancleBtn 9
        // and the second's tests sureBtn 10.
        return creatDialog(mContext,TYPE_ASK,content,btnText1,btnText2,10,9);
    }
    
    /**
     * 2按钮ok
     * @param mContext
     * @param content
     * @param btnText1
     * @param btnText2
     */
    public static MyDialog  creatOneOKTwoCancleOKDialog(final Context mContext, String content,
            String btnText1, String btnText2) {
        // Same codes as creatOneOKTwoCancleAskDialog; only the type value differs.
        return creatDialog(mContext,TYPE_OK,content,btnText1,btnText2,1,2);
    }
    
    public static MyDialog creatOneCTwoSureOKDialog(final Context mContext, String content,
            String btnText1, String btnText2) {
        // The first button tests cancleBtn 3 and the second tests sureBtn 4.
        return creatDialog(mContext,TYPE_OK,content,btnText1,btnText2,4,3);
    }
    
    public static MyDialog creatOneCThreeSureOKDialog(final Context mContext, String content,
            String btnText1, String btnText2) {
        // Same type and codes as creatOneCTwoSureOKDialog, but built by the seven-argument
        // creatDialogInfo.
        return creatDialogInfo(mContext,TYPE_OK,content,btnText1,btnText2,4,3);
    }
    
    public static MyDialog creatOneSureOKDialog(final Context mContext, String content,
            String btnText1) {
        // A single centred button whose listener tests sureBtn 5.
        return creatDialogInfo(mContext,TYPE_OK,content,btnText1,5);
    }
    
    public static MyDialog creatOneSureOKDialogLeft(final Context mContext, String content,
            String btnText1) {
        // Passes type 3 so the single-button builder left-aligns the message.
        return creatDialogInfo(mContext,3,content,btnText1,5);
    }
    
    public static MyDialog creatDialog(final Context mContext, int tpye,String content,
            String btnText1, String btnText2, final int sureBtn,final int cancleBtn) {
        // Each call builds a fresh dialog in the CWWinDialog style. Views are looked up through
        // its window, so setContentView must come before any findViewById.
        final MyDialog mdg = new MyDialog(mContext, R.style.CWWinDialog);
        mdg.setContentView(R.layout.dialog_ask_layout);
        TextView _dialogContent = (TextView) mdg.getWindow().findViewById(R.id.message);
        _dialogContent.setText(content);
        TextView _dialogBtn1 = (TextView) mdg.getWindow().findViewById(R.id.tv_btn1);
        // A null label hides the button with GONE and attaches no listener, so the dialog can run
        // with one button or none.
        if (btnText1 != null) {
            _dialogBtn1.setVisibility(View.VISIBLE);
            _dialogBtn1.setText(btnText1);
            _dialogBtn1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissal happens first, before any code branch runs.
                    mdg.dismiss();
                    // 确定
                    if(sureBtn == 1){
                        
                    }
                    
                    if(cancleBtn == 1){
                        
                    }
                    
                    if(cancleBtn == 3){
                       
                    }
                    
                    if(cancleBtn == 9){

                    }
                }
            });
        } else {
            _dialogBtn1.setVisibility(View.GONE);
        }
        
        TextView _dialogBtn2 = (TextView) mdg.getWindow().findViewById(R.id.tv_btn2);
        if (btnText2 != null) {
            _dialogBtn2.setVisibility(View.VISIBLE);
            _dialogBtn2.setText(btnText2);
            _dialogBtn2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mdg.dismiss();
                    if(sureBtn == 2){
                        
                    }
                    
                    if(sureBtn == 4){
                       
                    }
                    
                    if(sureBtn == 10){

                    }
                    
                    if(cancleBtn == 2){
                        
                    }
                }
            });
        } else {
            _dialogBtn2.setVisibility(View.GONE);
        }
        // Taps outside the dialog do not close it, so it closes through its buttons or the
        // caller's reference.
        mdg.setCanceledOnTouchOutside(false);
        // Shown before it is returned, so callers get a visible dialog and can keep the reference
        // to dismiss it themselves.
        mdg.show();
        return mdg;
    }
    
    public static MyDialog creatDialogInfo(final Context mContext, int tpye,String content,
            String btnText1, String btnText2, final int sureBtn,final int cancleBtn) {
        // Same construction, visibility and dismissal rules as creatDialog; the listeners test a
        // smaller set of codes.
        final MyDialog mdg = new MyDialog(mContext, R.style.CWWinDialog);
        mdg.setContentView(R.layout.dialog_ask_layout);
        TextView _dialogContent = (TextView) mdg.getWindow().findViewById(R.id.message);
        _dialogContent.setText(content);
        TextView _dialogBtn1 = (TextView) mdg.getWindow().findViewById(R.id.tv_btn1);
        if (btnText1 != null) {
            _dialogBtn1.setVisibility(View.VISIBLE);
            _dialogBtn1.setText(btnText1);
            _dialogBtn1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mdg.dismiss();
                    // 确定
                    if(sureBtn == 1){
                        
                    }
                    
                    if(cancleBtn == 1){
                        
                    }
                    
                    if(cancleBtn == 3){
                       
                    }
                    
                }
            });
        } else {
            _dialogBtn1.setVisibility(View.GONE);
        }
        
        TextView _dialogBtn2 = (TextView) mdg.getWindow().findViewById(R.id.tv_btn2);
        if (btnText2 != null) {
            _dialogBtn2.setVisibility(View.VISIBLE);
            _dialogBtn2.setText(btnText2);
            _dialogBtn2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mdg.dismiss();
                    if(sureBtn == 2){
                        
                    }
                    
                    if(sureBtn == 4){
                       
                    }
                    
                    if(cancleBtn == 2){
                        
                    }
                }
            });
        } else {
            _dialogBtn2.setVisibility(View.GONE);
        }
        mdg.setCanceledOnTouchOutside(false);
        mdg.show();
        return mdg;
    }
    
    public static MyDialog creatDialogInfo(final Context mContext, int type,String content,
            String btnText1, final int sureBtn) {
        final MyDialog mdg = new MyDialog(mContext, R.style.CWWinDialog);
        mdg.setContentView(R.layout.dialog_ask_layout);
        TextView _dialogContent = (TextView) mdg.getWindow().findViewById(R.id.message);
        // Type 3 gives left-aligned text; every other value centres it.
        if(type == 3){
            _dialogContent.setGravity(Gravity.LEFT);
        }else{
            _dialogContent.setGravity(Gravity.CENTER);
        }
        _dialogContent.setText(content);
        TextView _dialogBtn1 = (TextView) mdg.getWindow().findViewById(R.id.tv_btn1);
        if (btnText1 != null) {
            _dialogBtn1.setVisibility(View.VISIBLE);
            _dialogBtn1.setText(btnText1);
            _dialogBtn1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mdg.dismiss();
                    // 确定
                    if(sureBtn == 5){
                        
                    }
                }
            });
        } else {
            _dialogBtn1.setVisibility(View.GONE);
        }
        
        // The divider and the second button are always hidden, leaving at most the first button.
        View v_line = (View) mdg.getWindow().findViewById(R.id.v_line);
        v_line.setVisibility(View.GONE);
        
        TextView _dialogBtn2 = (TextView) mdg.getWindow().findViewById(R.id.tv_btn2);
        _dialogBtn2.setVisibility(View.GONE);
        mdg.setCanceledOnTouchOutside(false);
        mdg.show();
        return mdg;
    }
}
