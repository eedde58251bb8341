/*
 * Pairs an inflated row view with a cache of its child views. obtain either inflates a new holder
 * when no view is given, or reads the holder back from the tag of a recycled view. findView
 * searches the row for a child once and afterwards returns it from a SparseArray keyed by view ID.
 */
package com.example.diyi.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.diyi.BaseApplication;

/**
 * 通用ViewHolder
 *
 */
public class CommonViewHolder {
    /** 视图集合 */
    private SparseArray<View> views;
    /** 视图对象 */
    private View root;

    private CommonViewHolder(int layoutId, ViewGroup parent) {
        views=new SparseArray<>();
        //通过布局xml获取view对象
        root= LayoutInflater.from(BaseApplication.getInstance()).inflate(layoutId, parent, false);
        // obtain reads this tag back, so it expects any convertView it gets to have been made by
        // this class.
        root.setTag(this);
    }

    public View getRoot() {
        return root;
    }

    //获取ViewHolder
    public static CommonViewHolder obtain(View convertView,ViewGroup parent, int layoutId) {
        if (convertView == null) {
            //仅第一次布局时调用
            return new CommonViewHolder(layoutId, parent);
        } else {
            return (CommonViewHolder) convertView.getTag();
        }
    }

    //获取子View
    public <T extends View> T findView(int viewId) {
        View view=views.get(viewId);
        if(view==null){
            view = root.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view type fails only where the caller uses
        // the result.
        return (T) view;
    }
}
