// Stand-in for Umeng Share (com.umeng.socialize.media): what a share carries (URL, title, description, thumbnail).
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    BaseMediaObject(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UMImage getThumb() {
        return thumb;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
