package net.velnetro.lndspd.app.beans;

import java.util.List;

/**
 * A page of circles, as parsed with Gson from GET /groups/list; item_list stays null when the
 * payload omits it.
 */
public class GatherCircleListBean {

    /**
     * The field keeps the snake_case spelling because its name is the JSON key itself.
     */
    private List<ItemListBean> item_list;

    public List<ItemListBean> getItem_list() {
        return item_list;
    }

    /**
     * One circle. The id is a long because pickers hand it on with putExtra and readers use
     * getLongExtra.
     */
    public static class ItemListBean {
        /**
         * Left at 0 when the payload has no id.
         */
        private long id;
        private String name;
        private String tag;
        private int topiccount;
        private String groupImg;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTag() {
            return tag;
        }

        public int getTopiccount() {
            return topiccount;
        }

        public String getGroupImg() {
            return groupImg;
        }
    }
}
