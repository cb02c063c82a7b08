/*
 * Callbacks the search history adapter fires for word taps, arrow taps and the hot-list refresh.
 */
package com.zalratec.hailiangxs.page.search;

public interface SearchActionListener {
    void onWordClick(String word, int type);
    void onWordArrowClick(String word);

    void onRefreshHot();
}
