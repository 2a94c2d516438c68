package com.platform.library.loader.response;

/**
 * 激活应答：{data:{list:{verify, ab_model_id, ab_model_info}}}
 */
public class UserActiveResponse {
    /**
     * Field and setter names mirror the json keys, so renaming them changes parsing. Any level is
     * null when its key is absent.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * list holds a single object here, not an array.
         */
        private Info list;

        public Info getList() {
            return list;
        }

        public void setList(Info list) {
            this.list = list;
        }
    }

    public static class Info {
        private String verify;
        private String ab_model_id;
        private String ab_model_info;

        public String getVerify() {
            return verify;
        }

        public void setVerify(String verify) {
            this.verify = verify;
        }

        public String getAb_model_id() {
            return ab_model_id;
        }

        public void setAb_model_id(String ab_model_id) {
            this.ab_model_id = ab_model_id;
        }

        public String getAb_model_info() {
            return ab_model_info;
        }

        public void setAb_model_info(String ab_model_info) {
            this.ab_model_info = ab_model_info;
        }
    }
}
