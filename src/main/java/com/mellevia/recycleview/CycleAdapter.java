/*
 * Adapts one flat list of data items for a RecyclerView and surrounds it with any number of header
 * views before it and footer views after it. Adapter positions run headers first, then items, then
 * footers. getItemViewType maps these ranges to types 1, 0 and 2. onCreateViewHolder inflates a
 * row for type 0 and builds an empty FrameLayout for the other types, and onBindViewHolder either
 * places the matching header or footer view in that frame or passes the data item to the row
 * view's bind method.
 */
package com.mellevia.recycleview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {


    /**
     * Holder for header and footer positions; its root must be a FrameLayout, because the
     * constructor casts it.
     */
    public static class ContainerViewHolder extends RecyclerView.ViewHolder {

        FrameLayout container;

        public ContainerViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView;
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public View itemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }


    /**
     * Layout inflated for every item row, so it has to be set before the first item row is
     * created.
     */
    private int rowResId = -1;
    /**
     * Untyped, so any element type can be stored; getItems returns this same list object.
     */
    private List items = new ArrayList();
    private List<View> headers = new ArrayList<>();
    private List<View> footers = new ArrayList<>();


    /**
     * A recycled container may still hold an earlier header or footer, so it is emptied first, and
     * a header or footer still held by another container is taken out of it. Any other addView
     * failure is only printed.
     */
    private void bindContainer(ContainerViewHolder holder, View container) {
        try {
            holder.container.removeAllViews();
            if (container.getParent() instanceof ViewGroup) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.container.addView(container, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addItems(List<?> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    /**
     * Returns false only when isUnique is true and every incoming item is already present by
     * equals. Only duplicates of items already stored are dropped, so [a, a] with no a stored adds
     * a twice. A full change notification is sent every time, even when nothing was added.
     */
    public <T> boolean addItemsUnique(List<T> items, boolean isUnique) {
        boolean isNewMsgAdded = true;
        if (!isUnique) {
            this.items.addAll(items);
            notifyDataSetChanged();
            return true;
        }
        LinkedList<T> filteredItems = new LinkedList<>();

        for (T msg : items) {
            if (!this.items.contains(msg))
                filteredItems.add(msg);
        }


        if (!filteredItems.isEmpty()) {
            this.items.addAll(filteredItems);
        } else
            isNewMsgAdded = false;
        notifyDataSetChanged();

        return isNewMsgAdded;
    }


    /**
     * Inserts at index 0 and keeps the incoming order, so [x, y] put on top of [a] gives [x, y,
     * a]. The unique filter works as in addItemsUnique.
     */
    public <T> void addItemsToTop(List<T> items, boolean isUnique) {
        if (!isUnique) {
            this.items.addAll(0, items);
            notifyDataSetChanged();
            return;
        }


        LinkedList<T> filteredItems = new LinkedList<>();
        for (T msg : items) {
            if (!this.items.contains(msg))
                filteredItems.add(msg);
        }


        if (!filteredItems.isEmpty()) {
            this.items.addAll(0, filteredItems);
        }

        notifyDataSetChanged();

    }

    public void addFooter(View view) {
        if (!footers.contains(view)) {
            footers.add(view);
            // The new footer is the last position: with 1 header, 5 items and now 2 footers it is
            // 1 + 5 + 2 - 1 = 7.
            notifyItemInserted(headers.size() + items.size() + footers.size() - 1);
        }
    }

    public void addHeader(View view) {
        if (!headers.contains(view)) {
            headers.add(view);
            // The new header follows the existing headers, at index headers.size() - 1.
            notifyItemInserted(headers.size() - 1);
        }
    }

    /**
     * Integer division plus one: 20 items with perPage 10 give 3, 25 items also give 3, and an
     * empty list gives 1. A perPage of zero with items present throws ArithmeticException.
     */
    public int getPageCount(int perPage) {
        int pageCount = 1;
        if (items.isEmpty()) return pageCount;
        int size = items.size();
        pageCount = (size / perPage);
        return pageCount + 1;
    }

    public List<?> getItems() {
        return items;
    }


    @Override
    public int getItemCount() {
        // Counts headers and footers as well, not only data items.
        return headers.size() + items.size() + footers.size();
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public int getItemViewType(int position) {

        // Headers cover positions from 0 up to headers.size(), and footers start at headers.size()
        // + items.size(). Every position between them is an item.
        if (position < headers.size()) return 1;
        else if (position >= headers.size() + items.size()) return 2;

        return 0;
    }


    public int getFooterCount() {
        return footers.size();
    }

    public void removeFooter(View v) {
        if (footers.contains(v)) {
            // The position is worked out before the view is removed, because indexOf returns -1
            // once the view is gone.
            notifyItemRemoved(headers.size() + items.size() + footers.indexOf(v));
            footers.remove(v);
        }
    }


    public void removeHeader(View v) {
        if (headers.contains(v)) {
            notifyItemRemoved(headers.indexOf(v));
            headers.remove(v);
        }
    }


    /**
     * Replaces the list reference without any notification, so the caller's list is shared from
     * then on and later add calls change it.
     */
    public void setItems(List<?> items) {
        this.items = items;
    }

    public void setRowResId(int rowResId) {
        this.rowResId = rowResId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (position < headers.size()) {
            View v = headers.get(position);
            bindContainer((ContainerViewHolder) holder, v);
        } else if (position >= headers.size() + items.size()) {
            // The footer index is the position minus headers and items: with 2 headers and 3
            // items, position 5 binds footer 0.
            View v = footers.get(position - items.size() - headers.size());
            bindContainer((ContainerViewHolder) holder, v);
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            Object data = items.get(position - headers.size());
            // The row's root view does the binding and receives the adapter position, which counts
            // headers too.
            if (itemHolder.itemView instanceof BindableItem) {
                ((BindableItem) (itemHolder.itemView)).bind(data, position);
            } else throw new RuntimeException("view must implements viewbinder interface");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(rowResId, parent, false);
            return new ItemViewHolder(itemView);
        }
        // Header and footer views are not created here; each one gets an empty full-width frame
        // that bindContainer fills at bind time.
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ContainerViewHolder(container);
    }


}
