/*
 * Stand-in for the outside tab strip library's listener (com.flyco.tablayout): told when a tab
 * is tapped, onTabSelect for another tab, onTabReselect for the current one.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
