// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent): only the members the app calls, backed by the in-memory TIMCloud.
package com.tencent;

public class TIMFaceElem extends TIMElem {
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Face;
    }
}
