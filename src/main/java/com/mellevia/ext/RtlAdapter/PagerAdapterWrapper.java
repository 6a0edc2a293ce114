/*
 * Each method here forwards its call to a wrapped delegate PagerAdapter and returns the delegate's
 * result unchanged, so the wrapper on its own behaves like the delegate. The class is
 * package-private and its constructor is protected, so subclasses in this package can override
 * single methods and let the rest pass straight through. State such as the page count, saved state
 * and registered observers is kept by the delegate, not by the wrapper.
 */
package com.mellevia.ext.RtlAdapter;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

class PagerAdapterWrapper extends PagerAdapter {
    @NonNull
    private final PagerAdapter delegate;

    protected PagerAdapterWrapper(@NonNull final PagerAdapter delegate) {
        super();

        this.delegate = delegate;
    }

    /**
     * Gives callers the wrapped adapter, so they can reach its own methods past the wrapper.
     */
    @NonNull
    public PagerAdapter getDelegate() {
        return this.delegate;
    }

    @Override
    public void destroyItem(@Nullable final ViewGroup container, final int position, @Nullable final Object object) {
        this.delegate.destroyItem(container, position, object);
    }

    @Override
    public void finishUpdate(@Nullable final ViewGroup container) {
        this.delegate.finishUpdate(container);
    }

    @Override
    public int getCount() {
        return this.delegate.getCount();
    }

    @Override
    public int getItemPosition(@Nullable final Object object) {
        return this.delegate.getItemPosition(object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(final int pageIndex) {
        return this.delegate.getPageTitle(pageIndex);
    }

    @Override
    public float getPageWidth(final int pageIndex) {
        return this.delegate.getPageWidth(pageIndex);
    }

    @NonNull
    @Override
    public Object instantiateItem(@Nullable final ViewGroup container, final int position) {
        return this.delegate.instantiateItem(container, position);
    }

    @Override
    public boolean isViewFromObject(@NonNull final View view, @Nullable final Object object) {
        return this.delegate.isViewFromObject(view, object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Notifies through the delegate, which holds the observers attached in
        // registerDataSetObserver, so those observers are the ones that fire.
        this.delegate.notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(@NonNull final DataSetObserver observer) {
        // The observer is handed to the delegate, so a ViewPager watching this wrapper hears of
        // changes when the delegate itself calls notifyDataSetChanged.
        this.delegate.registerDataSetObserver(observer);
    }

    @Override
    public void restoreState(@Nullable final Parcelable state, @Nullable final ClassLoader classLoader) {
        this.delegate.restoreState(state, classLoader);
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return this.delegate.saveState();
    }

    @Override
    public void setPrimaryItem(@Nullable final ViewGroup container, final int position, @Nullable final Object object) {
        this.delegate.setPrimaryItem(container, position, object);
    }

    @Override
    public void startUpdate(@Nullable final ViewGroup container) {
        this.delegate.startUpdate(container);
    }

    @Override
    public void unregisterDataSetObserver(@NonNull final DataSetObserver observer) {
        this.delegate.unregisterDataSetObserver(observer);
    }
}
