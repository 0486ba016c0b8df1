/* Stand-in for the old Umeng social SDK, which no package registry serves: only the members this app calls. */
package com.umeng.socialize.media;

/** What the share contents have in common; the stand-in hands title and text on to SMS and email. */
public abstract class BaseShareContent {
    private String shareContent;
    private String title;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTargetUrl(String targetUrl) {
    }

    public void setShareImage(UMImage shareImage) {
    }
}
