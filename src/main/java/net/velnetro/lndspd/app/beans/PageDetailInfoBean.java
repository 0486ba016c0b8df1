/*
 * Holder for a configured page, nested three deep: data holds a list of regions, and each region
 * holds a list of AListBean items. A reader walks getData, then getRegion, then getAList. Each
 * level is null when its key is missing, so every step needs a check.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

/**
 * 页面详情（/getPageDetailInfoByPageDataId）：data.region[] 各区域，每区 aList[] 为配置项
 */
public class PageDetailInfoBean {
    /**
     * success has no getter; only data is reachable from outside.
     */
    private String success;
    private DataBean data;

    public static class DataBean {
        private List<RegionBean> region;

        public List<RegionBean> getRegion() {
            return this.region;
        }

        public static class RegionBean {
            private List<AListBean> aList;

            public List<AListBean> getAList() {
                return this.aList;
            }

            /**
             * 一个配置项：openType/openId 决定打开什么（见 HomeHelper.openPage），word 文字，pic 图片
             */
            public static class AListBean {
                private String openType;
                private String openId;
                private String word;
                private String pic;

                public String getOpenType() {
                    return this.openType;
                }

                public String getOpenId() {
                    return this.openId;
                }

                public String getWord() {
                    return this.word;
                }

                public String getPic() {
                    return this.pic;
                }
            }
        }
    }

    public DataBean getData() {
        return this.data;
    }
}
