/*
 * Holds client settings from two sources: fixed values read from the client.properties asset, and
 * user state persisted in a private SharedPreferences file. loadConfig builds an instance by
 * reading the asset first and then overlaying saved preferences, using the asset's server address
 * and auto-login flag as fallbacks. Each save method commits its values to preferences before
 * updating the matching fields, so the live object and the next loadConfig agree.
 */
package com.branoro.client.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.branoro.client.entity.SessionInfo;
import com.branoro.client.exception.InitializationException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ClientConfig {
	
	private static final String TAG="bgm";	
	/**
	 * Name of the private preferences file; every KEY_ constant and IS_VERSION is a key inside it.
	 */
	private static final String KEY_SharedPreferences="com.branoro.set";
	private static final String KEY_IP="com.branoro.set.ip";
	private static final String KEY_PORT="com.branoro.set.port";
	private static final String KEY_AUTOLOGIN="com.branoro.set.autologin";
	private static final String KEY_NAME="com.branoro.set_name";
	private static final String KEY_USERID="com.branoro.set.userid";
	private static final String KEY_PASSWORD="com.branoro.set_password";
	private static final String KEY_CENTERID="com.branoro.set_centerId";
	private static final String KEY_LINKMANID="com.branoro.set_linkmanId";
	private static final String KEY_SESSIONID="com.branoro.set_sessionId";	
	private static final String KEY_SESSIONTOKEN="com.branoro.set_sessionToken";
	private static final String KEY_APP="com.branoro.appKey";
	private static final String KEY_OpenIMAccount="com.branoro.openIMAccount";
	private static final String KEY_OpenIMPwd="com.branoro.openIMPwd";
	private static final String IS_VERSION="com.branoro.set_is_version";
	
	/**
	 * appKey and expertAppKey are loaded from client.properties; their setters change them in
	 * memory only, without persisting.
	 */
	private String appKey;
	private String expertAppKey;
	private String openIMAccount;
	private String openIMPwd;
	//设备编号
	private String deviceToken;
	/**
	 * Loaded from the IsVersion property, replaced by saveVersion, and set to true in memory by
	 * saveAutologinUserIdPassword.
	 */
	private boolean isVersion;
	private String centerId;
	private String name;
	private String userId;
	
	public String getExpertAppKey() {
		return expertAppKey;
	}

	public void setExpertAppKey(String expertAppKey) {
		this.expertAppKey = expertAppKey;
	}

	public String getOpenIMAccount() {
		return openIMAccount;
	}

	public void setOpenIMAccount(String openIMAccount) {
		this.openIMAccount = openIMAccount;
	}

	public String getOpenIMPwd() {
		return openIMPwd;
	}

	public void setOpenIMPwd(String openIMPwd) {
		this.openIMPwd = openIMPwd;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public boolean isVersion() {
		return isVersion;
	}

	public void setVersion(boolean isVersion) {
		this.isVersion = isVersion;
	}

	public String getCenterId() {
		return centerId;
	}

	public void setCenterId(String centerId) {
		this.centerId = centerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * password, linkmanId, sessionId and sessionToken are restored from preferences by loadConfig
	 * and stay null until saveAutologinUserIdPassword has stored them.
	 */
	private String password;

	/**
	 * ip, port and autologin fall back to DefaultServerIP, DefaultServerPort and DefaultAutoLogin
	 * when no preference was saved.
	 */
	private String ip;
	private String port;	
	private boolean autologin;		
	private String linkmanId;
	private String sessionId;
	private String sessionToken;

	public String getLinkmanId() {
		return linkmanId;
	}

	public void setLinkmanId(String linkmanId) {
		this.linkmanId = linkmanId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public String getVersion() {
		return Version;
	}

	public String getSavePath() {
		return SavePath;
	}

	public String getApkName() {
		return ApkName;
	}

	public String getMD5() {
		return MD5;
	}

	public long getLastUpdate() {
		return LastUpdate;
	}

	public int getConnectionTimeout() {
		return ConnectionTimeout;
	}

	public int getReadTimeOut() {
		return ReadTimeOut;
	}

	public String getUserAgent() {
		return UserAgent;
	}

	public String getDefaultServerIP() {
		return DefaultServerIP;
	}

	public String getDefaultServerPort() {
		return DefaultServerPort;
	}

	public String getContentCharset() {
		return ContentCharset;
	}

	public boolean isDefaultAutoLogin() {
		return DefaultAutoLogin;
	}

	/**
	 * Read only from client.properties, with getters but no setters, so they are fixed for the
	 * life of this instance.
	 */
	private String Version;
	private String SavePath;
	private String ApkName;
	private String MD5;
	private long LastUpdate;
	private int ConnectionTimeout;
	private int ReadTimeOut;	
	private String UserAgent;
	private String DefaultServerIP;
	private String DefaultServerPort;
	private String ContentCharset;
	private boolean DefaultAutoLogin;
	
	public String getIp() {
		return ip;
	}

	public String getPort() {
		return port;
	}	

	/**
	 * commit writes synchronously, so once this returns the next loadConfig sees the new address;
	 * the fields are updated afterwards to match.
	 */
	public void saveIpPort(Context context,String Ip,String Port){
		Log.i("", "");
		context.getSharedPreferences(KEY_SharedPreferences, Context.MODE_PRIVATE).edit()
			.putString(KEY_IP, Ip)
			.putString(KEY_PORT, Port).commit();
		this.ip=Ip;
		this.port=Port;
	}	
	
	public void saveVersion(Context context,boolean version){
		Log.i("", "");
		context.getSharedPreferences(KEY_SharedPreferences, Context.MODE_PRIVATE).edit()
		.putBoolean(IS_VERSION, version).commit();
		this.isVersion=version;
	}
	
	public boolean isAutologin() {
		return autologin;
	}

	public String getUserId() {
		return userId;
	}

	public String getPassword() {
		return password;
	}
	
	/**
	 * Stored under KEY_CENTERID; loadConfig reads it back with a null default.
	 */
	public void saveCenter(Context context,String centerId){		
		context.getSharedPreferences(KEY_SharedPreferences, Context.MODE_PRIVATE).edit()
		.putString(KEY_CENTERID, centerId).commit();
		this.centerId=centerId;
	}	
	
	/**
	 * 保存登陆的信息
	 */
	public void saveAutologinUserIdPassword(Context context,boolean autologin,String name,String password,SessionInfo sessionInfo){	
		Log.i("保存登陆信息", autologin+","+sessionInfo.getLinkmanId());
		context.getSharedPreferences(KEY_SharedPreferences, Context.MODE_PRIVATE).edit()
		.putBoolean(KEY_AUTOLOGIN, autologin).putString(KEY_NAME, name)
		.putString(KEY_PASSWORD, password).putString(KEY_OpenIMAccount, sessionInfo.getOpenIMAccount())
		.putString(KEY_OpenIMPwd, sessionInfo.getOpenIMPwd())
		.putString(KEY_LINKMANID, sessionInfo.getLinkmanId())
		.putString(KEY_SESSIONID, sessionInfo.getSessionId())
		.putString(KEY_SESSIONTOKEN, sessionInfo.getSessionToken())
		.putString(KEY_USERID, sessionInfo.getUserId())
		.commit();
		
		this.name=name;
		this.userId=sessionInfo.getUserId();
		this.password=password;
		this.autologin=autologin;
		this.linkmanId=sessionInfo.getLinkmanId();
		this.sessionId=sessionInfo.getSessionId();
		this.sessionToken=sessionInfo.getSessionToken();
		this.isVersion = true;
		this.openIMAccount = sessionInfo.getOpenIMAccount();
		this.openIMPwd = sessionInfo.getOpenIMPwd();
	}

	/**
	 * Wraps any failure in InitializationException: a missing asset, a missing property read
	 * through toString, or a number that fails to parse. SavePath and ApkName skip toString, so
	 * they may be null instead.
	 */
	public static ClientConfig loadConfig(Context context)
			throws InitializationException {
		Log.v(TAG, "loadClientConfig...");
		ClientConfig config = null;
		InputStream in = null;	
		try {
			Properties p = new Properties();
			in = context.getAssets().open("client.properties");
			p.load(in);
			config = new ClientConfig();
			config.appKey=p.getProperty("AppKey").toString();
			config.expertAppKey=p.getProperty("expertAppKey").toString();
			config.Version = p.getProperty("Version").toString();
			config.isVersion=Boolean.parseBoolean(p.getProperty("IsVersion").toString());
			config.MD5 = p.getProperty("MD5").toString();
			config.LastUpdate = Long.parseLong(p.getProperty("LastUpdate"));
			config.SavePath = p.getProperty("SavePath");
			config.ApkName = p.getProperty("ApkName");
			config.ConnectionTimeout = Integer.parseInt(p.getProperty("ConnectionTimeout"));
			config.ReadTimeOut = Integer.parseInt(p.getProperty("ConnectionTimeout"));
			config.ContentCharset = p.getProperty("ContentCharset").toString();
			config.UserAgent = p.getProperty("UserAgent").toString();
			config.DefaultServerIP = p.getProperty("DefaultServerIP").toString();
			config.DefaultServerPort = p.getProperty("DefaultServerPort").toString();
			config.DefaultAutoLogin = Boolean.parseBoolean(p.getProperty("DefaultAutoLogin").toString());
			
			// Preferences override the asset: with DefaultServerPort=8080 and no saved port, port
			// is "8080"; after saveIpPort(ctx, ip, "9090") the next load returns "9090".
			SharedPreferences sp=context.getSharedPreferences(KEY_SharedPreferences, Context.MODE_PRIVATE);			
			config.ip=sp.getString(KEY_IP, config.DefaultServerIP);
			config.port=sp.getString(KEY_PORT, config.DefaultServerPort);
			config.autologin=sp.getBoolean(KEY_AUTOLOGIN, config.DefaultAutoLogin);
			config.name=sp.getString(KEY_NAME, null);
			config.userId=sp.getString(KEY_USERID, null);
			config.password=sp.getString(KEY_PASSWORD, null);
			config.linkmanId=sp.getString(KEY_LINKMANID, null);
			config.sessionId=sp.getString(KEY_SESSIONID, null);
			config.sessionToken=sp.getString(KEY_SESSIONTOKEN, null);	
			config.centerId=sp.getString(KEY_CENTERID, null);				
			config.openIMAccount=sp.getString(KEY_OpenIMAccount, null);
			config.openIMPwd=sp.getString(KEY_OpenIMPwd, null);
		} catch (Exception e) {
			throw new InitializationException("Initialization Client Properties Error", e);
		} finally {
			// A failure to close is only printed, so an already built config is still returned.
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return config;
	}
}
