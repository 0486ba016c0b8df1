/*
 * Holds a success string and a list of comment rows. Each row has eight String fields and one
 * boolean, addUsefulCountAlready. Unlike CommentInfoBean, no fields carry JSON annotations, so
 * property names come only from the camelCase getters and setters.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

public class CommentInfoBeanNew {
    /**
     * Stays null until setRows runs, so callers check it before iterating.
     */
    private List<RowsBean> rows;
    private String success;

    public static class RowsBean {
        /**
         * A primitive that is false by default; isAddUsefulCountAlready uses the boolean getter
         * form, giving the property name addUsefulCountAlready.
         */
        private boolean addUsefulCountAlready;
        private String avatarImageUri;
        private String commentId;
        /**
         * commentLevel and usefulCount are text; compared as strings, "12" sorts before "9", so
         * callers parse them before comparing or incrementing.
         */
        private String commentLevel;
        private String commentText;
        private String commentor;
        /**
         * Kept as raw text; no date parsing or format check happens here.
         */
        private String createdStamp;
        /**
         * productId is stored per row with no link to any other bean checked here.
         */
        private String productId;
        private String usefulCount;

        public String getAvatarImageUri() {
            return this.avatarImageUri;
        }

        public String getCommentId() {
            return this.commentId;
        }

        public String getCommentLevel() {
            return this.commentLevel;
        }

        public String getCommentText() {
            return this.commentText;
        }

        public String getCommentor() {
            return this.commentor;
        }

        public String getCreatedStamp() {
            return this.createdStamp;
        }

        public String getProductId() {
            return this.productId;
        }

        public String getUsefulCount() {
            return this.usefulCount;
        }

        public boolean isAddUsefulCountAlready() {
            return this.addUsefulCountAlready;
        }

        public void setAddUsefulCountAlready(boolean addUsefulCountAlready) {
            this.addUsefulCountAlready = addUsefulCountAlready;
        }

        public void setAvatarImageUri(String avatarImageUri) {
            this.avatarImageUri = avatarImageUri;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public void setCommentLevel(String commentLevel) {
            this.commentLevel = commentLevel;
        }

        public void setCommentText(String commentText) {
            this.commentText = commentText;
        }

        public void setCommentor(String commentor) {
            this.commentor = commentor;
        }

        public void setCreatedStamp(String createdStamp) {
            this.createdStamp = createdStamp;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setUsefulCount(String usefulCount) {
            this.usefulCount = usefulCount;
        }
    }

    public List<RowsBean> getRows() {
        return this.rows;
    }

    public String getSuccess() {
        return this.success;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
