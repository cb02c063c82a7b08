package com.zalratec.hailiangxs.bean;

import java.util.List;

/**
 * 用户书架
 */
public class UserShelfInfo extends BaseBean {
    public List<ShelfBookInfo> result;
}
