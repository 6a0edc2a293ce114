/*
 * Lets the adapter fill any row view without knowing its type.
 */
package com.mellevia.recycleview;

/**
 * A row view of CycleAdapter: bind shows the item at the given adapter position, headers
 * included.
 */
public interface BindableItem {
    void bind(Object item, int position);
}
