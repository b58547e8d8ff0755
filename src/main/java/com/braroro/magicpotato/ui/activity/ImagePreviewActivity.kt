/*
 * Shows a local image, named by the "path" extra, downsampled to fit the display and turned
 * upright from its EXIF orientation, with a checkbox labelled with the file size. Confirming
 * returns RESULT_OK with the same path and the checkbox state under "isOri". Back finishes without
 * setting a result.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Bundle
import android.widget.Toast
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.statusBarLightMode
import kotlinx.android.synthetic.main.activity_image_preview.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import java.io.File
import java.io.IOException

class ImagePreviewActivity : BaseActivity() {
    private var path:String?=null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_preview)
        path=intent.getStringExtra("path")
        init()
    }
    private fun init(){
        statusBarLightMode(this)
        tvRight.onClick {
            val intent=Intent()
            intent.putExtra("path",path)
            intent.putExtra("isOri",isOri.isChecked)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
        btnBack.onClick {
            finish()
        }
        showImage()
    }

    private fun showImage(){
        // An empty path leaves the screen open with no image shown.
        if(path==""){
            return
        }
        val file=File(path as String)
        // A missing or zero-length file closes the screen instead.
        if(!file.exists() || file.length()<=0){
            finish()
            return
        }
        this.showProgressDialog()
        isOri.text=this.getString(R.string.chat_image_preview_ori)+"("+getFileSize(file.length())+")"
        var options=BitmapFactory.Options()
        // The first decode fills only outWidth and outHeight; no pixels are loaded.
        options.inJustDecodeBounds=true
        BitmapFactory.decodeFile(path,options)
        var width=options.outWidth
        var height=options.outHeight
        var reqWidth=0
        var reqHeight=0
        // The longer side is matched to the display. For 4000x3000 on a 1080-wide display,
        // reqWidth is 1080 and reqHeight is 1080*3000/4000 = 810.
        if(width>height){
            reqWidth=windowManager.defaultDisplay.width
            reqHeight=reqWidth*height/width
        }else{
            reqHeight=windowManager.defaultDisplay.height
            reqWidth=reqHeight*width/height
        }
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Doubles the sample size while both halved sides still exceed the target. For
            // 4000x3000 against 1080x810 the halves are 2000 and 1500, so it stops at 2 and the
            // decode is about 2000x1500.
            while (halfHeight / inSampleSize > reqHeight
                    && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }
        }
        try {
            options.inSampleSize=inSampleSize
            options.inJustDecodeBounds=false
            // The scale brings the sampled size to the target: 1080/2000 and 810/1500 both give
            // 0.54.
            var scaleW = reqWidth.toFloat() / (width / inSampleSize)
            var scaleH = reqHeight.toFloat() / (height / inSampleSize)
            var mat = Matrix()
            mat.postScale(scaleW, scaleH)
            // A null decode becomes an IOException and shares the toast with an EXIF read failure.
            // The finally block dismisses the dialog on every path.
            val bitmap=BitmapFactory.decodeFile(path as String,options) ?: throw IOException()
            val exif=ExifInterface(path as String)
            val orientation=exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL)
            // Rotation is posted after the scale, and only the 90, 180 and 270 tags change the matrix.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> mat.postRotate(90F)
                ExifInterface.ORIENTATION_ROTATE_180 -> mat.postRotate(180F)
                ExifInterface.ORIENTATION_ROTATE_270 -> mat.postRotate(270F)
            }
            image.setImageBitmap(Bitmap.createBitmap(bitmap,0,0,bitmap.width,bitmap.height,mat,true))
        }catch (ex:IOException){
            Toast.makeText(this,getString(R.string.chat_image_preview_load_err),Toast.LENGTH_SHORT).show()
        }finally {
            this.dismissProgressDialog()
        }

    }

    /**
     * Uses integer division, so values truncate: 1536 gives "1K" and 5,500,000 gives "5M".
     */
    private fun getFileSize(size:Long):String{
        val strSize:StringBuilder=StringBuilder()
        if(size<1024){
            strSize.append(size).append("B")
        }else if(size<1024*1024){
            strSize.append(size/1024).append("K")
        }else{
            strSize.append(size/1024/1024).append("M")
        }
        return strSize.toString()
    }
}
