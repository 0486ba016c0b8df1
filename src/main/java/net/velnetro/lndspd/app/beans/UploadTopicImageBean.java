/*
 * Carries two image URLs, img_url and sm_img_url, as plain fields with a getter and setter each;
 * both stay null until set.
 */
package net.velnetro.lndspd.app.beans;

public class UploadTopicImageBean {
    private String img_url;
    private String sm_img_url;

    public String getImg_url() {
        return img_url;
    }

    public String getSm_img_url() {
        return sm_img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setSm_img_url(String sm_img_url) {
        this.sm_img_url = sm_img_url;
    }
}
