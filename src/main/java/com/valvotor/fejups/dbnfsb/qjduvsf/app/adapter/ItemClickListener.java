/*
 * A callback that passes a clicked item of type T to its receiver.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.app.adapter;

public interface ItemClickListener<T> {
    void onItemClick(T item);
}
