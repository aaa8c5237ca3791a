/*
 * Provides a ListView adapter base over a caller-held list: subclasses supply each row's view
 * either as a layout id or as a ready View, and fill it in convert. getView asks createHolder for
 * a ViewHolder. That holder is either built new, with the root view tagged with it, or recovered
 * from the tag on the recycled convertView. getView then passes it with the row's item to convert.
 * The add and remove methods change the same list that getCount and getItem read, then call
 * notifyDataSetChanged so the ListView redraws.
 */
package com.velrinor.factory.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView通用的Adapter
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * The two-argument constructor stores the caller's list reference itself, so changes made
     * through that reference bypass notifyDataSetChanged.
     */
    protected List<T> items;

    public BaseListAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Override it to supply the item layout id; -1 means none
     */
    public int getItemLayoutId() {
        return -1;
    }

    /**
     * Override it to supply the item view; null means none
     */
    public abstract View getItemView();

    /**
     * @param items must not be null
     */
    public BaseListAdapter<T> addItems(int index, List<T> items) {
        // index follows List.addAll rules: 0 to size inclusive. An index outside that range throws
        // IndexOutOfBoundsException before any notify.
        this.items.addAll(index, items);
        notifyDataSetChanged();
        return this;
    }

    /**
     * 添加数据
     */
    public BaseListAdapter<T> addItems(List<T> items) {
        return addItems(this.items.size(), items);
    }

    /**
     * 删除数据 For example:{@link BaseListAdapter#removeItem(Object)}
     */
    public void removeItem(int position) {
        // indexOf gives -1 for an item not in the list, so this check makes removeItem(T) of a
        // missing item do nothing.
        if (position >= 0) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除数据
     */
    public void removeItem(T item) {
        removeItem(items.indexOf(item));
    }

    /**
     * 设置数据转换
     */
    public abstract void convert(ViewHolder viewHolder, T item);

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when items are added or removed before them.
        return position;
    }

    private ViewHolder createHolder(int position, View convertView, ViewGroup parent) {
        // getItemView is called on every getView, even when a recycled convertView is reused and
        // the returned view is not used.
        View rootView = getItemView();
        int layoutId = getItemLayoutId();
        // At least one source is required. A non-null view from getItemView wins over the layout
        // id.
        if (rootView == null && layoutId == -1) {
            throw new IllegalArgumentException("getItemView() not return null or getItemLayoutId() not return -1.");
        }
        // A non-null view from getItemView is chosen; otherwise the layout id is inflated.
        return rootView == null ? ViewHolder.get(context, convertView, parent, layoutId, position)
                : ViewHolder.get(context, convertView, parent, rootView, position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = createHolder(position, convertView, parent);
        convert(holder, getItem(position));
        return holder.getRootView();
    }

    /**
     * 通用的ViewHolder
     */
    public static class ViewHolder {
        private final SparseArray<View> views;
        private final Context context;
        private View rootView;
        private int position;

        private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
            this.context = context;
            this.position = position;
            this.views = new SparseArray<View>();
            rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            rootView.setTag(this);
        }

        private ViewHolder(Context context, ViewGroup parent, View rootView, int position) {
            this.context = context;
            this.position = position;
            this.views = new SparseArray<View>();
            this.rootView = rootView;
            this.rootView.setTag(this);
        }

        public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
            // A non-null convertView must have come from this class, since its tag is cast
            // straight back to ViewHolder. In that case layoutId and position are not used.
            return convertView == null ? new ViewHolder(context, parent, layoutId, position)
                    : (ViewHolder) convertView.getTag();
        }

        public static ViewHolder get(Context context, View convertView, ViewGroup parent, View rootView, int position) {
            return convertView == null ? new ViewHolder(context, parent, rootView, position)
                    : (ViewHolder) convertView.getTag();
        }

        public View getRootView() {
            return rootView;
        }
    }
}
