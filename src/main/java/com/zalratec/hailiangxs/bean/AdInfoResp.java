/*
 * Gson shape of ad/config: result maps each position key to its list of ad beans.
 */
package com.zalratec.hailiangxs.bean;

import java.util.HashMap;
import java.util.List;

/**
 * Ad configuration: ad beans per position key ("pos_1", "sj_5", ... and "vip_status").
 */
public class AdInfoResp extends BaseBean {

    /**
     * Null when the JSON has no result; get() of a key that was not sent also returns null.
     */
    public HashMap<String, List<AdBean>> result;

    public HashMap<String, List<AdBean>> getResult() {
        return result;
    }

    public static class AdBean {
        public int sdk_id;
        public int num;// -1 表示不限制
        /**
         * The "" defaults hold only when a field is absent; an explicit JSON null still sets the
         * field to null.
         */
        public String sdk_type = "";
        public int book_id;
        public String describe;
        public String pic_url = "";
        public String redirect_type = "";
        public String redirect_url = "";
        public int is_vip;

        public int getSdk_id() {
            return sdk_id;
        }

        public int is_vip() {
            return is_vip;
        }
    }
}
