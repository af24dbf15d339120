/*
 * Shows the signed-in contact's personal page: name, a sex-and-age line, a cached round head
 * image, a badge with the private-service message count, and rows that open other screens.
 * onCreate opens the per-user database and reads the count map, then init fills the views from the
 * linkManInfo row whose linkManId matches the configured one. init then starts UpdateTextTask,
 * which fetches the profile from the server and inserts or updates it in the same table; on the UI
 * thread it refreshes the text and starts MyAsyncTask, whose downloaded image saveImageToSDCard
 * writes to disk and shows again. Errors at any stage set the shared static respCode and post
 * message 1 to the Handler, which toasts it. Logout deletes the stored alarm rows, cancels their
 * alarms, blanks the saved session values, logs out of IM and opens the login screen.
 */
package com.branoro.client.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.branoro.R;
import com.branoro.client.entity.PersonInfo;
import com.branoro.client.entity.SessionInfo;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.helper.LoginSampleHelper;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.db.DatabaseHelper;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.RoundImageView;
import com.branoro.main.util.Utils;
import com.readystatesoftware.viewbadger.BadgeView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** 【我】 主页
 */
public class IndividualCenterActivity extends BaseActivity{

	
	/**
	 * Tappable rows. backBtn is found in onCreate and the rest in init, and all of them are found
	 * before OnClicks attaches their listeners.
	 */
	private RelativeLayout personalInformation;//个人信息界面
	private RelativeLayout myCustomerService;//私人客服	 界面
	private RelativeLayout anamnesis;//病例         界面 
	private RelativeLayout basicSettings;//设置        界面
	private RelativeLayout feedbackButton;//反馈       界面
	private RelativeLayout termsService;//服务条款    界面
	private RelativeLayout aboutUs;//关于我们         界面
	private RelativeLayout backBtn;//返回按钮
	/**
	 * Stays null until the background step gets ret_code "0". onPostExecute uses it to decide
	 * whether to refresh the views. It is written on the worker thread and read on the UI thread.
	 */
	private PersonInfo person;//个人信息
	/**
	 * Opened writable in onCreate and shared by init's lookup, the logout alarm cleanup and
	 * UpdateTextTask's insert or update.
	 */
	private SQLiteDatabase db = null;
	DatabaseHelper database;
	BadgeView badgeView;
	/**
	 * Counter map from selectAllNewMsgNum. Only the "agentMsg" entry is read, and it drives the
	 * badge.
	 */
	HashMap<String, String> newNum = new HashMap<String, String>();
	private RoundImageView img;
	private TextView name, sex;
	private TextView titileText;
	private Bitmap bitmap;
	private Resources resources;
	/**
	 * Text for the next toast. Each error path assigns it just before calling exceptionHandle.
	 * Because it is static, it is shared by every instance of this activity.
	 */
	private static String respCode;    //提示信息
    private String currntLanguage;
    private Button logout;             //注销按钮
    private YWIMKit mIMKit;            //阿里IM
	
    
    private static String urlImage;
	/**
	 * Last path segment of the head image URL, used as the cached file name. For example,
	 * "a/b/face.png" gives "face.png".
	 */
	private static String fileName;
	/**
	 * The same directory that init creates and reads from, so MyAsyncTask's file at
	 * SDCARD+fileName lands where init looks for the cached image.
	 */
	private final String SDCARD = Environment.getExternalStorageDirectory().getPath() + "/laiFuKang/image/person/";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// 添加界面到退出队列
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		// The configured user id selects which per-user database DatabaseHelper opens, and also
		// the rows the message-count query returns.
		ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
		String uId = config.getUserId();
		// Language code such as "en". It chooses whether the years-old label goes before the age
		// (English) or after it, in both init and onPostExecute.
		currntLanguage = this.getResources().getConfiguration().locale.getLanguage();
		/** 获取数据库 */
		database = new DatabaseHelper(this, uId);
		/** 获取后台推送信息表中的条数*/
		newNum = database.selectAllNewMsgNum("newNum", uId);
		// 数据库对象为空时获取可写数据库
		if (db == null) {
			Log.i("创建数据库...", "mmmmmmmmm");
			// 初始化 得到数据库 对象
			db = database.getWritableDatabase();
		}
		/** 加载资源文件 */
		resources=getResources();
		// 加载布局
		setContentView(R.layout.individual_center);
		/** 设置标题内容*/
		titileText = (TextView) findViewById(R.id.title_glob_text);
		/** 设置标题名称*/
		titileText.setText(resources.getString(R.string.personal_information));
		/** 设置标题右返回按钮 */
		backBtn = (RelativeLayout) findViewById(R.id.back_btn);
		// 初始化界面控件
		init();
	
}


	/**
	 * Finds the views, sets the badge, registers listeners and creates the Handler. It then fills
	 * the page from the local row, shows the cached image, and finally starts the network refresh.
	 * The Handler must exist before the row loop, because a parse failure there already calls
	 * exceptionHandle.
	 */
	private void init() {
		/** 个人信息 */
		personalInformation = (RelativeLayout) findViewById(R.id.personal_information);
		/** 我的私人客服 */
		myCustomerService = (RelativeLayout) findViewById(R.id.my_customer_service);
		/** 病例 */
		anamnesis = (RelativeLayout) findViewById(R.id.anamnesis);
		/** 设置 */
		basicSettings = (RelativeLayout) findViewById(R.id.basic_settings);
		/** 反馈按钮 */
		feedbackButton = (RelativeLayout) findViewById(R.id.feedback_button);
		/** 服务条款 */
		termsService = (RelativeLayout) findViewById(R.id.the_terms_of_service);
		/** 关于我们 */
		aboutUs= (RelativeLayout) findViewById(R.id.about_us);
		/** 个人图片 */
		img = (RoundImageView) findViewById(R.id.default_img);
		
		/** 私人医生新消息提醒 */
		View detialAgentPop = findViewById(R.id.detial_agentPop);
		badgeView = new BadgeView(this, detialAgentPop);
		// The badge is hidden when agentMsg is "0" or missing. Otherwise the count string, such as
		// "3", becomes its text.
		if("0".equals(newNum.get("agentMsg")) || "0".equals(newNum.get("agentMsg")) || newNum.get("agentMsg") == null)
		{
			badgeView.hide();
		}
		else
		{
			// 设置信息的内容
			badgeView.setText(newNum.get("agentMsg"));
			// 显示
			badgeView.show();
		}
		/** 个人信息姓名*/
		name = (TextView) findViewById(R.id.user_name);
		/** 个人信息性别 */
		sex = (TextView) findViewById(R.id.user_sex);
		/**退出按钮*/
		logout=(Button) findViewById(R.id.logout);
		// 注册监听器
		OnClicks();
		
		 // Created on the UI thread, so messages sent from doInBackground are still handled on the
		 // UI thread. Message 1 is the only case handled, and it shows respCode as a long toast.
		 hand = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						Toast.makeText(IndividualCenterActivity.this, respCode, Toast.LENGTH_LONG).show();
						break;
					}
					super.handleMessage(msg);
				}
			};
		// Scans every linkManInfo row and compares its linkManId with the configured id. Only a
		// matching row sets the name, sex line and fileName. With no match, those views keep their
		// layout text.
		Cursor c = db.query("linkManInfo", null, null, null, null, null, null);
		while (c.moveToNext()) {
			String  linkManId2= ServiceFactory.getServiceFactory().getClientConfig().getLinkmanId();
			String _ids = c.getString(c.getColumnIndex("linkManId"));
			
			if(linkManId2.equals(_ids)){
			String userName = c.getString(c.getColumnIndex("userName"));
			String sex1 = c.getString(c.getColumnIndex("sex"));
			
			String  birthday = c.getString(c.getColumnIndex("birthday"));
			urlImage=c.getString(c.getColumnIndex("headImageUrl"));
			// A null URL yields a single empty segment, so fileName becomes "" instead of
			// throwing. Otherwise fileName is the part after the last slash.
			String [] strs = urlImage == null ? new String[] { "" } : urlImage.split("/");
		    fileName=strs[strs.length-1];
			name.setText(userName);
			final String sexs = sex1;
			Log.i("数据库url---------", urlImage + "--------" + fileName);
			Log.i("---------", String.valueOf(sexs));
			// The birthday must be in yyyyMMddHHmmss form; for example, "19800115000000" parses to
			// 15 January 1980. Utils.getAge's result is shown as the age.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			try {
				Date date = sdf.parse(birthday);
				Log.i("日期格式化", date.toString());
				int age = Utils.getAge(date);
				// A sex code of "00" selects the female string and any other value selects the
				// male one. English gives, for example, female + three spaces + label + 45; other
				// languages put 45 before the label.
				if (sexs.equals("00")) {
					if(currntLanguage.equalsIgnoreCase("en")){
						sex.setText(new StringBuilder().append(resources.getString(R.string.female)).append("   ").append(resources.getString(R.string.years_old)).append(age).toString());
					}else{
					sex.setText(new StringBuilder().append(resources.getString(R.string.female)).append("   ").append(age).append(resources.getString(R.string.years_old)).toString());
					}
				} else {
					if(currntLanguage.equalsIgnoreCase("en")){
						
						sex.setText(new StringBuilder().append(resources.getString(R.string.male)).append("   ").append(resources.getString(R.string.years_old)).append(age).toString());
					}else{
					sex.setText(new StringBuilder().append(resources.getString(R.string.male)).append("   ").append(age).append(resources.getString(R.string.years_old)).toString());
					}
				}
				
			    
			} catch (ParseException e1) {
				// A failed parse, or any other exception such as a null birthday or sex, shows the
				// data-conversion message; the sex view keeps whatever it showed before.
				respCode = resources.getString(R.string.data_conversion_anomaly);
				exceptionHandle();
			} catch (Exception e) {
				respCode = resources.getString(R.string.data_conversion_anomaly);
				exceptionHandle();
			}
			}

		}
		c.close();
		
		//创建图片存储路径
		File sdcardDir =Environment.getExternalStorageDirectory();
		String path = sdcardDir.getPath()+"/laiFuKang/image/person/";
		Log.i("sdcard", path);
	    File path1 = new File(path);
	    // Creates the directory if it is absent, so the later write in saveImageToSDCard has a
	    // parent directory to open its file in.
	    if(!path1.exists()){
		//路径不存在，创建路径
		path1.mkdirs();
	    }
	// Same file as SDCARD+fileName, built with File.separator. It is shown as a 120x120 thumbnail
	// before any network data arrives.
	String imagePath = Environment. getExternalStorageDirectory().getAbsolutePath()
				+ File. separator + "laiFuKang" + File. separator
				 + "image" + File. separator + "person" + File. separator + fileName;
	// 显示本地缓存的头像
	img.setImageBitmap(getImageThumbnail(imagePath, 120, 120));
		//更新数据
		update();
	}

	/**
	 * Decodes in two passes. The bounds-only pass fills outWidth and outHeight without loading
	 * pixels. The sample size is the smaller of the width and height ratios, and the second pass
	 * decodes at that size. ThumbnailUtils then scales and crops the result to exactly width x
	 * height. Example: a 1000x600 file with a 120x120 target gives ratios 8 and 5, so 5 is used;
	 * the decoder rounds that down to the power of two 4, giving 250x150 before the crop.
	 */
	private Bitmap getImageThumbnail(String uri, int width, int height){
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        //先把options.inJustDecodeBounds 设为true，表示只读取边框，不读取图片的内容
        //目的是得到图片的尺寸，进行计算
        options.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(uri, options);
        
        options.inJustDecodeBounds = false;
        //计算缩放比
        int be = 1;
        int beWidth = options.outWidth / width;
        int beHeight = options.outHeight / height;
        //取宽高缩放比中较小的一个
        be = beWidth < beHeight ? beWidth : beHeight;
        
        // A ratio of 0 means the image is smaller than the target in that dimension; the same
        // happens when the bounds pass fails and the sizes are -1. Either way it becomes 1, so the
        // file is decoded at full size.
        if(be <= 0){
            be = 1;
        }
        options.inSampleSize = be;
        
        bitmap = BitmapFactory.decodeFile(uri,options);
        //利用ThumbnailUtils来创建缩略图，这里要指定要缩放哪个Bitmap对象
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
        
    }
	
	
	/**
	 * 监听器
	 */
	private void OnClicks() {
		// Each row opens its own screen. The personal information and back rows also finish this
		// activity, so it does not stay beneath the new screen.
		aboutUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到关于界面
				Intent intent1 = new Intent(IndividualCenterActivity.this, AboutSugarActivity.class);
				startActivity(intent1);
			}
		});
		myCustomerService.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 跳转到我的私人客服界面
				Intent intent4 = new Intent(IndividualCenterActivity.this,
						MyCustomerServiceActivity.class);	
				// Hides the badge on screen only; the stored counter is not changed here.
				badgeView.hide();
				startActivity(intent4);
			}
		});
		

		termsService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到服务条款界面
				Intent intent1 = new Intent(IndividualCenterActivity.this, TermOfServiceActivity.class);
				startActivity(intent1);
			}
		});
		//个人信息
		personalInformation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到个人信息界面
				Intent intent1 = new Intent(IndividualCenterActivity.this, PersonalInformationActivity.class);
				startActivity(intent1);
				finish();
			}
		});
		//病例
		anamnesis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到关于病例界面
				Intent intent1 = new Intent(IndividualCenterActivity.this, AnamnesisActivity.class);
				startActivity(intent1);
			}
		});
		//设置
		basicSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到基本设置界面
				Intent intent1 = new Intent(IndividualCenterActivity.this, BasicSettingsActivity.class);
				startActivity(intent1);
				
			}
		});
		
		//反馈
		feedbackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到关于反馈
				Intent intent1 = new Intent(IndividualCenterActivity.this, FeedbackActivity.class);
				startActivity(intent1);
				
			}
		});
		
		// Does the same as the back key in onKeyDown: it opens MainActivity and finishes this
		// page.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到首页
				Intent intent1 = new Intent(IndividualCenterActivity.this, MainActivity.class);
				startActivity(intent1);
				finish();
			}
		});
		
		/** 退出界面 */
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹出对话框 判断用户 是否想 要退出 软件
				AlertDialog.Builder builder = new AlertDialog.Builder(
						IndividualCenterActivity.this);
				// Confirmation dialog. Only the positive button logs out; the negative button has
				// no listener and just dismisses the dialog.
				builder.setTitle(resources.getString(R.string.main_prompt));// 标题

				//设置自定义布局界面
				LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.shrew_exit_dialog, null);

				builder.setView(view);
				
				builder.setPositiveButton(resources.getString(R.string.main_quit),	//设置一个按钮
						new DialogInterface.OnClickListener() {		//设置一个单击事件
							@Override
							public void onClick(DialogInterface dialog,	//添加确定按钮单击事件
									int which) {
								
								// Each warning2 row is deleted and its alarm cancelled. cancel
								// only matches a PendingIntent built with the same receiver,
								// action and request code; here both the action and the request
								// code come from _id. The _id must be numeric, or parseInt throws.
								Cursor c = db.query("warning2", null, null, null, null, null, null);
									while (c.moveToNext()) {
										String _id = c.getString(c.getColumnIndex("_id"));
										String longTime = c.getString(c.getColumnIndex("longTime"));
										// 当行删除
										db.delete("warning2", "_id=?",new String[] { _id });
										// 取消闹钟
										Intent intent = new Intent(IndividualCenterActivity.this, AlamrReceiver2.class);
										intent.setAction(_id);
										PendingIntent sender = PendingIntent.getBroadcast(IndividualCenterActivity.this, Integer.parseInt(_id), intent, 0);
										AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
										am.cancel(sender);

										Log.i("怎么没有了22", longTime + ","+ _id);

									}

									c.close();
								
									// The warning table is cleared the same way, but its alarms
									// are matched with longTime as the action and the numeric _id
									// as the request code, and they target AlamrReceiver.
									Cursor warningCursor = db.query("warning", null, null, null, null, null, null);
									while (warningCursor.moveToNext()) {
										String _id = warningCursor.getString(warningCursor.getColumnIndex("_id"));
										String longTime = warningCursor.getString(warningCursor.getColumnIndex("longTime"));
										// 当行删除
										db.delete("warning", "_id=?",new String[] { _id });
										// 取消闹钟
										Intent intent = new Intent(IndividualCenterActivity.this, AlamrReceiver.class);
										intent.setAction(longTime);
										PendingIntent sender = PendingIntent.getBroadcast(IndividualCenterActivity.this, Integer.parseInt(_id), intent, 0);
										AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
										am.cancel(sender);

										Log.i("怎么没有了22", longTime + ","+ _id);
									}
									warningCursor.close();
								
								// Every session field is set to an empty string and passed,
								// together with false and two empty strings, to the auto-login
								// save call.
								SessionInfo s = new SessionInfo();
								s.setCenterId("");
								s.setLinkmanId("");
								s.setSessionId("");
								s.setSessionToken("");
								s.setUserId("");
								ServiceFactory.getServiceFactory().getClientConfig().saveAutologinUserIdPassword(IndividualCenterActivity.this, false, "", "", s);
						
								respCode = resources.getString(R.string.log_out);
								// The logout message is queued for a toast before the IM logout
								// starts.
								exceptionHandle();
								mIMKit = LoginSampleHelper.getInstance().getIMKit();
								IYWLoginService mLoginService = mIMKit.getLoginService();
								// The IM logout runs asynchronously and only toasts its outcome.
								// The login screen below is started at once without waiting, and
								// this activity is not finished here.
								mLoginService.logout(new IWxCallback() {
									@Override
									public void onSuccess(Object... arg0) {
										Toast.makeText(IndividualCenterActivity.this, "IM退出成功",
												Toast.LENGTH_SHORT).show();
									}
									@Override
									public void onProgress(int arg0) {
									}

									@Override
									public void onError(int arg0, String arg1) {
										Toast.makeText(IndividualCenterActivity.this, "IM退出失败",
												Toast.LENGTH_SHORT).show();
									}
								});
								// Static flag on MainActivity reset to false as part of logout.
								MainActivity.isAliLogin=false;
								Intent intent1 = new Intent(IndividualCenterActivity.this,LoginActivity.class);
								startActivity(intent1);
							}
						});
				// 添加取消按钮 单击事件
				builder.setNegativeButton(resources.getString(R.string.main_cancel), null);
				builder.create().show();
			}

			
		});
	}

	// 后台获取个人信息
	private void update() {
		// Called only at the end of init, so the refresh runs once per onCreate.
		UpdateTextTask updateTextTask = new UpdateTextTask(this);
		updateTextTask.execute();
	}

	/**
	 * 获取个人信息，保存到数据库并更新界面
	 */
	class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {
		private Context context;
		

		UpdateTextTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
		}

		// 耗时操作 请求个人信息并写入数据库
		@Override
		protected Integer doInBackground(Void... params) {
			
			
			// The request is signed by Utils.sortString over a map holding only linkManId, using
			// the session token. The signature and session id go to getPersonalInfo along with the
			// linkman id.
			ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
			
			String linkManId = config.getLinkmanId();
			String sessionId = config.getSessionId();
			String sessionToken=config.getSessionToken();
			
			
			//获取签名
			HashMap<String, String> map= new HashMap<String, String>();
			map.put("linkManId", linkManId);
			String sign = Utils.sortString(map,sessionToken);
			
			Log.i("Session信息", String.valueOf(linkManId));
			
			try {
			
				JSONObject ss=ServiceFactory.getPublicService().getPersonalInfo(sign,sessionId, linkManId);
				// Only ret_code "0" builds a PersonInfo. Each field is copied only if its key is
				// present; absent fields keep the object's defaults and go into the row as they
				// are.
				String code=ss.getString("ret_code");
				if(code.equals("0")){
					JSONObject jo2=ss.getJSONObject("linkManInfo");
					person=new PersonInfo();
					
					if(jo2.has("birthday")) //生日
					{
						person.setBirthday(jo2.getString("birthday"));
					}
					if(jo2.has("sex"))//性别
					{
						person.setSex(jo2.getString("sex"));
					}
					if(jo2.has("updateStaff"))  //更新人
					{
						person.setUpdateStaff(jo2.getString("updateStaff"));
					}
					if(jo2.has("weight")) 		//体重
					{
						person.setWeight(jo2.getString("weight"));
					}
					if(jo2.has("headImageUrl"))  //头像url
					{
						person.setHeadImageUrl(jo2.getString("headImageUrl"));
						// Also published through the static MainActivity.headImageUrl.
						MainActivity.headImageUrl=person.getHeadImageUrl();
					}
					if(jo2.has("allergDrug"))  //过敏药
					{
						person.setAllergDrug(jo2.getString("allergDrug"));
					}
					if(jo2.has("updateTime"))   //更新时间
					{
						person.setUpdateTime(jo2.getString("updateTime"));
					}
					if(jo2.has("allergFood"))   //过敏食物
					{
						person.setAllergFood(jo2.getString("allergFood"));
					}
					if(jo2.has("telePhone"))     //电话
					{
						person.setTelePhone(jo2.getString("telePhone"));
					}
					if(jo2.has("pickFood")) {  //忌口
			                    
						person.setPickFood(jo2.getString("pickFood"));
					}
					
					if(jo2.has("linkManId"))  //linkman 主键ID
					{
						person.setLinkManId(jo2.getString("linkManId"));
					}
					if(jo2.has("height")) 	//身高
					{
						person.setHeight(jo2.getString("height"));
					}
					
					if(jo2.has("mobilePhone")) //手机
					{
						person.setMobilePhone(jo2.getString("mobilePhone"));
					}
					if(jo2.has("servLevel"))   //服务级别
					{
						person.setServLevel(jo2.getString("servLevel"));
					}
					if(jo2.has("nickName")) 
					{
						person.setNickName(jo2.getString("nickName"));
					}
					
					if(jo2.has("email"))
					{
						person.setEmail(jo2.getString("email"));
					}
					if(jo2.has("address"))
					{
						person.setAddress(jo2.getString("address"));
					}
					
					if(jo2.has("userName"))
					{
						person.setUserName(jo2.getString("userName"));
					}
					if(jo2.has("centerId"))
					{
						person.setCenterId(jo2.getString("centerId"));
						// 私人客服的请求带这个服务中心
						ServiceFactory.getServiceFactory().getClientConfig().saveCenter(IndividualCenterActivity.this, person.getCenterId());
					}
					
					if(jo2.has("identifyCard"))
					{
						person.setIdentifyCard(jo2.getString("identifyCard"));
					}
				
					// One ContentValues with all 20 profile columns, used for either the update or
					// the insert.
					ContentValues cv = new ContentValues();
					cv.put("birthday", person.getBirthday());
					cv.put("sex", person.getSex());
					cv.put("updateStaff", person.getUpdateStaff());
					cv.put("weight", person.getWeight());
					cv.put("headImageUrl", person.getHeadImageUrl());
					cv.put("allergDrug", person.getAllergDrug());
					cv.put("updateTime", person.getUpdateTime());
					cv.put("allergFood", person.getAllergFood());
					cv.put("telePhone", person.getTelePhone());
					cv.put("pickFood", person.getPickFood());
					cv.put("linkManId", person.getLinkManId());
					cv.put("height", person.getHeight());
					cv.put("mobilePhone", person.getMobilePhone());
					cv.put("servLevel", person.getServLevel());
					cv.put("nickName", person.getNickName());
					cv.put("email", person.getEmail());
					cv.put("address", person.getAddress());
					cv.put("userName", person.getUserName());
					cv.put("centerId", person.getCenterId());
					cv.put("identifyCard", person.getIdentifyCard());
					
					// Inserts or updates keyed on the response's linkManId: rows with that id are
					// updated; with no such row, a new one is inserted.
					Cursor c = db.rawQuery("select * from linkManInfo where linkManId=?",new String[] { person.getLinkManId() });
					if (c.moveToFirst()) {
						// 已有记录则更新
						String linkManIds = c.getString(c.getColumnIndex("linkManId"));
						Log.i("修改吧..........", linkManIds + "--------");
						db.update("linkManInfo", cv, "linkManId=?", new String[] { linkManIds });
					} else {
						// 没有记录则插入
						Log.i("插入吧..........", "--------");
						db.insert("linkManInfo", null, cv);
					}
					c.close();
				
				}else if(code.equals("-6")){
					//已在其他设备上登录
					respCode = resources.getString(R.string.logged);
					// For ret_code "-6" the logged message is toasted, the login screen opened and
					// this page finished. Any other code leaves person null, so onPostExecute
					// changes nothing.
					exceptionHandle();
					Intent intent = new Intent(IndividualCenterActivity.this,LoginActivity.class);
					startActivity(intent);
					
					finish();
				}
			} catch (InteractionException e) {
				// A network failure shows the timeout message and a JSON failure shows the
				// data-conversion message. Both return normally, so onPostExecute still runs.
				respCode = resources.getString(R.string.network_connection_timeout);
				exceptionHandle();	
			} catch (JSONException e) {
				respCode = resources.getString(R.string.data_conversion_anomaly);
				exceptionHandle();
				
			}
			// The result is unused; onPostExecute decides what to do from person instead.
			return null;
		}

		// 更新控件显示
		@Override
		protected void onPostExecute(Integer integer) {
			// Runs on the UI thread and repeats init's name and sex-age rendering with the fresh
			// data. Here the English form puts a space between the label and the age.
			if (person != null) {
				Log.i("888888888888", String.valueOf(person.getNickName()));
				name.setText(person.getUserName());
				final String sexs = person.getSex();
				Log.i("---------", String.valueOf(sexs));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				try {
					Date date = sdf.parse(person.getBirthday());
					Log.i("日期格式化", date.toString());
					int age = Utils.getAge(date);
					if (sexs.equals("00")) {
						if(currntLanguage.equalsIgnoreCase("en")){
							sex.setText(new StringBuilder().append(resources.getString(R.string.female)).append("   ").append(resources.getString(R.string.years_old)).append(" ").append(age).toString());
							
						}else{
						sex.setText(new StringBuilder().append(resources.getString(R.string.female)).append("   ").append(age).append(resources.getString(R.string.years_old)).toString());
						}
					} else {
						if(currntLanguage.equalsIgnoreCase("en")){
							sex.setText(new StringBuilder().append(resources.getString(R.string.male)).append("   ").append(resources.getString(R.string.years_old)).append(" ").append(age).toString());
							
						}else{
						sex.setText(new StringBuilder().append(resources.getString(R.string.male)).append("   ").append(age).append(resources.getString(R.string.years_old)).toString());
						}
					}
					// Reached only after the birthday parse succeeds, so a bad birthday also skips
					// the image download. A missing URL throws at split and ends in the generic
					// catch with the data-conversion toast. fileName is set before the download
					// starts, because the save step reads it.
					urlImage = person.getHeadImageUrl();
					Log.i("url.。。。。。。。。", urlImage+"========="+ fileName);
					String [] strs=urlImage.split("/");
				    fileName=strs[strs.length-1];
					//下载图片并存储到SDCard中
					new MyAsyncTask().execute(urlImage);
					
				   
				} catch (ParseException e1) {
					respCode = resources.getString(R.string.data_conversion_anomaly);
					exceptionHandle();
				} catch (Exception e) {
					respCode = resources.getString(R.string.data_conversion_anomaly);
					exceptionHandle();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}

	
	
	/**
	 * Assigned in init; exceptionHandle depends on it.
	 */
	private Handler hand;

	/**
	 * Can be called from any thread, including doInBackground, because the Handler delivers on the
	 * UI thread. The toast reads respCode when the message is handled, so a later assignment
	 * before delivery changes the text shown.
	 */
	public void exceptionHandle(){
		
		Message m = new Message();
		m.what = 1;
		hand.sendMessage(m);
	}
	
	/**
	 * Writes the bitmap as PNG (lossless, so the quality value 100 has no effect) to filePath,
	 * closing the stream in finally. It then reloads the thumbnail from the path built from
	 * fileName. Any IO failure is swallowed and the old image stays on screen.
	 */
	public void saveImageToSDCard(String filePath, Bitmap bitmap){
		File file = new File(filePath);
		if(file.exists()){
			file.mkdir();
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);  
			try {
				boolean isSave = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				if(isSave){
					fos.flush();
				}
			} finally {
				fos.close();
			}
			Log.i("保存成功", "-------------图片");
			String imagePath = Environment. getExternalStorageDirectory().getAbsolutePath()
					 + File. separator + "laiFuKang" + File. separator
					 + "image" + File. separator + "person" + File. separator + fileName;
			// Reloads from disk instead of using the bitmap, so the new image goes through the
			// same 120x120 thumbnail path as init.
			img.setImageBitmap(getImageThumbnail(imagePath, 120, 120));
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}  
	}
	
	/**
	 * The back key opens MainActivity and finishes this page. The method returns false for every
	 * key, the back key included.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(IndividualCenterActivity.this,
					MainActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}

	
	
	/**
	 * Downloads the URL into memory in 1 KB chunks and decodes the bytes. The result is kept in
	 * the outer bitmap field, which is assigned only on a successful decode, and that field is
	 * returned.
	 */
	private class MyAsyncTask extends AsyncTask<String, Integer, Bitmap> {
		
        protected Bitmap doInBackground(String... urls) {
            URL url = null;
            HttpURLConnection con = null;
            InputStream is = null;
            ByteArrayOutputStream bos = null;
            int maxSize, nowSize;
            byte[] buffer = null;
            maxSize = nowSize = 0;
            try {
                bos = new ByteArrayOutputStream();
                url = new URL(urls[0]);
                con = (HttpURLConnection) url.openConnection();
                con.setDoInput(true);
                con.connect();
                is = con.getInputStream();
                // Content length is -1 when the server does not send it. The progress values are
                // published, but onProgressUpdate does nothing with them.
                maxSize = con.getContentLength();
                buffer = new byte[1024];
                int len = 0;
                while((len = is.read(buffer)) != -1){
                    bos.write(buffer, 0, len);
                    bos.flush();
                    nowSize += len;
                    this.publishProgress(maxSize, nowSize);
                }
                is.close();
                con.disconnect();
                buffer = bos.toByteArray();
                bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            } catch (MalformedURLException e) {
            } catch (IOException e) {
            } finally {
                // Closes the stream and disconnects on every path, covering the case where an
                // exception skipped the closes inside the try.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
                if (con != null) {
                    con.disconnect();
                }
            }
            return bitmap;
        }
        //这个方法运行在UI线程中
        protected void onPreExecute() {
        }
        //这个方法运行在UI线程中
        protected void onPostExecute(Bitmap result) {
            // Only a non-null bitmap is saved. The target name uses fileName as it stands when
            // this method runs.
            if(result != null){
            	saveImageToSDCard(SDCARD+fileName, result);  
            }
        }
        //这个方法会在doInBackground方法中被调用，方法为运行在UI线程中
        protected void onProgressUpdate(Integer... values) {
        }
	}
	/**
	 * Only calls super, so the page is filled in onCreate and not refreshed when it resumes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
