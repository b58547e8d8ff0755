// Stand-in for Umeng Share (com.umeng.socialize.media): a web page share.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        super(url);
    }
}
