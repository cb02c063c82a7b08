/*
 * Base for fragments that inflate one layout once and keep it, then run initView and loadData when
 * the host activity is created. The inflated view is cached in a field and handed back on later
 * onCreateView calls, so initView and loadData always work on that same view. setUserVisibleHint
 * can also start loadData, but only once the view exists and no load has been recorded, with
 * dataLoaded as the shared guard.
 */
package com.zalratec.hailiangxs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.LogUtils;

/**
 * Fragment基类。
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Becomes true on the first inflation and is never reset here.
     */
    public boolean viewCreated = false;
    boolean isInitialized;
    protected View view;
    protected boolean dataLoaded;                    //数据是否加载过
    /**
     * Set in onAttach by casting the context, so hosting this fragment in an activity that is not
     * a BaseActivity throws ClassCastException.
     */
    public BaseActivity activity;

    protected abstract int getLayoutResId();

    public abstract void initView();

    protected void loadData() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs before loadData, and neither checks dataLoaded, so both run again every
        // time onActivityCreated is called.
        initView();
        loadData();
        dataLoaded = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.d("======>>>> Fragment onCreate : " + this.getClass().getSimpleName());
        // The view field is not cleared in onDestroyView, so a recreated view reuses the first
        // inflation instead of inflating again.
        if (view == null) {
            view = inflater.inflate(getLayoutResId(), container, false);
            viewCreated = true;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d("======>>>> Fragment onDestroyView : " + this.getClass().getSimpleName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && view != null && !dataLoaded) {
            /**
             * 开始请求数据
             */
            loadData();
            dataLoaded = true;
        }
    }
}
