/*
 * Answer of cash/bindings, one entry per account under result.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/**
 * 提现账号列表
 */
public class BindingListResp extends BaseBean {
    public List<BindingBean> result;
}
