// Stand-in for GSYRecordWave's FileUtils (com.shuyu.waveview): deletes a recording file.
package com.shuyu.waveview;

import java.io.File;

public class FileUtils {
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
