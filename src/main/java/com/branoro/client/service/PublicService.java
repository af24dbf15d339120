/*
 * Wraps each remote operation as one form POST. A method builds a fresh list of name-value pairs
 * that starts with a "method" pair, adds session and entity fields, posts it through the
 * HttpContext from BaseService under one of the key constants below, and parses the reply text
 * into the JSONObject it returns. No state is kept between calls, so session-bound calls need the
 * caller to supply sign and sessionId every time. User, SportVo, PersonInfoVo, DetectLogVo and
 * MediRecordVo objects are added to the same list by ServiceUtil.ObjectToNameValuePairs.
 * getLoginUser reads the shared Cache instead of the network, and getNewSoftWareUri only resolves
 * a key to a URL without posting.
 */
package com.branoro.client.service;

import android.util.Log;

import com.branoro.client.entity.AccountVo;
import com.branoro.client.entity.DetectLogVo;
import com.branoro.client.entity.MediRecordVo;
import com.branoro.client.entity.PersonInfoVo;
import com.branoro.client.entity.SportVo;
import com.branoro.client.entity.User;
import com.branoro.client.exception.InteractionException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录 修改个人资料 修改密码
 * 
 */
public class PublicService extends BaseService {

	/** 登录接口 */
	private final String URI_USER_LOGIN = "com.branoro.user.login";
	/** 修改用户信息接口 */
	private final String ACCOUNT_EDIT = "com.branoro.user.accountEdit";
	/** 注册接口 */
	private final String URI_REGISTER = "com.branoro.user.register";
	/** 获得个人详细信息 */
	private final String GET_PERSONAL_INFO = "com.branoro.getPersonalInfo";
	/** 修改个人详细信息 */
	private final String EDIT_PERSONAL_INFO = "com.branoro.editPersonalInfo";
	/** 是否已经注册 */
	private final String IS_MOBILE = "com.branoro.isMember";
	/** 设置新密码 */
	private final String RE_SET_PASSWORD = "com.branoro.reSetPassword";
	/** 获得医生建议列表 */
	private final String GET_DOCTOR_SUGGESTS = "com.branoro.getDoctorSuggests";
	// * 获得我的专家列表 */
	private final String GET_EXPERT_LIST = "com.branoro.getMyDoctorList";
	// * 获得病历列表 */
	private final String GET_MEDI_RECORD_LIST = "com.branoro.getMediRecordList";
	// * 获得病历附件列表 */
	private final String GET_MEDI_RECORD_ATTACH = "com.branoro.getMediRecordAttach";
	// * 添加或修改 * */
	private final String GET_MEDI_RECORD_EDIT = "com.branoro.mediRecordEdit";
	// * 删除病历 * */
	private final String MEDI_RECORD_DELETE = "com.branoro.mediRecordDelete";
	/** 检查数据 */
	private final String QUERY_DETECT_LINE = "com.branoro.queryDetectLine";
	/** 发送咨询 */
	private final String SEND_AGENT_MESSAGE = "com.branoro.sendAgentMessage";
	/** 咨询历史比列 */
	private final String GET_AGENT_MESSAGE_LIST = "com.branoro.getAgentMessageList";
	/** 取得新版本 比列 */
	private final String GET_LAST_VERSION = "com.branoro.getLastVersion";
	/** 获得验证码 */
	private final String GET_CAPTCHA = "com.branoro.getCaptcha";
	/** 查看统计 */
	private final String QUERY_CONCLUSION = "com.branoro.queryConclusion";
	/** 符合通路 */
	private final String QUERY_CURE_LOG_TIME_LINE = "com.branoro.queryCureLogTimeLine";

	/** 问诊房 */
	private final String DETECT_LOG_EDIT = "com.branoro.detectLogEdit";
	/**
	 * Keys for the drug, diet and exercise edit calls, used only by drugLogEdit, dietLogEdit and
	 * exerciseLogEdit, which build their requests with the same leading pairs as detectLogEdit.
	 */
	private final String DRUG_LOG_EDIT = "com.branoro.drugLogEdit";
	private final String DIET_LOG_EDIT = "com.branoro.dietLogEdit";
	private final String EXERCUSE_LOG_EDIT = "com.branoro.exerciseLogEdit";

	/**
	 * Keys for the four log delete calls, one per log type, each used by exactly one delete method
	 * further down.
	 */
	private final String DETECT_LOG_DELETE = "com.branoro.detectLogDelete";
	private final String DRUG_LOG_DELETE = "com.branoro.drugLogDelete";
	private final String DIET_LOG_DELETE = "com.branoro.dietLogDelete";
	private final String EXERCISE_LOG_DELETE = "com.branoro.exerciseLogDelete";

	/**
	 * Key for sendfeedBack; the method pair sent with it is the separate string "sendFeedBack".
	 */
	private final String SEND_FEED_BACK = "com.branoro.sendfeedBack";

	/**
	 * This key is never posted; getNewSoftWareUri only resolves it to a URL through the
	 * HttpContext.
	 */
	private final String URI_NEWSOFT = "com.acrm.other.newsoft";

	/**
	 * Hands the HTTP context and cache to BaseService; every method below reaches them through
	 * getHttpContext() and getCache().
	 */
	public PublicService(HttpContext client, Cache cache) {
		super(client, cache);
		Log.i("dfdd", "============");

	}

	/**
	 * Does nothing, so no request or cached data is prepared ahead of time and each method works
	 * only from its own arguments.
	 */
	@Override
	protected void initData(HttpContext client) throws InteractionException {

	}

	/**
	 * 获得当前登录用户
	 * 
	 * @return 用户
	 */
	public User getLoginUser() {
		// Reads the cache entry stored under the login key string and casts it to User; login in
		// this class never writes that entry, and any non-User value stored under the key would
		// make this cast throw ClassCastException.
		return (User) getCache().get(URI_USER_LOGIN);
	}

	/*
	 * * 登录 * @return
	 */
	public JSONObject login(String userName, String pw)
			throws InteractionException, JSONException {
		JSONObject oj;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The login request uses the server method "verify" and tags itself with clientSource
		// "android"; unlike most calls here it sends no sign or sessionId pairs.
		params.add(new BasicNameValuePair("method", "verify"));
		params.add(new BasicNameValuePair("accountName", userName));
		params.add(new BasicNameValuePair("password", pw));
		params.add(new BasicNameValuePair("clientSource", "android"));

		Locale l = Locale.getDefault();
		l.getLanguage();
		// The language pair is picked from the default Locale's country, lowercased so the
		// comparison is case-insensitive: a zh_HK locale sends "2", zh_CN sends "1", and en_US
		// falls through to the else branch and sends "3".
		String country = l.getCountry().toLowerCase();
		if (country.equals("hk")) {
			params.add(new BasicNameValuePair("language", "2"));
		} else if (country.equals("cn")) {
			params.add(new BasicNameValuePair("language", "1"));
		} else {
			params.add(new BasicNameValuePair("language", "3"));
		}
		// The device token comes from the ClientConfig held by the ServiceFactory, so whatever
		// getDeviceToken returns at the moment of login is what gets sent.
		ClientConfig config = ServiceFactory.getServiceFactory()
				.getClientConfig();
		params.add(new BasicNameValuePair("deviceToken", config
				.getDeviceToken()));
		// The reply is parsed and returned as-is; the caller reads the login outcome from its
		// fields, and text that is not a JSON object throws JSONException here.
		oj = new JSONObject(this.getHttpContext().executePost(URI_USER_LOGIN,
				params));

		return oj;
	}

	/**
	 * 修改用户信息
	 * 
	 * @param account
	 *            用户信息对象
	 * @return
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject accountEdit(String sign, String sessionId,
			AccountVo account) throws InteractionException, JSONException {
		JSONObject oj;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "accountEdit"));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("sessionId", sessionId));
		// userId is always sent, so account.getUserId() should be set; the five optional fields
		// below are each added only when non-null and non-empty, which leaves a blank field out of
		// the request instead of sending an empty value.
		params.add(new BasicNameValuePair("userId", account.getUserId()));
		if (account.getEmail() != null && !"".equals(account.getEmail())) {
			params.add(new BasicNameValuePair("email", account.getEmail()));
		}
		if (account.getIdentifyCard() != null
				&& !"".equals(account.getIdentifyCard())) {
			params.add(new BasicNameValuePair("identifyCard", account
					.getIdentifyCard()));
		}
		// The VO's mobilePhone value goes out under the request name "mobile".
		if (account.getMobilePhone() != null && !"".equals(account.getMobilePhone())) {
			params.add(new BasicNameValuePair("mobile", account
					.getMobilePhone()));
		}
		if (account.getPassword() != null && !"".equals(account.getPassword())) {
			params.add(new BasicNameValuePair("password", account.getPassword()));
		}
		// For an AccountVo holding only an email, the request carries five pairs in this order:
		// method, sign, sessionId, userId and email.
		if (account.getCaptcha() != null && !"".equals(account.getCaptcha())) {
			params.add(new BasicNameValuePair("captcha", account.getCaptcha()));
		}
		oj = new JSONObject(this.getHttpContext().executePost(ACCOUNT_EDIT,
				params));
		Log.i("jsonObject-------", oj.toString());
		return oj;
	}

	/**
	 * 注册
	 * 
	 * @param u
	 *            参数
	 * @return 是否成功
	 * @throws JSONException
	 * @throws InteractionException
	 */
	public JSONObject register(User u) throws InteractionException,
			JSONException {
		JSONObject oj;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "accountRegist"));
		// The User's fields are appended to this same list after the "accountRegist" method pair,
		// so the request content depends on what ObjectToNameValuePairs writes for that object.
		ServiceUtil.ObjectToNameValuePairs(u, 2, params);
		// oj starts as null before the response is parsed.
		oj = null;
		// A parse failure here is printed and then rethrown as JSONException, like the other
		// calls. InteractionException from the post still propagates.
		try {
			oj = new JSONObject(
					this.getHttpContext().executePost(URI_REGISTER, params));
			Log.i("jsonObject-------", oj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}

		return oj;

	}

	/**
	 * 设置新密码
	 * 
	 * @param u
	 *            参数
	 * @return 是否成功
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject reSetPassword(User u) throws InteractionException,
			JSONException {
		JSONObject oj;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "reSetPassword"));
		// Like register, takes its fields from a User rather than separate arguments, and sends no
		// sign or sessionId.
		ServiceUtil.ObjectToNameValuePairs(u, 2, params);

		oj = new JSONObject(this.getHttpContext().executePost(RE_SET_PASSWORD,
				params));
		Log.i("jsonObject-------", oj.toString());

		return oj;
	}

	// 验证是否已经注册

	/**
	 * 是否注册
	 * 
	 * @param mobile
	 *            联系编号
	 * @return
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject isMember(String mobile)
			throws InteractionException, JSONException {
		JSONObject oj;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "isMember"));
		params.add(new BasicNameValuePair("mobile", mobile));
		// memberType is fixed at "2" for every query; only the mobile value varies between calls.
		params.add(new BasicNameValuePair("memberType", "2"));

		oj = new JSONObject(this.getHttpContext()
				.executePost(IS_MOBILE, params));
		Log.i("jsonObject-------", oj.toString());

		return oj;
	}

	// 符合途径
	/**
	 * 符合途径
	 * 
	 * @param sign
	 *            签名
	 * @param sessionId
	 *            token
	 * @param linkManId
	 *            用户ID
	 * @param queryDay
	 *            日期
	 * @return
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject queryCureLogTimeLine(String sign, String sessionId,
			String linkManId, String queryDay) throws InteractionException,
			JSONException {
		JSONObject oj;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "queryCureLogTimeLine"));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("sessionId", sessionId));
		params.add(new BasicNameValuePair("linkManId", linkManId));
		// All four arguments are added without checks, so an empty queryDay reaches the server as
		// an empty value, unlike queryDetectLine, which drops an empty day.
		params.add(new BasicNameValuePair("queryDay", queryDay));

		oj = new JSONObject(this.getHttpContext().executePost(
				QUERY_CURE_LOG_TIME_LINE, params));
		Log.i("jsonObject-------", oj.toString());

		return oj;
	}

	/**
	 * * 获得医生建议列表
	 * 
	 * @param sign
	 *            签名
	 * @param sessionId
	 *            token
	 * @param linkmanId
	 *            用户id
	 * @param start
	 *            :起始序号
	 * @param size
	 *            :每页显示行数
	 * @param afterTime
	 *            :开始时间
	 * @param beforeTime
	 *            :结束时间
	 * @return
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject getDoctorSuggests(String sign, String sessionId,
			String linkmanId, String start, String size, String afterTime,
			String beforeTime) throws InteractionException, JSONException {
		JSONObject oj;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The server method is "getDoctorSuggestsWithAttach", not the key's own name.
		params.add(new BasicNameValuePair("method", "getDoctorSuggestsWithAttach"));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("sessionId", sessionId));
		params.add(new BasicNameValuePair("linkManId", linkmanId));

		params.add(new BasicNameValuePair("start", start));
		// Results are always requested in "desc" order; callers cannot choose ascending here.
		params.add(new BasicNameValuePair("order", "desc"));
		// Only an exactly empty string omits a time bound. The check is written as "".equals(x),
		// so a null argument does not throw here.
		if (!"".equals(afterTime)) {
			params.add(new BasicNameValuePair("afterTime", afterTime));
		}
		if (!"".equals(beforeTime)) {
			params.add(new BasicNameValuePair("beforeTime", beforeTime));
		}
		// size comes after the optional bounds. With start "0", size "10" and both times "", the
		// request is method, sign, sessionId, linkManId, start, order and size.
		params.add(new BasicNameValuePair("size", size));
		oj = new JSONObject(this.getHttpContext().executePost(
				GET_DOCTOR_SUGGESTS, params));
		Log.i("getSence-------", oj.toString());
		return oj;
	}

	/**
	 * * 获得我的专家列表
	 * 
	 * @param sign
	 *            签名
	 * @param sessionId
	 *            token
	 * @param linkmanId
	 *            用户id
	 * @return
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject getExpertList(String sign, String sessionId,
			String linkmanId) throws InteractionException, JSONException {
		JSONObject oj;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Uses the same four pairs as getMediRecordList and getPersonalInfo; the argument
		// linkmanId is sent under the request name linkManId.
		params.add(new BasicNameValuePair("method", "getMyDoctorList"));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("sessionId", sessionId));
		params.add(new BasicNameValuePair("linkManId", linkmanId));

		oj = new JSONObject(this.getHttpContext().executePost(
				GET_EXPERT_LIST, params));
		Log.i("getSence-------", oj.toString());
		return oj;
	}

	/**
	 * * 病历列表
	 * 
	 * @param sign
	 *            签名
	 * @param sessionId
	 *            token
	 * @param linkmanId
	 *            用户id
	 * @return
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject getMediRecordList(String sign, String sessionId,
			String linkmanId) throws InteractionException, JSONException {
		JSONObject oj;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Lists records for one linkman; no paging pairs are sent, so the request has no start or
		// size.
		params.add(new BasicNameValuePair("method", "getMediRecordList"));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("sessionId", sessionId));
		params.add(new BasicNameValuePair("linkManId", linkmanId));

		oj = new JSONObject(this.getHttpContext().executePost(
				GET_MEDI_RECORD_LIST, params));
		Log.i("getSence-------", oj.toString());
		return oj;
	}

	/**
	 * * 病历删除
	 * 
	 * @param sign
	 *            签名
	 * @param sessionId
	 *            token
	 * @param mediHistId
	 *            病历编号
	 * @return
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject mediRecordDelete(String sign, String sessionId,
			String mediHistId) throws InteractionException, JSONException {
		JSONObject oj;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Deletion is keyed only by mediHistId; no linkManId is sent, unlike the four log delete
		// methods further down.
		params.add(new BasicNameValuePair("method", "mediRecordDelete"));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("sessionId", sessionId));
		params.add(new BasicNameValuePair("mediHistId", mediHistId));
		oj = new JSONObject(this.getHttpContext().executePost(
				MEDI_RECORD_DELETE, params));
		Log.i("getSence-------", oj.toString());
		return oj;
	}

	/**
	 * 获得个人详细信息
	 * 
	 * @param sign
	 *            签名
	 * @param sessionId
	 *            token
	 * @param linkmanId
	 *            用户id
	 * @return
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject getPersonalInfo(String sign, String sessionId,
			String linkmanId) throws InteractionException, JSONException {
		JSONObject oj;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Reads personal details under GET_PERSONAL_INFO, while editPersonalInfo writes them under
		// a different server method name, "linkManInfoEdit".
		params.add(new BasicNameValuePair("method", "getPersonalInfo"));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("sessionId", sessionId));
		params.add(new BasicNameValuePair("linkManId", linkmanId));

		oj = new JSONObject(this.getHttpContext().executePost(GET_PERSONAL_INFO,
				params));
		return oj;
	}

	/**
	 * 更新用药日志
	 * 
	 * @param sign
	 * @param sessionId
	 * @param linkmanId
	 * @param medicineList
	 *            用药值
	 * @param medicineTime
	 * @param medicineId
	 *            :如果是修改则必填
	 * @return oj
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject drugLogEdit(String sign, String sessionId,
			String linkmanId, String medicineList, String medicineTime,
			String medicineId) throws InteractionException, JSONException {
		JSONObject oj;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "drugLogEdit"));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("sessionId", sessionId));
		params.add(new BasicNameValuePair("linkManId", linkmanId));
		// medicineList and medicineTime are passed through as the caller built them; no format is
		// checked here.
		params.add(new BasicNameValuePair("medicineList", medicineList));
		params.add(new BasicNameValuePair("medicineTime", medicineTime));
		// medicineId picks add or edit: an empty string omits the pair and a non-empty id is sent
		// to edit that entry. It must not be null, because equals is called on it.
		if (!medicineId.equals("")) {
			params.add(new BasicNameValuePair("medicineId", medicineId));
		}

		oj = new JSONObject(this.getHttpContext().executePost(DRUG_LOG_EDIT,
				params));

		return oj;
	}

	/**
	 * 更新食物日志
	 * 
	 * @param sign
	 * @param sessionId
	 * @param linkmanId
	 * @param medicineList
	 * @param medicineTime
	 * @param calorie
	 * @param eatPeriod
	 *            用餐类型
	 * @return
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject dietLogEdit(String sign, String sessionId,
			String linkmanId, String medicineList, String medicineTime,
			String calorie, String eatPeriod, String eatId)
			throws InteractionException, JSONException {
		JSONObject oj;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "dietLogEdit"));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("sessionId", sessionId));
		params.add(new BasicNameValuePair("linkManId", linkmanId));
		// The parameters named medicineList and medicineTime are sent as foodList and eatTime, so
		// callers pass the food data and eating time through them.
		params.add(new BasicNameValuePair("calorie", calorie));
		params.add(new BasicNameValuePair("eatPeriod", eatPeriod));
		params.add(new BasicNameValuePair("foodList", medicineList));
		params.add(new BasicNameValuePair("eatTime", medicineTime));
		// eatId follows the same rule as medicineId in drugLogEdit: "" leaves it out, and a null
		// value throws NullPointerException before any request is made.
		if (!eatId.equals("")) {
			params.add(new BasicNameValuePair("eatId", eatId));
		}

		oj = new JSONObject(this.getHttpContext().executePost(DIET_LOG_EDIT,
				params));
		return oj;
	}

	/**
	 * 更新运动日志
	 * 
	 * @param sign
	 * @param sessionId
	 * @param linkmanId
	 * @param sv
	 *            运动数据
	 * @param time
	 * @param sportPeriod
	 *            运动时段（未发送）
	 * @param sportId
	 *            填写则为修改
	 * @return
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject exerciseLogEdit(String sign, String sessionId,
			String linkmanId, SportVo sv, String time, String sportPeriod,
			String sportId) throws InteractionException, JSONException {
		JSONObject oj;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "exerciseLogEdit"));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("sessionId", sessionId));
		params.add(new BasicNameValuePair("linkManId", linkmanId));
		// The sport fields come from the SportVo and sit between linkManId and sportTime in the
		// list.
		ServiceUtil.ObjectToNameValuePairs(sv, 2, params);
		params.add(new BasicNameValuePair("sportTime", time));
		// sportId decides edit versus add the same way: "" omits it, and a non-null value is
		// required.
		if (!sportId.equals("")) {
			params.add(new BasicNameValuePair("sportId", sportId));
		}

		oj = new JSONObject(this.getHttpContext().executePost(EXERCUSE_LOG_EDIT,
				params));

		return oj;
	}

	/**
	 * 用户查看统计
	 * 
	 * @param sign
	 * @param sessionId
	 * @param linkmanId
	 * @param countDay
	 * @return
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject queryConclusion(String sign, String sessionId,
			String linkmanId, String countDay) throws InteractionException,
			JSONException {
		JSONObject oj;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "queryConclusion"));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("sessionId", sessionId));
		params.add(new BasicNameValuePair("linkManId", linkmanId));
		// countDay is sent unchecked, so whatever string the caller passes, empty included,
		// becomes the request value.
		params.add(new BasicNameValuePair("countDay", countDay));

		oj = new JSONObject(this.getHttpContext().executePost(QUERY_CONCLUSION,
				params));

		return oj;
	}

	/**
	 * 取得新版本信息
	 * 
	 * @param modelType
	 * @throws JSONException
	 * @throws InteractionException
	 */
	public JSONObject getLastVersion(String modelType)
			throws InteractionException, JSONException {
		JSONObject oj;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Needs no session: only the method and modelType pairs are sent.
		params.add(new BasicNameValuePair("method", "getLastVersion"));
		params.add(new BasicNameValuePair("modelType", modelType));
		oj = new JSONObject(this.getHttpContext().executePost(GET_LAST_VERSION,
				params));

		return oj;

	}

	/**
	 * 获取验证码
	 * 
	 * @param mobile
	 *            电话
	 * @param zone
	 *            区号
	 * @return
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject getCaptcha(String mobile, String zone)
			throws InteractionException, JSONException {
		JSONObject oj;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// No session pairs are sent; mobile and zone go out as given, and nothing from the reply
		// is stored here.
		params.add(new BasicNameValuePair("method", "getCaptcha"));
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("zone", zone));

		oj = new JSONObject(
				this.getHttpContext().executePost(GET_CAPTCHA, params));
		return oj;
	}

	/**
	 * 修改个人详细信息
	 * 
	 * @param sign
	 * @param sessionId
	 * @param sessionToken
	 * @param person
	 * @return
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject editPersonalInfo(String sign, String sessionId,
			String sessionToken, PersonInfoVo person)
			throws InteractionException, JSONException {
		JSONObject oj;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The linkman and detail fields come only from ObjectToNameValuePairs on the PersonInfoVo,
		// since no linkManId pair is added directly here.
		params.add(new BasicNameValuePair("method", "linkManInfoEdit"));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("sessionId", sessionId));
		ServiceUtil.ObjectToNameValuePairs(person, 2, params);
		oj = new JSONObject(this.getHttpContext().executePost(
				EDIT_PERSONAL_INFO, params));
		return oj;
	}

	/**
	 * 修改检测数据
	 * 
	 * @param sign
	 * @param sessionId
	 * @param linkManId
	 * @param dv
	 * @return
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject detectLogEdit(String sign, String sessionId,
			String linkManId, DetectLogVo dv) throws InteractionException,
			JSONException {
		JSONObject oj;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "detectLogEdit"));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("sessionId", sessionId));
		params.add(new BasicNameValuePair("linkManId", linkManId));

		// The detect values come from the DetectLogVo and are placed after the explicit linkManId
		// pair. Unlike the other three log edits, this method takes no separate id argument.
		ServiceUtil.ObjectToNameValuePairs(dv, 2, params);
		oj = new JSONObject(this.getHttpContext().executePost(DETECT_LOG_EDIT,
				params));
		return oj;
	}

	/**
	 * 删除检查数据
	 * 
	 * @param sign
	 * @param sessionId
	 * @param linkManId
	 * @param detectId
	 * @return
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject detectLogDelete(String sign, String sessionId,
			String linkManId, String detectId) throws InteractionException,
			JSONException {
		JSONObject oj;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The four log delete methods share one shape: method, sign, sessionId, linkManId, then
		// the entry id under a name per log type (detectId, medicineId, eatId or sportId).
		params.add(new BasicNameValuePair("method", "detectLogDelete"));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("sessionId", sessionId));
		params.add(new BasicNameValuePair("linkManId", linkManId));
		params.add(new BasicNameValuePair("detectId", detectId));

		oj = new JSONObject(this.getHttpContext().executePost(DETECT_LOG_DELETE,
				params));

		return oj;
	}

	/**
	 * 删除用药数据
	 * 
	 * @param sign
	 * @param sessionId
	 * @param linkManId
	 * @param medicineId
	 * @return
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject drugLogDelete(String sign, String sessionId,
			String linkManId, String medicineId) throws InteractionException,
			JSONException {
		JSONObject oj;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "drugLogDelete"));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("sessionId", sessionId));
		params.add(new BasicNameValuePair("linkManId", linkManId));
		// medicineId here is the same request name drugLogEdit uses when editing an entry.
		params.add(new BasicNameValuePair("medicineId", medicineId));

		oj = new JSONObject(this.getHttpContext().executePost(DRUG_LOG_DELETE,
				params));

		return oj;
	}

	/**
	 * 删除饮食数据
	 * 
	 * @param sign
	 * @param sessionId
	 * @param linkManId
	 * @param eatId
	 * @return
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject dietLogDelete(String sign, String sessionId,
			String linkManId, String eatId) throws InteractionException,
			JSONException {
		JSONObject oj;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "dietLogDelete"));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("sessionId", sessionId));
		params.add(new BasicNameValuePair("linkManId", linkManId));
		// eatId is the same request name dietLogEdit uses for edits.
		params.add(new BasicNameValuePair("eatId", eatId));

		oj = new JSONObject(this.getHttpContext().executePost(DIET_LOG_DELETE,
				params));

		return oj;
	}

	/**
	 * 删除运动数据
	 * 
	 * @param sign
	 * @param sessionId
	 * @param linkManId
	 * @param sportId
	 * @return
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject exerciseLogDelete(String sign, String sessionId,
			String linkManId, String sportId) throws InteractionException,
			JSONException {
		JSONObject oj;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "exerciseLogDelete"));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("sessionId", sessionId));
		params.add(new BasicNameValuePair("linkManId", linkManId));
		// sportId is the same request name exerciseLogEdit uses for edits.
		params.add(new BasicNameValuePair("sportId", sportId));

		oj = new JSONObject(this.getHttpContext().executePost(EXERCISE_LOG_DELETE,
				params));

		return oj;
	}

	/**
	 * 咨询
	 * 
	 * @param sign
	 * @param sessionId
	 * @param centerId
	 * @param content
	 * @param contentType
	 * @param sendUser
	 * @return
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject sendAgentMessage(String sign, String sessionId,
			String centerId, String content, String contentType, String sendUser)
			throws InteractionException, JSONException {
		JSONObject oj;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "sendAgentMessage"));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("sessionId", sessionId));
		// Messages are addressed by centerId and sendUser rather than linkManId, and contentType
		// is sent as its own pair next to content.
		params.add(new BasicNameValuePair("centerId", centerId));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("contentType", contentType));
		params.add(new BasicNameValuePair("sendUser", sendUser));

		oj = new JSONObject(this.getHttpContext().executePost(
				SEND_AGENT_MESSAGE, params));

		return oj;
	}

	/**
	 * Posts feedback under the server method "sendFeedBack"; sendUser and content are added after
	 * the session pairs without any checks.
	 */
	public JSONObject sendfeedBack(String sign, String sessionId,
			String sendUser, String content) throws InteractionException,
			JSONException {
		JSONObject oj;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "sendFeedBack"));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("sessionId", sessionId));
		params.add(new BasicNameValuePair("sendUser", sendUser));

		params.add(new BasicNameValuePair("content", content));

		oj = new JSONObject(this.getHttpContext().executePost(SEND_FEED_BACK,
				params));

		return oj;
	}

	/**
	 * 咨询历史比列
	 * 
	 * @param sign
	 * @param sessionId
	 * @param centerId
	 * @param recvUser
	 * @param size
	 * @param start
	 * @return
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject getAgentMessageList(String sign, String sessionId,
			String centerId, String recvUser, String size, String start)
			throws InteractionException, JSONException {
		JSONObject oj;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "getAgentMessageList"));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("sessionId", sessionId));
		params.add(new BasicNameValuePair("centerId", centerId));
		params.add(new BasicNameValuePair("recvUser", recvUser));
		// Paging uses the same start and size pairs as getDoctorSuggests, but here size comes
		// first and no order pair is sent.
		params.add(new BasicNameValuePair("size", size));
		params.add(new BasicNameValuePair("start", start));
		oj = new JSONObject(this.getHttpContext().executePost(
				GET_AGENT_MESSAGE_LIST, params));
		return oj;
	}

	/**
	 * 检查数据查询
	 * 
	 * @param sign
	 * @param sessionId
	 * @param linkmanId
	 * @param queryDay
	 * @param countDay
	 * @return
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject queryDetectLine(String sign, String sessionId,
			String linkmanId, String queryDay, String countDay)
			throws InteractionException, JSONException {
		JSONObject oj;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Posts the server method "queryDetectDetailLine" under the QUERY_DETECT_LINE key.
		params.add(new BasicNameValuePair("method", "queryDetectDetailLine"));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("sessionId", sessionId));
		params.add(new BasicNameValuePair("linkManId", linkmanId));
		// Both day filters are optional: "" drops the pair, so queryDay "" with countDay "7" sends
		// only countDay. A null argument throws NullPointerException because equals is called on
		// it.
		if (!queryDay.equals("")) {
			params.add(new BasicNameValuePair("queryDay", queryDay));
		}
		if (!countDay.equals("")) {
			params.add(new BasicNameValuePair("countDay", countDay));
		}

		oj = new JSONObject(this.getHttpContext().executePost(
				QUERY_DETECT_LINE, params));

		return oj;
	}

	/**
	 * 添加或修改 病历
	 * 
	 * @param sign
	 * @param sessionId
	 * @param mv
	 * @return
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject mediRecordEdit(String sign, String sessionId,
			MediRecordVo mv) throws InteractionException, JSONException {
		JSONObject oj;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "mediRecordEdit"));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("sessionId", sessionId));
		// Add and edit share this call; with no separate id argument, the MediRecordVo's fields
		// alone decide which happens.
		ServiceUtil.ObjectToNameValuePairs(mv, 2, params);
		oj = new JSONObject(this.getHttpContext().executePost(
				GET_MEDI_RECORD_EDIT, params));
		Log.i("getSence-------", oj.toString());
		return oj;
	}

	/**
	 * 获得病历附件列表
	 * 
	 * @param sign
	 * @param sessionId
	 * @param mediHistId
	 * @return
	 * @throws InteractionException
	 * @throws JSONException
	 */
	public JSONObject getMediRecordAttach(String sign, String sessionId,
			String mediHistId) throws InteractionException, JSONException {
		JSONObject oj;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "getMediRecordAttach"));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("sessionId", sessionId));
		// Takes the same mediHistId that mediRecordDelete uses and returns the attachment list
		// reply.
		params.add(new BasicNameValuePair("mediHistId", mediHistId));
		oj = new JSONObject(this.getHttpContext().executePost(
				GET_MEDI_RECORD_ATTACH, params));
		Log.i("getSence-------", oj.toString());
		return oj;
	}

	public URL getNewSoftWareUri() throws MalformedURLException {
		// Makes no request: the key is resolved through the HttpContext's getMapedURI, and
		// MalformedURLException comes from the toURL conversion of that result.
		return this.getHttpContext().getMapedURI(URI_NEWSOFT).toURL();
	}

}
