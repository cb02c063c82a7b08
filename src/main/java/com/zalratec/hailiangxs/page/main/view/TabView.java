/*
 * Custom tab that inflates a title, icon and flag layout into itself and swaps between a normal
 * and a selected icon. The title and icon resources come from XML attributes read once at
 * construction; setonSelected then records the state that isSelected reports and shows the
 * matching icon, while setFlag shows or hides the marker.
 */
package com.zalratec.hailiangxs.page.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalratec.hailiangxs.R;

/**
 * 自定义一个tabview
 */

public class TabView extends LinearLayout {

    private TextView titleView;

    private ImageView iconView;

    private int normalIconRes;

    private int selectedIconRes;

    /**
     * Kept apart from View's own selected state; isSelected is overridden to return this flag.
     */
    private boolean selected = false;

    private TextView flagView;

    /**
     * Calls only the superclass, so init does not run here and no child views or icons are set.
     */
    public TabView(Context context){

        super(context,null);
    }

    public TabView(Context context, @Nullable AttributeSet attrs){

        this(context,attrs,0);
    }

    public TabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context,attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // Attaching to this layout makes the inflated views children of the tab, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.view_tab,this,true);
        titleView = findViewById(R.id.tv_tab);
        flagView = findViewById(R.id.tv_flag);
        iconView = findViewById(R.id.iv_tab);

        findViewById(com.app.reader.ppxs.R.id.view_layout).setBackgroundResource(R.color.colorTab);

        TypedArray array;
        // Without attributes both icon ids stay 0 and the title keeps whatever the layout sets.
        if(attrs != null){
            array = context.obtainStyledAttributes(attrs,R.styleable.TabView);
            // 标题
            if(array.hasValue(2)){
                String show = array.getString(2);
                titleView.setText(show);
            }

            // 未选中图标
            if(array.hasValue(0)){
                normalIconRes = array.getResourceId(0,0);
                iconView.setImageResource(normalIconRes);
            }

            // 选中图标
            if(array.hasValue(1)){
                // Only stored; this icon appears once setonSelected(true) is called.
                selectedIconRes = array.getResourceId(1,0);

            }

            array.recycle();
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }


    //显示标记
    public void setFlag(boolean visible) {

        if (visible){
            flagView.setVisibility(View.VISIBLE);
        }else {
            flagView.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the flag and icon together; an icon attribute that was absent leaves its id at 0,
     * which is passed to setImageResource as is.
     */
    public void setonSelected(boolean selected) {
        this.selected = selected;
        if (selected) {
            iconView.setImageResource(selectedIconRes);
        } else {
            iconView.setImageResource(normalIconRes);
        }
    }


}
