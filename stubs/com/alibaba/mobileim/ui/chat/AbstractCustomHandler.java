// Stand-in for the Alibaba IM SDK (a sign-in and chat service that can't be had here): how the app
// shows and handles its custom messages in a chat list.
package com.alibaba.mobileim.ui.chat;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.mobileim.conversation.YWMessage;

public abstract class AbstractCustomHandler {

	protected Context mContext;

	/** The chat list's own view types come first; custom types start at this number. */
	public static int getBaseViewTypeCount() {
		return 1;
	}

	public abstract boolean isCustomViewType(int viewType);

	public abstract int getItemViewType(YWMessage msg);

	public abstract int getViewTypeCount();

	protected abstract ViewGroup createCustomView(int viewType);

	protected abstract void handleCustomView(ViewGroup customView, YWMessage msg, int position, int viewType);

	public abstract void onContentClick(YWMessage msg);

	public abstract boolean onContentLongClick(YWMessage msg);
}
