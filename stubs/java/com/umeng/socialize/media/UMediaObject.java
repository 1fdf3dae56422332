// Stand-in for the Umeng share SDK 6.x (com.umeng.socialize.media.UMediaObject, with the members of
// its BaseMediaObject): a piece of shared media with its url, title, description and thumbnail.
package com.umeng.socialize.media;

public abstract class UMediaObject {

    protected String url;
    private String title;
    private String description;
    private UMImage thumb;

    protected UMediaObject(String url) {
        this.url = url;
    }

    public boolean isUrlMedia() {
        return url != null && url.length() > 0;
    }

    public String toUrl() {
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

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
