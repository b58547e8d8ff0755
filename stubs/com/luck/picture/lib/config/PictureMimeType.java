// Stand-in for PictureSelector 2.x (com.luck.picture.lib): media types.
package com.luck.picture.lib.config;

public class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
