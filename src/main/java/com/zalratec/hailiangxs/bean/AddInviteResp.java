/*
 * Gson shape of the invite/add answer, with the code under result.
 */
package com.zalratec.hailiangxs.bean;

/**
 * 填写邀请码: the bound code
 */
public class AddInviteResp extends BaseBean {

    public AddInviteBean result;

    public static class AddInviteBean {
        public String rmd_code;
    }
}
