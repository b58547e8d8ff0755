// Stand-in for the Tencent IM demo "tlslibrary" module (com.tencent.qcloud.tlslibrary.service): only the members the app calls.
package com.tencent.qcloud.tlslibrary.service;

/** The account service; the IM stand-in takes the backend's userSig as it is. */
public class TLSService {
    private static final TLSService instance = new TLSService();

    public static TLSService getInstance() {
        return instance;
    }
}
