/*
 * Implements a RecyclerView adapter that lays out one flat position space. Header views come
 * first, then data items with standalone middle views placed at fixed adapter positions, then
 * footer views. getItemViewType and toDataPosition translate between adapter positions and indices
 * in the item list. onCreateViewHolder wraps headers, footers and middles in empty containers, and
 * onBindViewHolder moves the stored view into its container. onBindViewHolder also fires a
 * load-more callback when a bound position comes within a threshold of the data's end, and
 * addItems and clearItems refuse to run off the main thread.
 */
package com.velrinor.factory.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrinor.factory.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 可添加头和尾的通用{RecyclerView}的Adapter
 */
public abstract class HeaderFooterRecyclerAdapter<ITEM> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Negative values are kept for headers, footers and middles so they never clash with
     * getItemType's values, which start at TYPE_ITEM = 0.
     */
    public final int TYPE_HEADER = -100;
    public final int TYPE_FOOTER = -101;
    public final int TYPE_MIDDLE = -102;
    public final int TYPE_ITEM = 0;
    public final LayoutInflater inflater;
    private RecyclerView recyclerView;
    private List<ITEM> items;
    private List<View> headerViews = Collections.synchronizedList(new ArrayList<View>());
    private List<View> footerViews = Collections.synchronizedList(new ArrayList<View>());
    /**
     * Keys are adapter positions, not data indices. A middle view at key k takes position k and
     * pushes later data one position down.
     */
    private HashMap<Integer, View> middleViews = new HashMap<>();
    private OnLoadMoreListener loadMoreListener;
    private OnItemClickListener itemClickListener;
    private OnDataChangedListener dataChangedListener;
    private int extraPaddingTop = 0;
    /**
     * -1 marks that the top padding of the row at position 0 has not been read yet.
     */
    private int originalPaddingTop = -1;
    private int spanCount = 1;
    private int loadMoreThreshold = 3;
    private boolean loadMoreEnabled = true;
    private final Handler handler;

    public HeaderFooterRecyclerAdapter(Context context) {
        this(context, null);
    }

    public HeaderFooterRecyclerAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.inflater = LayoutInflater.from(this.context);
        this.items = Collections.synchronizedList(new ArrayList<ITEM>());
        // Handler on the constructing thread's Looper; load-more callbacks are posted to it.
        this.handler = new Handler();
    }

    /**
     * 绑定表头数据
     */
    private void bindHeader(ItemHolder viewHolder, int position, ITEM item) {
        ViewGroup header = (ViewGroup) viewHolder.itemView;
        header.removeAllViews();
        View child = headerViews.get(position);
        // A View can have only one parent, so it is detached from whatever container last showed
        // it, such as an older holder, before being added here.
        if (child.getParent() != null) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        header.addView(child);
    }

    /**
     * 绑定表尾数据
     */
    private void bindFooter(ItemHolder viewHolder, int position, ITEM item) {
        ViewGroup footer = (ViewGroup) viewHolder.itemView;
        footer.removeAllViews();
        View child = footerViews.get(position);
        if (child.getParent() != null) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        footer.addView(child);
    }

    /**
     * 绑定中间项数据
     */
    private void bindMiddle(ItemHolder viewHolder, int position, ITEM item) {
        ViewGroup middle = (ViewGroup) viewHolder.itemView;
        middle.removeAllViews();
        // position is the adapter position itself, matching the middleViews keys.
        View child = middleViews.get(position);
        if (child.getParent() != null) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        if (child != null)
            middle.addView(child);
    }

    /**
     * 初始化Item的点击事件
     */
    private void setItemClickListeners(final RecyclerView.ViewHolder holder) {
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so it stays
                    // correct after inserts shift the row.
                    int pos = holder.getAdapterPosition();
                    itemClickListener.onItemClick(v, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getAdapterPosition();
                    itemClickListener.onItemLongClick(v, pos);
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return headerViews.size() +
                middleViews.size() +
                getDataCount() +
                footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) return TYPE_HEADER;
        if (middleViews.containsKey(position)) return TYPE_MIDDLE;
        // Example: with 1 header, no middles and 3 data items, position 0 is the header, 1 to 3
        // are data, and 4 and up are footers.
        if (position >= headerViews.size() + middleViews.size() + getDataCount())
            return TYPE_FOOTER;
        return getItemType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHolder holder = null;
        // Both TYPE_ITEM and the final else branch inflate from getItemLayoutId(viewType), so only
        // the three negative types get bare containers.
        if (viewType == TYPE_ITEM) {
            holder = new ItemHolder(inflateItemView(parent, viewType));
        } else if (viewType == TYPE_HEADER) {
            LinearLayout container = new LinearLayout(context);
            container.setGravity(Gravity.CENTER);
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemHolder(container);
        } else if (viewType == TYPE_FOOTER) {
            LinearLayout footer = new LinearLayout(context);
            footer.setGravity(Gravity.CENTER);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemHolder(footer);
        } else if (viewType == TYPE_MIDDLE) {
            FrameLayout middle = new FrameLayout(context);
            middle.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemHolder(middle);
        } else {
            holder = new ItemHolder(inflateItemView(parent, viewType));
        }
        return holder;
    }

    /**
     * 添加数据，指定添加到列表中的某个位置
     *
     * @param index 添加的位置
     * @param items 数据集合，数据不允许为null
     */
    public synchronized HeaderFooterRecyclerAdapter addItems(int index, List<ITEM> items) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread())
            throw new RuntimeException("Support only within the main thread!");
        if (!CollectionUtil.isEmpty(items)) {
            // index is an adapter position, and toDataPosition removes the headers and middles
            // before it. Example: 2 headers, a middle at key 3 and index 4 give data index 4 - 2 -
            // 1 = 1.
            this.items.addAll(toDataPosition(index), items);
            try {
                // A failing notify is printed and swallowed, and by then the list has already
                // changed.
                notifyItemRangeInserted(index, items.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * 添加数据到表尾之前
     *
     * @param items 数据集合，数据不允许为null
     */
    public HeaderFooterRecyclerAdapter addItems(List<ITEM> items) {
        // This is the adapter position just before the first footer, that is headers + middles +
        // data. It maps to the end of the data list when every middle key is below it.
        return addItems(getItemCount() - this.footerViews.size(), items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only the row at position 0 gets the extra top padding. Its own padding is read once on
        // first bind and reused, so rebinding does not add the extra amount twice.
        if (position == 0) {
            if (originalPaddingTop == -1)
                originalPaddingTop = viewHolder.itemView.getPaddingTop();
            viewHolder.itemView.setPadding(viewHolder.itemView.getPaddingLeft(),
                    originalPaddingTop + extraPaddingTop,
                    viewHolder.itemView.getPaddingRight(),
                    viewHolder.itemView.getPaddingBottom());
        }
        switch (getItemViewType(position)) {
            case TYPE_MIDDLE:
                try {
                    bindMiddle((ItemHolder) viewHolder, position, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TYPE_FOOTER:
                try {
                    // Footer index is the position minus headers, middles and data. Example: 1
                    // header, 0 middles and 3 data make position 4 footer 0.
                    bindFooter((ItemHolder) viewHolder, position - getHeaderViews().size() - middleViews.size() - getDataCount(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TYPE_HEADER:
                try {
                    bindHeader((ItemHolder) viewHolder, position, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TYPE_ITEM:
                try {
                    // Listeners are set again on every bind, and only when itemClickListener is
                    // non-null at that moment.
                    setItemClickListeners(viewHolder);
                    // getDataItem returns null rather than throwing when the mapped index is
                    // outside the list.
                    convert((ItemHolder) viewHolder, position, getDataItem(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    setItemClickListeners(viewHolder);
                    convert((ItemHolder) viewHolder, position, getDataItem(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        if (loadMoreEnabled) {
            final int threshold = loadMoreThreshold;
            // Example: 1 header, no middles, 10 data items and threshold 3 mean that binding
            // position 1 + 0 + 10 - 3 = 8 fires onLoadMore(3). With 3 or fewer items it never
            // fires.
            if (getDataCount() > threshold)
                if (viewHolder.getAdapterPosition() == headerViews.size() + getMiddleCountBefore(viewHolder.getAdapterPosition()) + getDataCount() - threshold) {
                    if (loadMoreListener != null) {
                        // The call is posted rather than made here, so the listener runs after
                        // this bind, outside RecyclerView's layout pass, and can add items.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadMoreListener.onLoadMore(threshold);
                            }
                        });
                    }
                }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The observer is added on attach and removed in onDetachedFromRecyclerView, so changes
        // reach dataChangedListener only while the adapter is attached.
        registerAdapterDataObserver(dataObserver);
    }

    /**
     * 设置列表中每一项的数据转换，用于将每一项的数据转换成控件数据（UI与数据绑定）
     *
     * @param viewHolder ViewHolder
     * @param position   position of the View in the list
     * @param item       数据对象
     */
    public abstract void convert(ItemHolder viewHolder, int position, ITEM item);

    /**
     * Sets the listener called when more data should be loaded
     *
     * @param listener {@link OnLoadMoreListener}
     */
    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enable) {
        setLoadMoreEnabled(enable, loadMoreThreshold);
    }

    public void setLoadMoreEnabled(boolean enable, int threshold) {
        loadMoreEnabled = enable;
        loadMoreThreshold = threshold;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        unregisterAdapterDataObserver(dataObserver);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public View inflateItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(getItemLayoutId(viewType), parent, false);
    }

    /**
     * 根据类型获取Item的布局Id
     */
    protected abstract int getItemLayoutId(int viewType);

    public int getDataCount() {
        return items.size();
    }

    public int getItemType(int position) {
        return TYPE_ITEM;
    }

    public int toDataPosition(int index) {
        // Only middle keys strictly below index are subtracted, because the middle at index itself
        // occupies no data slot.
        return index - headerViews.size() - getMiddleCountBefore(index);
    }

    /**
     * 清空数据
     */
    public synchronized void clearItems() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread())
            throw new RuntimeException("Support only within the main thread!");
        items.clear();
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ITEM getDataItem(int pos) {
        // Maps adapter position to data index and then to the item, or to null when no item is
        // there.
        return getItemAt(toDataPosition(pos));
    }

    public ITEM getItemAt(int pos) {
        if (pos >= 0) {
            if (pos < getDataCount())
                return items.get(pos);
        }
        return null;
    }

    public List<View> getHeaderViews() {
        return headerViews;
    }

    public int getMiddleCountBefore(int index) {
        int count = 0;
        if (index < 0) return 0;
        // HashMap keys are unordered, so every key is checked.
        for (Integer pos : middleViews.keySet()) {
            if (pos < index)
                count++;
        }
        return count;
    }

    /**
     * It's a general-purpose ViewHolder!
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View itemView) {
            super(itemView);
        }

        /**
         * 根据ID查找View
         *
         * @param viewId 控件Id
         */
        public <T extends View> T findView(int viewId) {
            // Returns null when no view has the id. The cast to T is unchecked, so a wrong type
            // fails where the result is used.
            return itemView.<T>findViewById(viewId);
        }

        /**
         * 根据Id设置文本
         */
        public ItemHolder setText(int id, String txt) {
            TextView textView = findView(id);
            // An id that matches no view is ignored.
            if (textView != null) textView.setText(txt);
            return this;
        }

    }

    /**
     * Only full changes and range changes are forwarded, with a full change reported as (-1, -1).
     * Inserts, removals and moves do not reach dataChangedListener.
     */
    RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (dataChangedListener != null) dataChangedListener.onDataChanged(-1, -1);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            if (dataChangedListener != null) dataChangedListener.onDataChanged(positionStart, itemCount);
        }
    };

    /**
     * on Item click listener
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    /**
     * Callback listener invoked when we need to load more data.
     */
    public interface OnLoadMoreListener {
        /**
         * count receives the threshold in effect when the trigger fired.
         */
        void onLoadMore(int count);
    }

    /**
     * on Data change listener
     */
    public interface OnDataChangedListener {
        void onDataChanged(int positionStart, int itemCount);
    }

}
