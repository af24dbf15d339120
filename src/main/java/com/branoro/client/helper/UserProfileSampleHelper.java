/*
 * Supplies display names and avatars to the IM contact manager. A profile callback answers each
 * userId lookup from static fields of MainActivity and ExpertListActivity, and modifyUserInfo
 * caches one UserInfo per userId. The logged-in account shows its own id and head image; any other
 * id shows the current expert's name and image.
 */
package com.branoro.client.helper;

import android.content.Intent;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.YWContactManager;
import com.branoro.client.activity.ExpertListActivity;
import com.branoro.client.activity.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化用户头像及昵称,实现IYWContact接口,并注册到contactManager中
 */
public class UserProfileSampleHelper {
	
	private static final String TAG = UserProfileSampleHelper.class.getSimpleName();
	
	private static Map<String,UserInfo> mUserInfo = new HashMap<String,UserInfo>();

	public static void initProfileCallback() {
		YWIMKit mIMKit = LoginSampleHelper.getInstance().getIMKit();
		//通过IMKit获取ContactManager
		YWContactManager contactManager = mIMKit.getIMCore().getContactManager();
		contactManager.setContactProfileCallback(new IYWContactProfileCallback() {

			@Override
			public Intent onShowProfileActivity(String arg0) {
				// Returns no profile Intent for any user.
				return null;
			}
			

			/**
			 * 根据userid返回用户昵称以及用户头像，显示在头像以及聊天窗口中
			 */
			@Override
			public IYWContact onFetchContactInfo(String userId) {
				UserInfo userInfo = null;
				try {
					String imgPath="";
					
					// A null openIMAccount throws here, and the catch below then leaves the
					// returned contact null.
					if(MainActivity.openIMAccount.equals(userId)){
						imgPath=MainActivity.headImageUrl;
					}else {
						imgPath=ExpertListActivity.expertImgUrl;
					}
					
					String nickName = MainActivity.openIMAccount.equals(userId) ? userId : ExpertListActivity.expertName;
					userInfo = modifyUserInfo(userId,nickName,imgPath);
				} catch (Exception e) {
				}
				return userInfo;
			}



		});

	}
	
	/**
	 * 创建相应的userinfo对象并且缓存到map中
	 */
	private static UserInfo modifyUserInfo(String userId,String nickName,String imgPath) {
		// Cached entries win: if "u1" was first stored with nick "A", a later lookup with nick "B"
		// still returns "A". An entry is rebuilt only when its nick is null.
		UserInfo us = mUserInfo.get(userId);
		if(us==null)
		{
			us = new UserInfo(nickName, imgPath);
			mUserInfo.put(userId, us);
		}else if(us.mUserNick==null){
			us = new UserInfo(nickName, imgPath);
			mUserInfo.put(userId, us);
		}
		return us;
	}
	
	private static class UserInfo implements IYWContact{
		private String mUserNick;
		private String mAvatarPath;
		public UserInfo(String userNick,String avatarpath){
			this.mUserNick = userNick;
			this.mAvatarPath = avatarpath;
		}
		@Override
		public String getAppKey() {
			return null;
		}
		@Override
		public String getAvatarPath() {
			return mAvatarPath;
		}
		@Override
		public String getShowName() {
			return mUserNick;
		}
		@Override
		public String getUserId() {

			return null;
		}

	}
}
