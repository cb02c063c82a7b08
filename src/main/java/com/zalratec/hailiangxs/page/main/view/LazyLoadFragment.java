/*
 * Base fragment that inflates the subclass layout, lets the subclass find its views, and defers
 * data loading until the fragment is both set up and visible. Visibility is re-checked after
 * onActivityCreated and on every setUserVisibleHint call, so lazyLoad can run again each time the
 * fragment becomes visible, and stopLoad runs when it is hidden after a load. onDestroyView resets
 * the flags for the next view.
 */
package com.zalratec.hailiangxs.page.main.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 懒加载Fragment
 */

public abstract class LazyLoadFragment extends Fragment {

    private View rootView;

    /**
     * Set only once initView has run; until then visibility changes are ignored.
     */
    protected boolean created = false;

    /**
     * Marks that lazyLoad ran since the view was created; it gates stopLoad but not further loads.
     */
    protected boolean loaded = false;

    protected final String tag = "LazyLoadFragment";


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are set up first, so the first lazyLoad of a visible fragment finds them.
        initView();
        created = true;
        dispatchVisibility();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(setContentView(), container, false);
        return rootView;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) getRootView().findViewById(resId);
    }

    protected void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting both flags makes a recreated view load again and prevents stopLoad until it
        // does.
        created = false;
        loaded = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchVisibility();
    }

    private void dispatchVisibility() {
        // 当前Fragment的视图尚未创建，则直接返回，不做处理
        if (!created) {
            return;
        }
        // 如果为可见状态则发起加载
        if (getUserVisibleHint()) {
            lazyLoad();
            loaded = true;
        } else if (loaded) {
            // 当前Fragment变为不可见，并且之前已经加载过，则执行隐藏回调
            stopLoad();
        }

    }

    /**
     * Does nothing by default; subclasses override it to react to being hidden after a load.
     */
    protected void stopLoad() {

    }

    protected View getRootView() {
        return rootView;
    }

    /**
     * 初始化一些控件 findView操作
     */
    public abstract void initView();

    /**
     * 布局文件
     */
    protected abstract int setContentView();

    /**
     * 数据加载
     */
    protected abstract void lazyLoad();


}
