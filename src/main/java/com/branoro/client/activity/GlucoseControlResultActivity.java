/*
 * Shows a glucose-control summary for the current linkman over 7, 14, 30 or 60 days, fetched from
 * the public service and written into a grid of text views. onCreate binds the views through init,
 * wires the back button, the period spinner and the share button, then starts a load through
 * update; each spinner selection starts another load. Each load is an UpdateTextTask:
 * doInBackground signs and sends the query and parses the reply into the cv field, then
 * onPostExecute paints cv or, when it is null, a failure state. Failures are reported by setting
 * the static respCode and calling exceptionHandle, whose message makes the handler built in
 * onCreate dismiss the progress dialog and toast that text. The countDay field from the latest
 * load feeds the share link, and an empty score text blocks sharing.
 */
package com.branoro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.R;
import com.branoro.client.entity.Categorys;
import com.branoro.client.entity.ConclusionVo;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.InitSSOHandler;
import com.branoro.glob.util.MyProgressDialog;
import com.branoro.glob.util.ReportEmergencyAdapter;
import com.branoro.glob.util.TestArrayAdapter;
import com.branoro.main.util.Utils;
import com.umeng.socialize.controller.UMSocialService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GlucoseControlResultActivity extends BaseActivity{
	private ListView listview = null;
	/**
	 * Day count sent by the latest load, written from UpdateTextTask.doInBackground and read when
	 * the share link is built; it stays null until a load has reached that assignment.
	 */
	String countDay;
	String uId;
	private MyProgressDialog myProgressDialog;
	private ReportEmergencyAdapter mAdapter;
	private Spinner spinner;
	private ArrayAdapter adapter;
	private Resources resources;
    /**
     * Spinner labels in the order 7, 14, 30, 60 days; doInBackground turns a spinner position back
     * into a day count by this same index order.
     */
    private String[] periodNames = new String[4];
    /**
     * Text for the next failure toast. It is static and is set just before each exceptionHandle
     * call, so the handler shows the message of that failure.
     */
    private static String respCode;
    private UMSocialService mController;
	/**
	 * Share title, set on every spinner selection and passed to InitSSOHandler when the share
	 * button is pressed.
	 */
	private String title;
    private ImageButton shareButton;
	/**
	 * Main-thread handler that lets the worker thread in doInBackground dismiss the dialog and
	 * show a toast.
	 */
	private Handler hand;
	/**
	 * Result of the latest successful load, or null after a failed one. doInBackground assigns it
	 * only after the object is completely filled, and onPostExecute reads it.
	 */
	private ConclusionVo cv;
	private TextView conclusion;
	private TextView conclusionScore;
	
	private LinearLayout widget41;

	/**
	 * Value cells of the result grid, filled by onPostExecute. Each one shows "--" when its value
	 * is empty or when the load failed.
	 */
	private TextView g1avg;
	private TextView g1detectCount;
	private TextView g1max;
	private TextView g1min;
	private TextView g1overtopCount;
	private TextView g2avg;
	private TextView g2detectCount;
	private TextView g2max;
	private TextView g2min;
	private TextView g2overtopCount;
	private TextView g3avg;
	private TextView g3detectCount;
	private TextView g3max;
	private TextView g3min;
	private TextView g3overtopCount;
	private TextView hemoglobinAvg;
	private TextView hemoglobinDetectCount;
	private TextView hemoglobinMax;
	private TextView hemoglobinMin;
	private TextView hemoglobinOvertopCount;
	
	
	private RelativeLayout backBtn;

	/**
	 * These views are used only by init, which enlarges their text for an English locale;
	 * onPostExecute never writes to them.
	 */
	private TextView widget38;
	private TextView ddd;
	private TextView bg_blood_glucoses;
	private TextView bg_maximum_value;
	private TextView bg_low_value;
	private TextView bg_average_value;
	private TextView bg_detect_count;
	private TextView bg_overtop_count;
	private TextView oh_one_hour;
	private TextView oh_maximum_value;
	private TextView oh_low_value;
	private TextView oh_average_value;
	private TextView oh_detect_count;
	private TextView oh_overtop_count;
	private TextView th_two_hours;
	private TextView th_maximum_value;
	private TextView th_low_value;
	private TextView th_average_value;
	private TextView th_detect_count;
	private TextView th_overtop_count;
	private TextView gh_glycosylated_hemoglobin;
	private TextView gh_maximum_value;
	private TextView gh_low_value;
	private TextView gh_average_value;
	private TextView gh_enter_count;
	private TextView gh_overtop_count;
	
	public static ArrayList<Categorys> list = new ArrayList<Categorys>();  
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.effect);
		((TextView) findViewById(R.id.title_glob_text)).setText(R.string.home_sugar_control);
		// This linkManId is read once and captured by the share listener below, while each load
		// reads the config again for itself.
		ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
		uId = config.getUserId();
		String linkManId = config.getLinkmanId();

		resources = getResources();
		periodNames[0] = resources.getString(R.string.the_past_7_days);
		periodNames[1] = resources.getString(R.string.the_past_14_days);
		periodNames[2] = resources.getString(R.string.the_past_30_days);
		periodNames[3] = resources.getString(R.string.the_past_60_days);
		backBtn = (RelativeLayout) findViewById(R.id.back_btn);

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				GlucoseControlResultActivity.this.finish();
			}
		});
		
		
		
		// init has to run before update, because onPostExecute and the share listener use the
		// views it looks up.
		init();

		//Drop-down box
		spinner = (Spinner) findViewById(R.id.estimate_spinner);
		adapter = new TestArrayAdapter(this, periodNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Registers the selection listener after the adapter is set; each selection starts a new
		// load through update.
		onClicks();
		
		
		
		
		// The handler is created on the main thread, so it runs on the main looper. Only what == 1
		// is handled: it dismisses the progress dialog, if one exists, and toasts respCode.
		hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 1:
					if (myProgressDialog != null) {
						myProgressDialog.dismiss();
					}
					Toast.makeText(GlucoseControlResultActivity.this, respCode, Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// Starts the first load explicitly; it uses whatever position the spinner reports when
		// doInBackground runs.
		update();


		shareButton = (ImageButton) findViewById(R.id.effect_share_button);
		// 如果是英文翻译模式，屏蔽分享按钮
		if (getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("en")) {
			shareButton.setVisibility(View.GONE);
		}
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty score text marks "no result shown". onPostExecute clears it whenever cv
				// is null, so sharing is refused after any failed load.
				if ("".equals(conclusionScore.getText().toString())) {
					Toast.makeText(GlucoseControlResultActivity.this,"还没有控糖成效，无法分享",Toast.LENGTH_LONG).show();
				} else {
					// The link carries the captured linkManId, today's date formatted as yyyyMMdd
					// and the countDay of the latest load. The message joins the score text and
					// the trimmed conclusion text with a comma.
					mController = InitSSOHandler.initSSOHandler(GlucoseControlResultActivity.this, title,
							"http://203.0.113.72:8083/web/user/detection?" + "linkManId=" + linkManId + "&myDate="
									+ new SimpleDateFormat("yyyyMMdd").format(new Date()) + "&days=" + countDay,
							conclusionScore.getText().toString() + "," + conclusion.getText().toString().trim() + "【糖无忌】", null);
					mController.getConfig().setMailSubject("我的控糖成效【糖无忌】");
					mController.openShare(GlucoseControlResultActivity.this, false);
				}
			}
		});


	}

	/**
	 * Looks up every grid view into its field. For an English locale it also hides widget41 and
	 * sets each view to 16sp, because setTextSize(float) counts in sp.
	 */
	public void init() {
		
		widget41 = (LinearLayout)findViewById(R.id.widget41);
		
		conclusionScore = (TextView)findViewById(R.id.conclusionScore);;
		conclusion = (TextView)findViewById(R.id.conclusion);
				
		
		g1avg = (TextView)findViewById(R.id.g1avg);
		g1detectCount = (TextView)findViewById(R.id.g1detectCount);
		g1max = (TextView)findViewById(R.id.g1max);
		g1min = (TextView)findViewById(R.id.g1min);
		g1overtopCount = (TextView)findViewById(R.id.g1overtopCount);
		g2avg = (TextView)findViewById(R.id.g2avg);
		g2detectCount = (TextView)findViewById(R.id.g2detectCount);
		g2max = (TextView)findViewById(R.id.g2max);
		g2min = (TextView)findViewById(R.id.g2min);
		g2overtopCount = (TextView)findViewById(R.id.g2overtopCount);
		g3avg = (TextView)findViewById(R.id.g3avg);
		g3detectCount = (TextView)findViewById(R.id.g3detectCount);
		g3max = (TextView)findViewById(R.id.g3max);
		g3min = (TextView)findViewById(R.id.g3min);
		g3overtopCount = (TextView)findViewById(R.id.g3overtopCount);
		hemoglobinAvg = (TextView)findViewById(R.id.hemoglobinAvg);
		hemoglobinDetectCount = (TextView)findViewById(R.id.hemoglobinDetectCount);
		hemoglobinMax = (TextView)findViewById(R.id.hemoglobinMax);
		hemoglobinMin = (TextView)findViewById(R.id.hemoglobinMin);
		hemoglobinOvertopCount = (TextView)findViewById(R.id.hemoglobinOvertopCount);
		
		widget38 = (TextView)findViewById(R.id.widget38);
		ddd = (TextView)findViewById(R.id.ddd);
		bg_blood_glucoses = (TextView)findViewById(R.id.bg_blood_glucoses);
		bg_maximum_value = (TextView)findViewById(R.id.bg_maximum_value);
		bg_low_value = (TextView)findViewById(R.id.bg_low_value);
		bg_average_value = (TextView)findViewById(R.id.bg_average_value);
		bg_detect_count = (TextView)findViewById(R.id.bg_detect_count);
		bg_overtop_count = (TextView)findViewById(R.id.bg_overtop_count);
		oh_one_hour = (TextView)findViewById(R.id.oh_one_hour);
		oh_maximum_value = (TextView)findViewById(R.id.oh_maximum_value);
		oh_low_value = (TextView)findViewById(R.id.oh_low_value);
		oh_average_value = (TextView)findViewById(R.id.oh_average_value);
		oh_detect_count = (TextView)findViewById(R.id.oh_detect_count);
		oh_overtop_count = (TextView)findViewById(R.id.oh_overtop_count);
		th_two_hours = (TextView)findViewById(R.id.th_two_hours);
		th_maximum_value = (TextView)findViewById(R.id.th_maximum_value);
		th_low_value = (TextView)findViewById(R.id.th_low_value);
		th_average_value = (TextView)findViewById(R.id.th_average_value);
		th_detect_count = (TextView)findViewById(R.id.th_detect_count);
		th_overtop_count = (TextView)findViewById(R.id.th_overtop_count);
		gh_glycosylated_hemoglobin = (TextView)findViewById(R.id.gh_glycosylated_hemoglobin);
		gh_maximum_value = (TextView)findViewById(R.id.gh_maximum_value);
		gh_low_value = (TextView)findViewById(R.id.gh_low_value);
		gh_average_value = (TextView)findViewById(R.id.gh_average_value);
		gh_enter_count = (TextView)findViewById(R.id.gh_enter_count);
		gh_overtop_count = (TextView)findViewById(R.id.gh_overtop_count);
		
		if (getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("en")) {
			widget41.setVisibility(View.GONE);
			conclusionScore.setTextSize(16f);
			conclusion.setTextSize(16f);
			g1avg.setTextSize(16f);
			g1detectCount.setTextSize(16f);;
			g1max.setTextSize(16f);
			g1min.setTextSize(16f);
			g1overtopCount.setTextSize(16f);
			g2avg.setTextSize(16f);
			g2detectCount.setTextSize(16f);
			g2max.setTextSize(16f);
			g2min.setTextSize(16f);
			g2overtopCount.setTextSize(16f);
			g3avg.setTextSize(16f);
			g3detectCount.setTextSize(16f);
			g3max.setTextSize(16f);
			g3min.setTextSize(16f);
			g3overtopCount.setTextSize(16f);
			hemoglobinAvg.setTextSize(16f);
			hemoglobinDetectCount.setTextSize(16f);
			hemoglobinMax.setTextSize(16f);
			hemoglobinMin.setTextSize(16f);
			hemoglobinOvertopCount.setTextSize(16f);
			
			
			widget38.setTextSize(16f);
			ddd.setTextSize(16f);
			bg_blood_glucoses.setTextSize(16f);
			bg_maximum_value.setTextSize(16f);
			bg_low_value.setTextSize(16f);
			bg_average_value.setTextSize(16f);
			bg_detect_count.setTextSize(16f);
			bg_overtop_count.setTextSize(16f);
			oh_one_hour.setTextSize(16f);
			oh_maximum_value.setTextSize(16f);
			oh_low_value.setTextSize(16f);
			oh_average_value.setTextSize(16f);
			oh_detect_count.setTextSize(16f);
			oh_overtop_count.setTextSize(16f);
			th_two_hours.setTextSize(16f);
			th_maximum_value.setTextSize(16f);
			th_low_value.setTextSize(16f);
			th_average_value.setTextSize(16f);
			th_detect_count.setTextSize(16f);
			th_overtop_count.setTextSize(16f);
			gh_glycosylated_hemoglobin.setTextSize(16f);
			gh_maximum_value.setTextSize(16f);
			gh_low_value.setTextSize(16f);
			gh_average_value.setTextSize(16f);
			gh_enter_count.setTextSize(16f);
			gh_overtop_count.setTextSize(16f);
		}
		
	}

	
    /**
     * Each selection logs the position, sets the share title and starts a fresh load. The load
     * reads the spinner's current position itself, so position here feeds only the log.
     */
    private void onClicks() {
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 选择类型
				Log.i("第几项", position + "");
				String str = periodNames[position];
				title = "我的控糖成效";
				update();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	
	}
    

	/**
	 * A new task is built on every call, because an AsyncTask instance can be executed only once.
	 */
	private void update() {

		UpdateTextTask updata = new UpdateTextTask(GlucoseControlResultActivity.this);
		updata.execute();
	}
	
	/**
	 * One query-and-render cycle. onPreExecute runs on the UI thread, doInBackground does the
	 * network call and parsing on a worker thread and passes its result through the activity's cv
	 * field, and onPostExecute renders that field on the UI thread.
	 */
	class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {
		
		private Context context;

		UpdateTextTask(Context context) {
			this.context = context;
		}
		
		/**
		 * Creates and shows a dialog only while myProgressDialog is null. The field keeps its
		 * value afterwards, so later loads don't create a new dialog here.
		 */
		protected void onPreExecute() {
			
			if (myProgressDialog == null) {
				myProgressDialog = MyProgressDialog.createDialog(GlucoseControlResultActivity.this);
				myProgressDialog.setMessage(resources.getString(R.string.data_loading));
				myProgressDialog.show();
			}
		}
		

		/**
		 * Turns the spinner position into a day count, signs the request, calls queryConclusion
		 * and converts the reply. ret_code "0" publishes a filled cv. "-6" queues the logged
		 * message, opens LoginActivity and finishes this activity. Any other code sets cv to null
		 * without a toast. A reply without ret_code, an InteractionException or a JSONException
		 * sets cv to null and queues a timeout or data-conversion toast.
		 */
		@Override
		protected Integer doInBackground(Void... arg0) {

			// The config is read again on each load, so the session id and token in use at that
			// moment are the ones sent.
			ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
			String linkManId = config.getLinkmanId();
			String sessionId = config.getSessionId();
			String sessionToken = config.getSessionToken();
			
			// Positions 0 to 3 must follow the order of periodNames in onCreate (7, 14, 30, 60 days).
			// Any other position leaves countDay null, and null is then signed and sent.
			int daySpinner = spinner.getSelectedItemPosition();
			// This local shadows the field of the same name; the field is written only by the
			// assignment below.
			String countDay = null;
			
			if(daySpinner== 0){
			   countDay = "7";
			}else if(daySpinner== 1){
			   countDay = "14";
			}else if(daySpinner== 2){
				countDay = "30";
			}else if(daySpinner== 3){
				countDay = "60";
			}
			Log.i("countDay的值", daySpinner+","+countDay);
			
			// Copied to the field so that the share link uses the same day count as this request.
			GlucoseControlResultActivity.this.countDay = countDay;
			
			// Utils.sortString derives sign from these two pairs and sessionToken. The same
			// linkManId and countDay are then passed to queryConclusion together with sign and
			// sessionId.
			HashMap<String,String> map=new HashMap<String, String>();
			map.put("linkManId", linkManId);
			map.put("countDay", countDay);
			String sign = Utils.sortString(map, sessionToken);
			Log.i("Session信息", linkManId);
			try {
				JSONObject jsonObject = ServiceFactory
						.getPublicService().queryConclusion(sign,sessionId, linkManId, countDay);
				
				// The dialog is dismissed as soon as any reply returns. When the call throws
				// instead, the handler message queued by exceptionHandle dismisses it.
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}

				// A reply without ret_code is treated as a timeout: the failure state is shown and
				// a toast is queued.
				if (jsonObject.has("ret_code")) {

					String retCode = jsonObject.getString("ret_code");

					if (retCode.equals("0")) {
						// cv is filled as a local object and published once complete. Every field is
						// set, to "" when its key is absent, because onPostExecute calls equals on each
						// getter result.
						ConclusionVo cv = new ConclusionVo();
						String conclusion = "";
						if(jsonObject.has("conclusion")){
							conclusion = jsonObject.getString("conclusion");
						}
						String conclusionDesc = "";
						if(jsonObject.has("conclusionDesc")){
							conclusionDesc = jsonObject.getString("conclusionDesc");
						}
						String conclusionScore = "";
						if(jsonObject.has("conclusionScore")){
							conclusionScore = jsonObject.getString("conclusionScore");
						}
						
						// Day count as echoed by the reply. onPostExecute uses it for the sentence
						// text and the highlight offsets, separately from the requested count.
						String countDay2 = "";
						if(jsonObject.has("countDay")){
							countDay2 = jsonObject.getString("countDay");
						}
						
						cv.setConclusion(conclusion);
						cv.setConclusionDesc(conclusionDesc);
						cv.setConclusionScore(conclusionScore);
						cv.setCountDay(countDay2);
						// The g1, g2, g3 and hemoglobin groups follow one pattern: a missing group
						// or a missing key inside it becomes "". getString also turns numeric JSON
						// values into text, so 7.2 becomes "7.2".
						if(jsonObject.has("g1")){
							JSONObject g1 = jsonObject.getJSONObject("g1");
							if(g1.has("avg")){
								String g1avg = g1.getString("avg");
								cv.setG1avg(g1avg);
							}else{
								cv.setG1avg("");
							}
							if(g1.has("detectCount")){
								String g1detectCount = g1.getString("detectCount");
								cv.setG1detectCount(g1detectCount);
							}else{
								cv.setG1detectCount("");
							}
							if(g1.has("max")){
								String g1max = g1.getString("max");
								cv.setG1max(g1max);
							}else{
								cv.setG1max("");
							}
							if(g1.has("min")){
								String g1min = g1.getString("min");
								cv.setG1min(g1min);
							}else{
								cv.setG1min("");
							}
							if(g1.has("overtopCount")){
								String g1overtopCount = g1.getString("overtopCount");
								cv.setG1overtopCount(g1overtopCount);
							}else{
								cv.setG1overtopCount("");
							}
						}else{
							cv.setG1avg("");
							cv.setG1detectCount("");
							cv.setG1max("");
							cv.setG1min("");
							cv.setG1overtopCount("");
						}
						
						if(jsonObject.has("g2")){
							JSONObject g2 = jsonObject.getJSONObject("g2");
							if(g2.has("avg")){
								String g2avg = g2.getString("avg");
								cv.setG2avg(g2avg);
							}else{
								cv.setG2avg("");
							}
							if(g2.has("detectCount")){
								String g2detectCount = g2.getString("detectCount");
								cv.setG2detectCount(g2detectCount);
							}else{
								cv.setG2detectCount("");
							}
							if(g2.has("max")){
								String g2max = g2.getString("max");
								cv.setG2max(g2max);
							}else{
								cv.setG2max("");
							}
							if(g2.has("min")){
								String g2min = g2.getString("min");
								cv.setG2min(g2min);
							}else{
								cv.setG2min("");
							}
							if(g2.has("overtopCount")){
								String g2overtopCount = g2.getString("overtopCount");
								cv.setG2overtopCount(g2overtopCount);
							}else{
								cv.setG2overtopCount("");
							}
						}else{
							cv.setG2avg("");
							cv.setG2detectCount("");
							cv.setG2max("");
							cv.setG2min("");
							cv.setG2overtopCount("");;
						}
						
						
						if(jsonObject.has("g3")){
							JSONObject g3 = jsonObject.getJSONObject("g3");
							if(g3.has("avg")){
								String g3avg = g3.getString("avg");
								cv.setG3avg(g3avg);
							}else{
								cv.setG3avg("");
							}
							if(g3.has("detectCount")){
								String g3detectCount = g3.getString("detectCount");
								cv.setG3detectCount(g3detectCount);
							}else{
								cv.setG3detectCount("");
							}
							if(g3.has("max")){
								String g3max = g3.getString("max");
								cv.setG3max(g3max);
							}else{
								cv.setG3max("");
							}
							if(g3.has("min")){
								String g3min = g3.getString("min");
								cv.setG3min(g3min);
							}else{
								cv.setG3min("");
							}
							if(g3.has("overtopCount")){
								String g3overtopCount = g3.getString("overtopCount");
								cv.setG3overtopCount(g3overtopCount);
							}else{
								cv.setG3overtopCount("");
							}
						}else{
							cv.setG3avg("");
							cv.setG3detectCount("");
							cv.setG3max("");
							cv.setG3min("");
							cv.setG3overtopCount("");;
						}
				
						// g3Rate is a top-level key, not a member of the g3 object.
						if(jsonObject.has("g3Rate")){
							String g3Rate = jsonObject.getString("g3Rate");
							cv.setG3Rate(g3Rate);
						}else{
							cv.setG3Rate("");
						}
						
						if(jsonObject.has("hemoglobin")){
							JSONObject hemoglobin = jsonObject.getJSONObject("hemoglobin");
							if(hemoglobin.has("avg")){
								String hemoglobinAvg = hemoglobin.getString("avg");
								cv.setHemoglobinAvg(hemoglobinAvg);
							}else{
								cv.setHemoglobinAvg("");
							}
							if(hemoglobin.has("detectCount")){
								String hemoglobinDetectCount = hemoglobin.getString("detectCount");
								cv.setHemoglobinDetectCount(hemoglobinDetectCount);
							}else{
								cv.setHemoglobinDetectCount("");
							}
							if(hemoglobin.has("max")){
								String hemoglobinMax = hemoglobin.getString("max");
								cv.setHemoglobinMax(hemoglobinMax);
							}else{
								cv.setHemoglobinMax("");
							}
							if(hemoglobin.has("min")){
								String hemoglobinMin = hemoglobin.getString("min");
								cv.setHemoglobinMin(hemoglobinMin);
							}else{
								cv.setHemoglobinMin("");
							}
							if(hemoglobin.has("overtopCount")){
								String hemoglobinOvertopCount = hemoglobin.getString("overtopCount");
								cv.setHemoglobinOvertopCount(hemoglobinOvertopCount);
							}else{
								cv.setHemoglobinOvertopCount("");
							}
						}else{
							cv.setHemoglobinAvg("");
							cv.setHemoglobinDetectCount("");
							cv.setHemoglobinMax("");
							cv.setHemoglobinMin("");
							cv.setHemoglobinOvertopCount("");
						}
						
						// rateMap holds six top-level bounds, two per group, and each bound
						// defaults to "" when missing, the same as the group fields.
						if(jsonObject.has("rateMap")){
							JSONObject rateMap = jsonObject.getJSONObject("rateMap");
							
							if(rateMap.has("g1RateMax")){
								String g1RateMax = rateMap.getString("g1RateMax");
								cv.setRateMapG1RateMax(g1RateMax);
							}else{
								cv.setRateMapG1RateMax("");
							}
							if(rateMap.has("g1RateMin")){
								String g1RateMin = rateMap.getString("g1RateMin");
								cv.setRateMapG1RateMin(g1RateMin);
							}else{
								cv.setRateMapG1RateMin("");
							}
							if(rateMap.has("g2RateMax")){
								String g2RateMax = rateMap.getString("g2RateMax");
								cv.setRateMapG2RateMax(g2RateMax);
							}else{
								cv.setRateMapG2RateMax("");
							}
							if(rateMap.has("g2RateMin")){
								String g2RateMin = rateMap.getString("g2RateMin");
								cv.setRateMapG2RateMin(g2RateMin);
							}else{
								cv.setRateMapG2RateMin("");
							}
							if(rateMap.has("g3RateMax")){
								String g3RateMax = rateMap.getString("g3RateMax");
								cv.setRateMapG3RateMax(g3RateMax);
							}else{
								cv.setRateMapG3RateMax("");
							}
							if(rateMap.has("g3RateMin")){
								String g3RateMin = rateMap.getString("g3RateMin");
								cv.setRateMapG3RateMin(g3RateMin);
							}else{
								cv.setRateMapG3RateMin("");
							}
						}else{
							cv.setRateMapG1RateMax("");
							cv.setRateMapG1RateMin("");
							cv.setRateMapG2RateMax("");
							cv.setRateMapG2RateMin("");
							cv.setRateMapG3RateMax("");
							cv.setRateMapG3RateMin("");
						}
						
						GlucoseControlResultActivity.this.cv = cv;
					} else if (retCode.equals("-6")) {
						
						// Code -6 leads to the login screen: the message is queued to the handler
						// first, then LoginActivity is started and this activity finishes.
						respCode = resources
								.getString(R.string.logged);
						exceptionHandle();
						Intent intent = new Intent(
								GlucoseControlResultActivity.this,
								LoginActivity.class);
						startActivity(intent);
						GlucoseControlResultActivity.this.finish();
					} else {
						// Any other non-zero code clears cv without queuing a toast, so the user
						// sees only the unable-to-get text in onPostExecute.
						cv = null;
					}

				} else {

					cv = null;
					respCode = resources
							.getString(R.string.network_connection_timeout);
					exceptionHandle();
				}

			} catch (InteractionException e) {
				// Both exception paths clear cv and queue a toast. The dialog dismissal above was
				// skipped, so the handler performs it.
				cv = null;

				respCode = resources
						.getString(R.string.network_connection_timeout);
				exceptionHandle();
			} catch (JSONException e) {
				cv = null;

				respCode = resources
						.getString(R.string.data_conversion_anomaly);
				exceptionHandle();
			}

			// The result is always null; onPostExecute works from the cv field instead of this
			// value.
			return null;

		}
		

		
		/**
		 * Runs on the UI thread after doInBackground and renders from the activity's cv field.
		 */
		@Override
		protected void onPostExecute(Integer result) {

			// Read once into a local, so the rendering below works on a single object even if a
			// later load assigns the field in the meantime.
			ConclusionVo cv = GlucoseControlResultActivity.this.cv;
			if (cv != null) {

				// The score is followed by the R.string.branch text. A non-empty score here is
				// what allows sharing.
				conclusionScore.setText(cv.getConclusionScore()+resources.getString(R.string.branch));
				
				
				SpannableStringBuilder style = null; 
				// The sentence is eight spaces, then R.string.recently, the day count,
				// R.string.daye, the conclusion, a comma and the description.
				style = new SpannableStringBuilder(
						"        "+resources.getString(R.string.recently)+cv.getCountDay()+resources.getString(R.string.daye)+cv.getConclusion()+","+cv.getConclusionDesc());  
				int col = cv.getConclusion().length();
				// Highlight the conclusion text that follows the fixed prefix
				if(cv.getCountDay().equals("7")){
					// Start 12 is 8 spaces plus the one-digit count "7" plus the recently and daye
					// strings, which these offsets take to be 3 characters together. A two-digit
					// count such as "30" moves the start to 13. The end is the start plus the
					// conclusion's length, so the span stops just before the comma.
					style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.aFB9F6F)), 12, 12+col, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}else{
					style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.aFB9F6F)), 13, 13+col, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				conclusion.setText(style);
				// Resets the base colour, which the failure branch sets to red, so a success after
				// a failure is not left red.
				conclusion.setTextColor(getResources().getColor(R.color.main_text_init));
				
				// For every stat below, "" (the value doInBackground stores for a missing key) is
				// shown as "--", and any other value is shown exactly as received.
				if(cv.getG1avg().equals("")){
					g1avg.setText("--");
				}else{
					g1avg.setText(cv.getG1avg());
				}
				
				if(cv.getG1detectCount().equals("")){
					g1detectCount.setText("--");
				}else{
					g1detectCount.setText(cv.getG1detectCount());
				}
				if(cv.getG1max().equals("")){
					g1max.setText("--");
				}else{
					g1max.setText(cv.getG1max());
				}
				
				
				if(cv.getG1min().equals("")){
					g1min.setText("--");
				}else{
					g1min.setText(cv.getG1min());
				}
				if(cv.getG1overtopCount().equals("")){
					g1overtopCount.setText("--");
				}else{
					g1overtopCount.setText(cv.getG1overtopCount());
				}
								
				if(cv.getG2avg().equals("")){
					g2avg.setText("--");
				}else{
					g2avg.setText(cv.getG2avg());
				}
				if(cv.getG2detectCount().equals("")){
					g2detectCount.setText("--");
				}else{
					g2detectCount.setText(cv.getG2detectCount());
				}
				
				
				if(cv.getG2max().equals("")){
					g2max.setText("--");
				}else{
					g2max.setText(cv.getG2max());
				}
				
				if(cv.getG2min().equals("")){
					g2min.setText("--");
				}else{
					g2min.setText(cv.getG2min());
				}
				if(cv.getG2overtopCount().equals("")){
					g2overtopCount.setText("--");
				}else{
					g2overtopCount.setText(cv.getG2overtopCount());
				}
				
				if(cv.getG3avg().equals("")){
					g3avg.setText("--");
				}else{
					g3avg.setText(cv.getG3avg());
				}
				if(cv.getG3detectCount().equals("")){
					g3detectCount.setText("--");
				}else{
					g3detectCount.setText(cv.getG3detectCount());
				}
				if(cv.getG3max().equals("")){
					g3max.setText("--");
				}else{
					g3max.setText(cv.getG3max());
				}
				if(cv.getG3min().equals("")){
					g3min.setText("--");
				}else{
					g3min.setText(cv.getG3min());
				}
				if(cv.getG3overtopCount().equals("")){
					g3overtopCount.setText("--");
				}else{
					g3overtopCount.setText(cv.getG3overtopCount());
				}
				
				// The hemoglobin row follows the same empty-to-"--" rule as the three glucose rows
				// above.
				if(cv.getHemoglobinAvg().equals("")){
					hemoglobinAvg.setText("--");
				}else{
					hemoglobinAvg.setText(cv.getHemoglobinAvg());
				}
				if(cv.getHemoglobinDetectCount().equals("")){
					hemoglobinDetectCount.setText("--");
				}else{
					hemoglobinDetectCount.setText(cv.getHemoglobinDetectCount());
				}
				if(cv.getHemoglobinMax().equals("")){
					hemoglobinMax.setText("--");
				}else{
					hemoglobinMax.setText(cv.getHemoglobinMax());
				}
				if(cv.getHemoglobinMin().equals("")){
					hemoglobinMin.setText("--");
				}else{
					hemoglobinMin.setText(cv.getHemoglobinMin());
				}
				if(cv.getHemoglobinOvertopCount().equals("")){
					hemoglobinOvertopCount.setText("--");
				}else{
					hemoglobinOvertopCount.setText(cv.getHemoglobinOvertopCount());
				}
				
				
				
				
			} else {
				// Failure state: the unable-to-get text in red, an empty score, which makes the
				// share button refuse, and "--" in every stat cell.
				Log.i("没有记录", "----------");
				conclusion.setText(resources.getString(R.string.unable_to_get));
				conclusion.setTextColor(getResources().getColor(R.color.red));
				conclusionScore.setText("");
				g1avg.setText("--");
				g1detectCount.setText("--");
				g1max.setText("--");
				g1min.setText("--");
				g1overtopCount.setText("--");
				g2avg.setText("--");
				g2detectCount.setText("--");
				g2max.setText("--");
				g2min.setText("--");
				g2overtopCount.setText("--");
				g3avg.setText("--");
				g3detectCount.setText("--");
				g3max.setText("--");
				g3min.setText("--");
				g3overtopCount.setText("--");
				hemoglobinAvg.setText("--");
				hemoglobinDetectCount.setText("--");
				hemoglobinMax.setText("--");
				hemoglobinMin.setText("--");
				hemoglobinOvertopCount.setText("--");			
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}
		
		
	}
	/**
	 * Callable from any thread. It posts what = 1 to hand, which runs on the main thread and
	 * toasts respCode, so respCode must be set before this call.
	 */
	public void exceptionHandle() {

		Message message = new Message();
		message.what = 1;
		hand.sendMessage(message);
	}
}
