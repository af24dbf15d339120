/*
 * Shows one image per ImageVo in a grid, keyed by its attach path, with bitmaps coming from
 * ImageDownLoader's cache and async loader. Each ImageView is tagged with its URL, and an async
 * result is applied only if the tag still matches, since grid views are reused for other
 * positions. The adapter is also the grid's scroll listener. It records the visible window on
 * every scroll, loads that window once when items first appear, and loads it again each time
 * scrolling stops.
 */
package com.branoro.glob.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.branoro.R;
import com.branoro.client.entity.ImageVo;

import java.util.List;

public class ImageGridViewAdapter extends BaseAdapter implements AbsListView.OnScrollListener{
	private Context context;
	private GridView gridView;
	private ImageDownLoader loader;
	private List<ImageVo> data;
	
	/**
	 * These hold the visible window from the latest onScroll call; onScrollStateChanged reads them
	 * when scrolling goes idle.
	 */
	private int firstVisibleItem ;
	private int visibleItemCount ;
	/**
	 * Guards the one-time window load in onScroll, which fires on the first callback that reports
	 * visible items.
	 */
	private boolean isFirstEnter=true;
	private int temp=1;
	public ImageGridViewAdapter (Context context,GridView gridView,List<ImageVo> data){
		this.context=context;
		this.gridView = gridView;
		this.data=data;
		for(int i=0;i<data.size();i++){
			Log.i("999999999999",data.get(i).getAttachPath());
		}
		this.loader = new ImageDownLoader(context);
		this.gridView.setOnScrollListener(this);
	}
	@Override
	public int getCount() {
		Log.i("data......",data.size()+"---------1111111111");
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String url = data.get(position).getAttachPath();
		Log.i("url浏览........",url+","+position);
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_item_select, null);
		}
		
		final ImageView imageView = (ImageView)convertView.findViewById(R.id.photo);
		// Both the load callbacks and findViewWithTag in loadImage rely on this tag to find the
		// view that currently shows this URL.
		imageView.setTag(url);
		setImageView(imageView,url);
		
		return convertView;
	}
	
	private void setImageView(final ImageView imageView,final String url){  
		Log.i("yyyyyyyyyyyyyy",url);;
		Bitmap bitmap = loader.getBitmapCache(url);
		if(bitmap != null){
			Log.i("ddddddddvvvv","22222222");
			imageView.setImageBitmap(bitmap);
		}else{
			Log.i("ddddddddvvvv","111111111111"+imageView.getTag());
			gridView.setOnScrollListener(this);
			// The width and height passed are the view's current size, which is 0 before the view
			// has been laid out.
			loader.loadImage(url,
					imageView.getWidth(), imageView.getHeight(), 
					new ImageDownLoader.AsyncImageLoaderListener(){
						@Override
						public void onImageLoader(Bitmap bitmap) {
							if(imageView!=null&&bitmap!=null&&url.equals(imageView.getTag())){
								imageView.setImageBitmap(bitmap);
							}
						}
				});
		}
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == SCROLL_STATE_IDLE) {
			Log.i("zzzzzzzzzzzzzzzzzzk","yyyyyyyyyyyyyyyyy");
	           loadImage(firstVisibleItem, visibleItemCount);
	       }
		
	}
	public void changedsss(){
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		Log.i("kkkkkkkkkkkkk","yyyyyyyyyyyyyyyyy");
		this.firstVisibleItem=firstVisibleItem;
		this.visibleItemCount=visibleItemCount;
	       if(isFirstEnter && visibleItemCount > 0) {
	           loadImage(firstVisibleItem, visibleItemCount);
	           isFirstEnter = false;
	       }
	}

	
	/**
	 * 载入图片
	 * @param firstVisibleItem 
	 * @param visibleItemCount
	 */
    private void loadImage(int firstVisibleItem, int visibleItemCount) {
    	// Covers positions firstVisibleItem through firstVisibleItem + visibleItemCount - 1; for
    	// example, 6 and 4 give positions 6, 7, 8 and 9.
    	for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
    		String url = data.get(i).getAttachPath();
    		ImageView imageView = (ImageView) gridView.findViewWithTag(url);
            Bitmap bitmap =loader.getBitmapCache(url); 
            
            if(bitmap!=null){
            	imageView.setImageBitmap(bitmap);
            }else if(!loader.getTaskCollection().containsKey(url)){
            	// Reached only when the URL has no download in the task collection, so repeated
            	// idle events don't start duplicate downloads. Only new downloads show the
            	// empty_photo placeholder first.
            	imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_photo));
            	loader.loadImage(url, imageView.getWidth(), imageView.getHeight(), new ImageDownLoader.AsyncImageLoaderListener() {
					@Override
					public void onImageLoader(Bitmap bitmap) {
						if(imageView!=null&&bitmap!=null&&url.equals(imageView.getTag())){
							imageView.setImageBitmap(bitmap);
						}
					}
				});
            }
		}
	}

	/**
	 * 取消任务
	 */
	public void cancelTasks() {
		// Delegates to the loader, which owns the running download tasks.
		loader.cancelTasks();
	}
}
