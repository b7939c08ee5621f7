/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.entity), not served by any registry:
 * the item interface BaseMultiItemQuickAdapter reads each row's view type from. */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
