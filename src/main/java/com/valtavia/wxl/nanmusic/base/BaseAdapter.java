/*
 * Generic RecyclerView adapter over a list the caller owns. It keeps the exact list passed in, so
 * updateDataClear and updateData change that same object and the caller sees the changes.
 * onCreateViewHolder wraps the subclass's onCreateView and gives each holder one click handler and
 * one long-click handler. Both pass the row's current adapter position to the ItemClickListener
 * set by getListener. The payload overload of onBindViewHolder chooses between a full bind and
 * onUpdateHolder.
 */
package com.valtavia.wxl.nanmusic.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wt.weiutils.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类写 onCreateView / onBindViewHolder / onUpdateHolder（带 payload 的局部刷新）；
 * 整行点击、长按交给 getListener 传入的 ItemClickListener。
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<T> list;
    private final LayoutInflater inflater;
    private final View.OnClickListener click;
    private ItemClickListener listener;

    public BaseAdapter(Context context, List<T> list, View.OnClickListener click) {
        this.context = context;
        this.list = list;
        this.click = click;
        inflater = LayoutInflater.from(context);
    }

    public abstract RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType);

    public abstract void onUpdateHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = onCreateView(parent, viewType);
        // The listener field is read at tap time, so getListener works whether it is called before
        // or after holders exist. getAdapterPosition can return RecyclerView.NO_POSITION (-1) if
        // the row was just removed.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onLongClick(holder.getAdapterPosition());
            }
            // Without a listener this returns false, so the long press is not consumed.
            return listener != null;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind through the two-argument onBindViewHolder that
        // the subclass implements. A non-empty list, such as one from notifyItemChanged(pos,
        // payload), goes to onUpdateHolder.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onUpdateHolder(holder, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /** 换成新数据：清空构造时传入的那个 list 再装入，不换引用 */
    public void updateDataClear(List<T> data) {
        // Copy first. If data is this adapter's own list (from getList()), clear() would empty it
        // and addAll would then add nothing.
        List<T> copy = new ArrayList<>(data);
        list.clear();
        list.addAll(copy);
        notifyDataSetChanged();
    }

    /** 追加下一页 */
    public void updateData(List<T> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    public void getListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getList() {
        return list;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public View.OnClickListener getClick() {
        return click;
    }
}
