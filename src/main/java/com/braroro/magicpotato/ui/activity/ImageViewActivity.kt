/*
 * Shows a full-screen image for the "filename" extra. A small thumb is decoded on the UI thread
 * and set at once, then a worker thread decodes a display-sized version and swaps it in. The
 * progress dialog opened in onCreate is dismissed by the worker's UI callback whether or not that
 * decode succeeds. The view's height is MATCH_PARENT under the thumb and WRAP_CONTENT under the
 * full image. Both decoders sample down by powers of two and apply only the EXIF rotation, never a
 * scale.
 */
package com.braroro.magicpotato.ui.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.FileUtil
import com.braroro.magicpotato.extension.statusBarLightMode
import kotlinx.android.synthetic.main.activity_image_view.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import java.io.IOException

class ImageViewActivity : BaseActivity() {

    var file: String?=null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_view)
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        file = intent.getStringExtra("filename")
        showProgressDialog()
        // These params are the view's own object, so changing the height and passing them back to
        // setLayoutParams makes the view lay out again.
        layoutParams=image.getLayoutParams() as RelativeLayout.LayoutParams
        layoutParams?.height=ViewGroup.LayoutParams.MATCH_PARENT
        image.setLayoutParams(image.getLayoutParams())
        init()
    }

    private fun init() {

        statusBarLightMode(this)
        var ivBack = findViewById<ImageView>(R.id.ivBack)
        ivBack.onClick{
            finish()
        }


        // get thumb
        image.setImageBitmap(getThumb(FileUtil.getCacheFilePath(file)))
        // Runs the full decode off the UI thread; every view change it causes goes through
        // runOnUiThread.
        Thread(object: Runnable{
            override fun run(){
                var bitmap = getImage(FileUtil.getCacheFilePath(file))
                // The progress dialog is always dismissed; the thumb is replaced only when the
                // decode returns a bitmap.
                if(bitmap != null){
                    runOnUiThread(object:Runnable{
                        override fun run(){
                            dismissProgressDialog()
                            layoutParams=image.getLayoutParams() as RelativeLayout.LayoutParams
                            layoutParams?.height=ViewGroup.LayoutParams.WRAP_CONTENT
                            image.setLayoutParams(image.getLayoutParams())
                            image.setImageBitmap(bitmap)
                        }
                    })
                }else{
                    runOnUiThread { dismissProgressDialog() }
                }
            }
        }).start()
    }
    /**
     * Holds the image view's params, set in onCreate and again in the worker's UI callback. The
     * cast needs the view to sit in a RelativeLayout.
     */
    internal var layoutParams: RelativeLayout.LayoutParams? = null
    /**
     * Targets the longer side at 198 px.
     */
    private fun getThumb(path:String):Bitmap?{
        var bitmap: Bitmap?=null
        var options=BitmapFactory.Options()
        options.inJustDecodeBounds=true
        BitmapFactory.decodeFile(path,options)
        var width=options.outWidth
        var height=options.outHeight
        var reqWidth= 0
        var reqHeight= 0
        // For a 4000x3000 image the target is 198x148, since 198*3000/4000 truncates to 148.
        if(width>height){
            reqWidth = 198
            reqHeight=reqWidth*height/width
        }else{
            reqHeight=198
            reqWidth=reqHeight*width/height
        }
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // For that target the size doubles to 16: at 8 the sides are 250 and 187, still above
            // 198 and 148, and at 16 the 125 is not above 198. The thumb comes out about 250x187,
            // above the target, because no scale is applied.
            while (halfHeight / inSampleSize > reqHeight
                    && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }
        }
        try {
            options.inSampleSize=inSampleSize
            options.inJustDecodeBounds=false
            var mat = Matrix()
            var decoded=BitmapFactory.decodeFile(path,options)
            // missing or undecodable file: no thumb
            if(decoded==null){
                return null
            }
            var exif=ExifInterface(path)
            var orientation=exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> mat.postRotate(90F)
                ExifInterface.ORIENTATION_ROTATE_180 -> mat.postRotate(180F)
                ExifInterface.ORIENTATION_ROTATE_270 -> mat.postRotate(270F)
            }
            // The matrix holds only the EXIF rotation, posted for the 90, 180 and 270 tags.
            bitmap=Bitmap.createBitmap(decoded,0,0,decoded.width,decoded.height,mat,true)
        }catch (ex:IOException){

        }
        // Stays null when the decode or the EXIF read fails, which leaves the image view empty.
        return bitmap
    }
    /**
     * Called from the worker thread. It targets the display, but the matrix holds only rotation,
     * so the result keeps the sampled size. For 4000x3000 on a 1080-wide display it is about
     * 2000x1500, not 1080x810.
     */
    fun getImage(path:String):Bitmap?{
        var bitmap: Bitmap? = null
        var options=BitmapFactory.Options()
        options.inJustDecodeBounds=true
        BitmapFactory.decodeFile(path,options)
        var width=options.outWidth
        var height=options.outHeight
        var reqWidth:Int = 0
        var reqHeight:Int = 0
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
            while (halfHeight / inSampleSize > reqHeight
                    && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }
        }
        try {
            options.inSampleSize=inSampleSize
            options.inJustDecodeBounds=false
            var mat = Matrix()
            var decoded=BitmapFactory.decodeFile(path,options)
            if(decoded==null){
                // called from a worker thread, so the toast goes to the UI thread
                runOnUiThread {
                    Toast.makeText(this,getString(R.string.file_not_found), Toast.LENGTH_SHORT).show()
                }
                return null
            }
            var exif=ExifInterface(path)
            var orientation=exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> mat.postRotate(90F)
                ExifInterface.ORIENTATION_ROTATE_180 -> mat.postRotate(180F)
                ExifInterface.ORIENTATION_ROTATE_270 -> mat.postRotate(270F)
            }
            bitmap=Bitmap.createBitmap(decoded,0,0,decoded.width,decoded.height,mat,true)
        }catch (ex:IOException){

        }
        // An IOException also returns null, but with no toast; the caller then only dismisses the
        // dialog.
        return bitmap
    }
}
