/*
 * Lets the user rename the class held in App.mClassBean. The screen loads the current name into
 * the edit field. On submit it checks that the text isn't blank and is at most 30 UTF-8 bytes,
 * then sends it through the presenter together with the bean's unchanged id, image and
 * introduction. The presenter answers through postClassInfoSuccessful or
 * showNetworkErrorClassEdit, and only success writes the name back into the shared bean.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.widget.Toast

import com.braroro.magicpotato.App
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.classes.ClassBeanWrap
import com.braroro.magicpotato.mvp.presenter.classes.ClassEditPresenter
import com.braroro.magicpotato.mvp.view.classes.ClassEditView
import com.braroro.magicpotato.singleton.mLoginStatus

import kotlinx.android.synthetic.main.activity_class_edit_name.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class ClassNameEditActivity : BaseActivity(), ClassEditView{
    private val mPresenter: ClassEditPresenter by lazy { ClassEditPresenter(this) }
    /**
     * Holds the submitted text, which the success callback later copies into the bean.
     */
    var name=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_edit_name)
        name = App.mClassBean!!.name
        editMessage.setText(name)
        // Places the cursor after the loaded name.
        editMessage.setSelection(name.length)
        init()
    }

    private fun init() {
        statusBarLightMode(this)
        btnBack.onClick { onBackPressed() }
        tvSubmit.onClick {
            name = editMessage.text.toString()
            if(name.trim().isNotBlank()&&name.trim()!="" ) {
                // The limit counts bytes, not characters: ten Chinese characters take 30 bytes and
                // pass, while eleven take 33 and are rejected.
                if(length(name)>30) {
                    val toast = Toast.makeText(this@ClassNameEditActivity, "班级名称过长", Toast.LENGTH_SHORT)
                    toast.show()
                    return@onClick
                }
                showProgressDialog()
                mPresenter.editClassInfo(mLoginStatus.token, App.mClassBean!!.id, App.mClassBean!!.img
                        ,name, App.mClassBean!!.introduction)
            }else{
                val toast =Toast.makeText(this@ClassNameEditActivity,"班级名称不能为空",Toast.LENGTH_SHORT)
                toast.show()
            }
        }
        ivClear.onClick { editMessage.text.clear() }
    }
    // Length of the text in UTF-8 bytes
    fun length(sequence: CharSequence): Int
    {
        var count = 0
        var i = 0
        val len = sequence.length
        while (i < len) {
            val ch = sequence[i]
            // Characters up to 0x7F take 1 byte, those up to 0x7FF take 2, and other single
            // characters take 3.
            if (ch <= 0x7F.toChar())
            {
                count++
            }
            else if (ch <= 0x7FF.toChar())
            {
                count += 2
            }
            else
            {
                // A high surrogate starts a pair that forms one 4-byte code point, so the extra
                // increment skips its low half; an emoji counts 4, not 6.
                if (Character.isHighSurrogate(ch))
                {
                    count += 4
                    ++i
                }
                else
                {
                    count += 3
                }
            }
            i++
        }
        return count
    }
    override fun postClassInfoSuccessful(response: ClassBeanWrap) {
        val toast=Toast.makeText(this,"班级名称修改成功",Toast.LENGTH_SHORT)
        toast.show()
        App.mClassBean!!.name = name
        // Result code 113 tells the caller that the name changed.
        setResult(113)
        finish()
    }
    override fun showNetworkErrorClassEdit(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e,"showNetworkErrorClassEdit ")
        // Closing the dialog here lets the user submit again.
        dismissProgressDialog()
    }


}
