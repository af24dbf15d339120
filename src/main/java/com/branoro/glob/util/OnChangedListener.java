/*
 * A callback that receives a single boolean check state when that state changes.
 */
package com.branoro.glob.util;

/**
 * 功能：通知系统状态改变
 */

public interface OnChangedListener {
    void OnChanged(boolean CheckState);
}
