// Stand-in for BaseRecyclerViewAdapterHelper 2.x, written for this project with only the members the app calls.
package com.chad.library.adapter.base.entity;

/** A list item that tells BaseMultiItemQuickAdapter which layout type it uses. */
public interface MultiItemEntity {
    int getItemType();
}
