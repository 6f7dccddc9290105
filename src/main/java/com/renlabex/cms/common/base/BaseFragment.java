/*
 * Base for fragments that load data when the user actually sees them: a ViewPager's visibility
 * hint and show/hide both feed one visible flag, and the hooks fire only once the view exists.
 */
package com.renlabex.cms.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 视图创建后调用 init(view)（此时 isInitial 已为 true）和 data()。init 自己负责首屏数据；
 * 之后每当页面变为可见（ViewPager 切到该页，或主页 tab show 出来）才调用 onVisible() 和
 * lazyLoad()，不在 init 同时调用，免得首页数据请求两遍。
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    /**
     * init 已调用
     */
    protected boolean isInitial;
    /**
     * 对用户可见：ViewPager 当前页且没有被 hide
     */
    protected boolean isVisible;
    private View fragmentView;

    public BaseFragment() {
    }

    public abstract int layoutID();

    public abstract void init(View view);

    public void lazyLoad() {
    }

    public void onVisible() {
    }

    public void data() {
    }

    public View getFragmentView() {
        return fragmentView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(layoutID(), container, false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Outside a ViewPager the hint stays at its default true, so only hiding makes the page
        // invisible.
        isVisible = getUserVisibleHint() && !isHidden();
        // Hints that arrive before this point, as a ViewPager sends for off-screen pages, only
        // record isVisible and fire nothing.
        isInitial = true;
        init(view);
        data();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Example: a ViewPager's second page is created off-screen with hint false; swiping to it
        // calls this with true, and since the view exists onVisible and lazyLoad run.
        changeVisible(isVisibleToUser && !isHidden());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A tab shown again after hide() arrives here with hidden false, and fires the hooks only
        // if its ViewPager hint is also true.
        changeVisible(!hidden && getUserVisibleHint());
    }

    private void changeVisible(boolean visible) {
        isVisible = visible;
        if (visible && isInitial) {
            onVisible();
            lazyLoad();
        }
    }
}
