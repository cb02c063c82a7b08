/*
 * Hot-word reply. result is created with the response, so getResult().setList(list) works on a
 * fresh instance, but list itself stays null until set.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/**
 * 热词; result starts as an empty holder so a list can be set on a new response.
 */
public class WordsResp extends BaseBean {

    public Words result = new Words();

    public Words getResult() {
        return result;
    }

    public static class Words {
        public List<WordBean> list;

        public void setList(List<WordBean> list) {
            this.list = list;
        }
    }
}
