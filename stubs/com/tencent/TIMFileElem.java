// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent): only the members the app calls, backed by the in-memory TIMCloud.
package com.tencent;

public class TIMFileElem extends TIMElem {
    private String path;
    private String fileName;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.File;
    }
}
