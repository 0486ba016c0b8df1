package net.velnetro.lndspd.app.beans;

import java.util.ArrayList;

/**
 * News items of one circle, as parsed with Gson from GET /groups/{id}/news/list; item_list stays
 * null when the payload omits it.
 */
public class GatherCircleNewsListBean {

    /**
     * Gson fills this by field name, so the name must stay equal to the JSON key.
     */
    private ArrayList<ItemListBean> item_list;

    public ArrayList<ItemListBean> getItem_list() {
        return item_list;
    }

    /**
     * One news item: its title and the link opened on tap (an app link or a web page).
     */
    public static class ItemListBean {
        private String title;
        /**
         * May be null when the payload omits it, and the same goes for title.
         */
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
