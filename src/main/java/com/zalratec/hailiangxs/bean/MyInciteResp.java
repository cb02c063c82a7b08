/*
 * Invite-page reply grouping three parts. InviteInfo holds the share link, invite code, QR code
 * url, poster url and the counts of invited people and VIPs. The middle part is a list of
 * description lines. ShareInfo holds a share's title, text and url.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/**
 * 我的邀请
 */
public class MyInciteResp extends BaseBean {

    public MyInvite result;

    public static class MyInvite {
        public InviteInfo invite_info;
        public List<InviteDescribe> invite_describe;
        public ShareInfo share_info;
    }

    public static class InviteInfo {
        public String share_url;
        public String invite_code;
        public String qrcode_url;
        public int invite_people_num;
        public int invite_vip_num;
        public String playbill_url;
    }

    public static class InviteDescribe {
        public String describe;
    }

    public static class ShareInfo {
        public String title;
        public String describe;
        public String url;
    }
}
