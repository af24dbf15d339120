/*
 * Callbacks for dragging a list item: drag start at a position, each move over another item, and
 * drag end with the final and previous positions.
 */
package com.branoro.glob.util;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public interface OnListItemDragListener {

    public void onItemDraging(AdapterView<ListAdapter> parent, View viewDragging, int itemDraging, int itemDraged);

    public void onItemDragStart(AdapterView<ListAdapter> parent, View view, int position);

    public void onItemDragEnd(AdapterView<ListAdapter> parent, View view, int position, int lastPosition) ;

}
