/*
 * Callback interface with one method, invoked to ask for more items to load.
 */
package com.telveto.adapter.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
