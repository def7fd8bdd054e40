/*
 * Single-method callback that hands its receiver an int naming the view after a view change.
 */
package com.pelretia.scroll;

public interface OnViewChangeListener {
    void OnViewChange(int view);
}
