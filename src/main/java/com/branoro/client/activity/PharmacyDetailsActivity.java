/*
 * Shows one saved medication record passed in the intent as "drug", lays its medicines out in
 * three editable tables by sort, and lets the user edit, delete or share it. init fills the tables
 * through appendNewRow and builds the date and time text and shareContent, which onCreate then
 * uses to set up sharing. Row edits go through list, free-text, date and time dialogs, some of
 * which read or write the per-user database. saveData and delete run on worker threads and send
 * the result to the server. Their outcome text goes into the static respCode and is shown as a
 * toast through the Handler via exceptionHandle.
 */
package com.branoro.client.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.branoro.R;
import com.branoro.client.entity.MedicineVo;
import com.branoro.client.entity.RecureLogVos;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.db.DatabaseHelper;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.InitSSOHandler;
import com.branoro.glob.util.MyProgressDialog;
import com.branoro.main.util.Utils;
import com.umeng.socialize.controller.UMSocialService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** 查看用药记录详情  **/
public class PharmacyDetailsActivity extends BaseActivity {
	/**
	 * Record from the intent. Its time text ("yyyy-MM-dd HH:mm") is parsed by init, delete, the
	 * back button and onKeyDown, and its drug log supplies the medicine list and the medicineId
	 * used by edit and delete.
	 */
	private RecureLogVos drug;
	private TableLayout insulin; // 胰岛素
	private LinearLayout medicineAdd;
	private ImageButton deleteButton;
	private ImageButton editButton;
	private TextView detectDate2;
	private TextView detectTime2;
	/**
	 * Message text set by worker threads and dialog callbacks just before exceptionHandle. It is
	 * static, so all instances share it, and the Handler reads it only when the message is
	 * handled.
	 */
	private static String respCode;
	/**
	 * Number of insulin rows now in the table. appendNewRow raises it up to 5 and a row's delete
	 * cell lowers it. It is static, so it outlives the activity until onDestroy resets it.
	 */
	private static int orders = 0;
	/**
	 * Same count as orders, but for the medicine table.
	 */
	private static int orders2 = 0;
	/**
	 * Same count as orders, but for the other table.
	 */
	private static int orders3 = 0;
	private LinearLayout otherAdd;
	private LinearLayout insulinAdd;
	private TableLayout other; // 其他
	private TableLayout medicine;// 降糖药
	/**
	 * Created on the main thread in onCreate, after init has run, so exceptionHandle must not be
	 * called before that point.
	 */
	private Handler hand;
	private MyProgressDialog myProgressDialog;
	/**
	 * Per-user database opened in onCreate. Name pickers read it, simpleDialog3 writes custom
	 * names into it, and onDestroy closes it.
	 */
	private SQLiteDatabase db = null;
	/**
	 * Index last checked in simpleDialog's single-choice list, read when the confirm button is
	 * pressed.
	 */
	private int whichItem;
	/**
	 * Insulin names for the picker, rebuilt from the database on every tap of an insulin name
	 * cell.
	 */
	private ArrayList<String> items;
	/**
	 * Medicine names for the picker, rebuilt on every tap. In init a local variable of the same
	 * name hides this field.
	 */
	private ArrayList<String> medicineList;
	/**
	 * Guard for the time picker: the click sets it to 1 and the first callback sets it to 2, so
	 * later callbacks from the same dialog change nothing.
	 */
	private static int tempss1 = 0;
	/**
	 * Same one-shot guard as tempss1, but for the date picker.
	 */
	private static int tempss2 = 0;
	private ImageButton shareButton;
	private RelativeLayout backBtn;
	private Resources resources;
	/**
	 * Text for sharing, built by init with one name+usage+dose+unit entry per medicine, separated
	 * by "，".
	 */
	String shareContent = "";
	private UMSocialService mController;

	/**
	 * Opens the database before init, because the rows init creates query it when tapped. init
	 * must run before the title is built, since the title reads the date and time text that init
	 * sets.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.pharmacy_details);
		resources=getResources();
		Intent intent = getIntent();
		// Requires the intent to carry extras with a serializable "drug". Without them getExtras()
		// returns null and this line throws.
		drug = (RecureLogVos) intent.getExtras().getSerializable("drug");
		ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
		String linkManId = config.getLinkmanId();
		String userId=config.getUserId();
		DatabaseHelper database = new DatabaseHelper(this,userId);
		db = database.getWritableDatabase();

		init();
		onClicks();
		// Assumes the record has a drug log. The same getDrugLog() result is needed later by init,
		// delete and saveData.
		Log.i("值.....", drug.getDrugLog().getMedicineTime());
		// The Handler is built on the main thread, so handleMessage runs there. It shows respCode
		// as a long toast for what == 1 and ignores every other value.
		hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(PharmacyDetailsActivity.this, respCode, Toast.LENGTH_LONG).show();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		// The date text has the form yyyy/MM/dd, so substring(5, 10) keeps "MM/dd" and replace
		// turns it into "MM-dd". The HH:mm time and a fixed suffix follow.
		String title = detectDate2.getText().toString().substring(5, 10).replace("/", "-") + " " + detectTime2.getText().toString()+"的用药记录";
		
		// Share setup takes the title, a detail page address built from the record id and
		// linkManId, and shareContent with a fixed tag appended.
		mController = InitSSOHandler.initSSOHandler(this,title, "http://203.0.113.10:8083/web/user/getLogDetail?logtype=drug&id="+drug.getId()+"&linkManId="+linkManId,shareContent+"【糖无忌】",null);
		shareButton =(ImageButton) findViewById(R.id.drug_share_button);
		 shareButton.setOnClickListener(new OnClickListener() {
		            @Override
		            public void onClick(View view) {
		            	// The mail subject is set on every tap, right before the share panel
		            	// opens.
		            	mController.getConfig().setMailSubject("我的用药记录【糖无忌】");
		          		mController.openShare(PharmacyDetailsActivity.this, false);
		            }
		        });
	}

	/**
	 * Must run after init, because every listener is attached to a view that init looks up.
	 */
	private void onClicks() {
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
                  delete();
			}
		});
		editButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The progress dialog is shown on the UI thread before saveData starts on a new
				// thread. Each result branch in saveData dismisses it.
				myProgressDialog = MyProgressDialog.createDialog(PharmacyDetailsActivity.this);
				myProgressDialog.setMessage(resources.getString(R.string.data_loading));
				myProgressDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						saveData();
					}
				}).start();
			}
		});
		// 返回
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Returns to RecureLogActivity on the record's day. The record time "yyyy-MM-dd
				// HH:mm" is reparsed and passed as "queryDay" in yyyyMMdd form.
				Intent intent = new Intent(PharmacyDetailsActivity.this, RecureLogActivity.class);
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				SimpleDateFormat sf2 = new SimpleDateFormat("yyyyMMdd");
				Date date = null;
				try {
					date = sf.parse(drug.getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				String queryDay = sf2.format(date);
				intent.putExtra("queryDay", queryDay);
				startActivity(intent);
				finish();
			}
		});
		// 添加
		// 胰岛素
		insulinAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Passing null gives an empty row. Once this table already holds 5 rows, the tap
				// adds nothing.
				appendNewRow(insulin, "insulin",null);
			}
		});

		// 降糖药
		medicineAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				appendNewRow(medicine, "medicine",null);
			}
		});
		// 其他
		otherAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				appendNewRow(other, "other",null);
			}
		});
		// 日期时间
		detectTime2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				tempss1 = 1;// 标记本次选择，回调只处理一次
				showTime2(detectTime2.getText().toString());
			}
		});
		detectDate2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				tempss2 = 1;// 标记本次选择，回调只处理一次
				showTime1(detectDate2.getText().toString());
			}
		});
	}

	/**
	 * Runs the delete request on a worker thread. The signature is made by Utils.sortString from
	 * linkManId and medicineId with the session token, the same two values that drugLogDelete
	 * sends.
	 */
	private void delete() {	
			myProgressDialog = MyProgressDialog.createDialog(PharmacyDetailsActivity.this);
			myProgressDialog.setMessage(resources.getString(R.string.data_loading));
			myProgressDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
					String linkManId = config.getLinkmanId();
					String sessionId = config.getSessionId();
					String sessionToken = config.getSessionToken();
					HashMap<String, String> map = new HashMap<String, String>();

					map.put("linkManId", linkManId);
					map.put("medicineId", drug.getDrugLog().getMedicineId());
					String sign = Utils.sortString(map, sessionToken);
					Log.i("Session信息", linkManId);
					JSONObject ss = null;
					try {
						ss = ServiceFactory.getPublicService().drugLogDelete(sign, sessionId, linkManId, drug.getDrugLog().getMedicineId());
						Log.i("获取验证信息：", ss.getString("ret_msg"));
						String code = ss.getString("ret_code");
						// On "0" it confirms and goes back to the list on the record's day. On
						// "-6" it shows the logged text and opens LoginActivity. On any other code
						// it shows exception_handle and stays on this screen.
						if (code.equals("0")) {
							myProgressDialog.dismiss();
							respCode =resources.getString(R.string.delete_success);
							exceptionHandle();
							Intent intent = new Intent(PharmacyDetailsActivity.this, RecureLogActivity.class);
							SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							SimpleDateFormat sf2 = new SimpleDateFormat("yyyyMMdd");
							Date date = null;
							try {
								date = sf.parse(drug.getTime());
							} catch (ParseException e) {
								e.printStackTrace();
							}
							String queryDay = sf2.format(date);
							intent.putExtra("queryDay", queryDay);
							startActivity(intent);
							finish();
						} else if (code.equals("-6")) { // 未登录
							myProgressDialog.dismiss();
							respCode =resources.getString(R.string.logged);
							exceptionHandle();
							Intent intent = new Intent(PharmacyDetailsActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						} else {
							myProgressDialog.dismiss();
							respCode =resources.getString(R.string.exception_handle);
							exceptionHandle();
						}
					} catch (InteractionException e) {
						myProgressDialog.dismiss();
						respCode =resources.getString(R.string.network_connection_timeout);
						exceptionHandle();
					} catch (JSONException e) {
						myProgressDialog.dismiss();
						respCode =resources.getString(R.string.data_conversion_anomaly);
						exceptionHandle();
					}
				}

			}).start();

		
	}

	// 初始化
	private void init() {
		// Fills the tables from the record, builds shareContent, and sets the date and time
		// fields. It needs resources, which onCreate assigns first.
		deleteButton = (ImageButton) findViewById(R.id.delete_button);
		editButton = (ImageButton) findViewById(R.id.edit_button);
		backBtn = (RelativeLayout) findViewById(R.id.back_btn);

		detectDate2 = (TextView) findViewById(R.id.detect_date2);
		detectTime2 = (TextView) findViewById(R.id.detect_time2);
		insulin = (TableLayout) findViewById(R.id.insulin);// 胰岛素
		insulinAdd = (LinearLayout) findViewById(R.id.insulin_add);// 胰岛素添加

		medicine = (TableLayout) findViewById(R.id.medicine);// 降糖药
		medicineAdd = (LinearLayout) findViewById(R.id.medicine_add);// 降糖药添加

		other = (TableLayout) findViewById(R.id.other);// 其他药
		otherAdd = (LinearLayout) findViewById(R.id.other_add);// 其他药添加

		// 循环现实每一个
		ArrayList<MedicineVo> medicineList = drug.getDrugLog().getMedicineVo();
		// Each medicine goes to a table by comparing its sort with three resource strings. A sort
		// that matches none gets no row but still appears in shareContent.
		for (int i = 0; i < medicineList.size(); i++) {

			if (medicineList.get(i).getSort().equals(resources.getString(R.string.insulin))) { // 胰岛素
				appendNewRow(insulin, "insulin",medicineList.get(i));
			} else if (medicineList.get(i).getSort().equals(resources.getString(R.string.hypoglycemic_drugs))) { // 降糖药
				appendNewRow(medicine, "medicine",medicineList.get(i));
			} else if (medicineList.get(i).getSort().equals(resources.getString(R.string.food6))) { // 其他药
				appendNewRow(other, "other",medicineList.get(i));
			}
			// Usage codes "01", "02" and "03" map to oral2, insulin_pump and injection for the
			// share text (the row uses oral for "01"). Any other code leaves usage empty.
			String usage="";
			String unit="";
			if (!usage.equals(resources.getString(R.string.usage))) {
				if ("01".equals(medicineList.get(i).getUsage())) {
					usage = resources.getString(R.string.oral2);
				} else if ("02".equals(medicineList.get(i).getUsage())) {
					usage = resources.getString(R.string.insulin_pump);
				}else if ("03".equals(medicineList.get(i).getUsage())) {
					usage = resources.getString(R.string.injection);
				}

			}
			
			// Unit codes "01" to "08" map to the same resource strings appendNewRow shows, and
			// saveData turns them back into codes. An unknown code leaves unit empty.
			if ("01".equals(medicineList.get(i).getUnit())) {
				unit = resources.getString(R.string.g12);
			} else if ("02".equals(medicineList.get(i).getUnit())) {
				unit = resources.getString(R.string.g11);
			} else if ("03".equals(medicineList.get(i).getUnit())) {
				unit = resources.getString(R.string.g13);
			} else if ("04".equals(medicineList.get(i).getUnit())) {
				unit = resources.getString(R.string.g14);
			} else if ("05".equals(medicineList.get(i).getUnit())) {
				unit = resources.getString(R.string.company2);
			} else if ("06".equals(medicineList.get(i).getUnit())) {
				unit = resources.getString(R.string.g15);
			} else if ("07".equals(medicineList.get(i).getUnit())) {
				unit = resources.getString(R.string.g16);
			} else if ("08".equals(medicineList.get(i).getUnit())) {
				unit = resources.getString(R.string.g17);
			}
			// Only the last entry gets no trailing "，". With two medicines A and B the result is
			// "A…，B…", each entry being name, usage, dose and unit joined with no spaces.
			if(i==medicineList.size()-1){
				shareContent=shareContent+medicineList.get(i).getDrug()+usage+medicineList.get(i).getDose()+unit;
			}else{
				shareContent=shareContent+medicineList.get(i).getDrug()+usage+medicineList.get(i).getDose()+unit+"，";
			}
			
		}

		// 初始化时间日期
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sf2 = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat sf3 = new SimpleDateFormat("HH:mm");
		Date date = null;
		try {
			date = sf.parse(drug.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String detectDateString2 = sf2.format(date);
		String detectTimeString2 = sf3.format(date);
		detectDate2.setText(detectDateString2);
		detectTime2.setText(detectTimeString2);


	}

	// 添加行的方法
	@SuppressWarnings("deprecation")
	private void appendNewRow(final TableLayout table, final String tag, MedicineVo mv) {
		// Builds a row of five cells: name, usage, dose, unit and delete. saveData reads cells 0
		// to 3 by position, so that order must stay. A non-null mv pre-fills the row.
		TableRow row = new TableRow(this);
		row.setId(0);
		Log.i("增加的个数", orders + "");
		// && binds tighter than ||, so each counter is tested only with its own tag. A sixth row
		// for a tag, or any unknown tag, adds nothing.
		if (orders < 5 && tag.equals("insulin") || orders2 < 5 && tag.equals("medicine")
				|| orders3 < 5 && tag.equals("other")) { // 如果(胰岛素未到达5後并且是胰岛素)或(药物未到达5並且是药物)或(其他未到达5並且是其他)
			if (tag.equals("insulin")) {
				orders++;
			} else if (tag.equals("medicine")) {
				orders2++;
			} else if (tag.equals("other")) {
				orders3++;
			}
			// Rows in the other table take a typed name. Insulin and medicine rows use a tappable
			// TextView filled from a picker list instead.
			if (tag.equals("other")) { // 第一个用edittext
				final EditText otherName = new EditText(this);
				otherName.setHint(resources.getString(R.string.the_name_drug));
				otherName.setGravity(Gravity.LEFT);
				otherName.setTextSize(14.0F);
				otherName.setWidth(120);
				otherName.setSingleLine(true);
				if (mv != null) {
					otherName.setText(mv.getDrug());
				}
				otherName.setTextColor(getResources().getColor(R.color.main_text_init));
				row.addView(otherName);
			} else {
				final TextView dictItemId = new TextView(this); // 第一个用textview

				if (mv != null) {
					dictItemId.setText(mv.getDrug());
				} else {
					dictItemId.setText(resources.getString(R.string.the_name_drug));
				}
				dictItemId.setGravity(Gravity.LEFT);
				dictItemId.setTextColor(getResources().getColor(R.color.a3d8cd3));
				dictItemId.setTextSize(15.0F);
				dictItemId.setMaxEms(4);// 最长显示四个中文
				dictItemId.setSingleLine(true);// 设置单行显示
				dictItemId.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
				dictItemId.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The lowercased country decides the source: "hk" reads the HK tables, and
						// any other country reads the plain ones. The language is only logged.
						Locale l = Locale.getDefault();
						String language = l.getLanguage();
						String country = l.getCountry().toLowerCase();
						Log.i("语言.....", language + "," + country);
						String title = resources.getString(R.string.select_drug);
						// add(0, …) reverses the cursor order, so cursor rows A, B become the list
						// B, A. The custom label is appended last, and choosing it opens
						// simpleDialog3.
						if (tag.equals("insulin") && !country.equals("hk")) {
							items = new ArrayList<String>();
							Cursor c = db.query("insulin", null, null, null, null, null, null);
							while (c.moveToNext()) {
								String insulinName = c.getString(c.getColumnIndex("insulinName"));
								Log.i("怎么没有了",insulinName);
								items.add(0,insulinName);
							}
							c.close();
							items.add(resources.getString(R.string.custom));
							int size = items.size();
							String[] arr = items.toArray(new String[size]);
							simpleDialog(dictItemId, title, arr,"insulin");

						} else if (tag.equals("insulin") && country.equals("hk")) {
							// Same list build as above, but from the insulinHK table.
							items = new ArrayList<String>();
							Cursor c = db.query("insulinHK", null, null, null, null, null, null);
							while (c.moveToNext()) {
								String insulinName = c.getString(c.getColumnIndex("insulinName"));
								Log.i("怎么没有了",insulinName);
								items.add(0,insulinName);
							}
							c.close();
							items.add(resources.getString(R.string.custom));
							int size = items.size();
							String[] arr = items.toArray(new String[size]);
							simpleDialog(dictItemId, title, arr,"insulin");
						} 
						
						else if (tag.equals("medicine") && !country.equals("hk")) {
							// Medicine names come from hypoglycemicDrugs in the same reversed
							// order, with the custom label last, and are kept in the medicineList
							// field.
							medicineList = new ArrayList<String>();

							Cursor c2 = db.query("hypoglycemicDrugs", null, null, null, null, null, null);
							while (c2.moveToNext()) {
								String medicineName = c2.getString(c2.getColumnIndex("medicineName"));
								medicineList.add(0,medicineName);
							}
							c2.close();
							medicineList.add(resources.getString(R.string.custom));
							int size = medicineList.size();
							String[] arr = medicineList.toArray(new String[size]);

							simpleDialog(dictItemId, title, arr,"medicine");
						}else if (tag.equals("medicine") && country.equals("hk")) {
							medicineList = new ArrayList<String>();

							Cursor c2 = db.query("hypoglycemicDrugsHK", null, null, null, null, null, null);
							while (c2.moveToNext()) {
								String medicineName = c2.getString(c2.getColumnIndex("medicineName"));
								medicineList.add(0,medicineName);
							}
							c2.close();
							medicineList.add(resources.getString(R.string.custom));
							int size = medicineList.size();
							String[] arr = medicineList.toArray(new String[size]);

							simpleDialog(dictItemId, title, arr,"medicine");
						}
					}
				});
				row.addView(dictItemId);
			}

			// The usage cell defaults to the usage label, which saveData treats as "no usage".
			// With mv given, codes "01", "02" and "03" show oral, insulin_pump and injection.
			final TextView order = new TextView(this);// 生成textvie给order用
			order.setText(resources.getString(R.string.usage));
			order.setMaxEms(2);// 最长显示两个中文
			String orderString = null;
			if (mv != null && mv.getUsage() != null) {
				if (mv.getUsage().equals("01")) {
					orderString = resources.getString(R.string.oral);
				} else if (mv.getUsage().equals("02")) {
					orderString = resources.getString(R.string.insulin_pump);
				} else if (mv.getUsage().equals("03")) {
					orderString = resources.getString(R.string.injection);
				}
				order.setText(orderString);

			}
			order.setSingleLine(true);// 设置单行显示
			order.setWidth(100);
			order.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			order.setGravity(Gravity.CENTER);
			order.setTextColor(getResources().getColor(R.color.a3d8cd3));
			order.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String title = resources.getString(R.string.select_usage);
					String[] arr = { resources.getString(R.string.oral), resources.getString(R.string.insulin_pump),
							resources.getString(R.string.injection) };
					// The tag is empty because the usage choices have no custom entry, so
					// simpleDialog only sets the text.
					simpleDialog(order, title, arr, "");
				}
			});

			// 生成edittext给剂量用
			final EditText dictName = new EditText(this);
			if (mv != null) {
				dictName.setText(mv.getDose());
			}
			dictName.setHint("0");
			dictName.setGravity(Gravity.CENTER);
			dictName.setInputType(InputType.TYPE_CLASS_NUMBER);
			dictName.setTextColor(getResources().getColor(R.color.main_text_init));

			// 生成textvie给oper单位用
			final TextView oper = new TextView(this);
			oper.setText(resources.getString(R.string.company2));
			String operString = null;
			if (mv != null) {
				if (mv.getUnit().equals("01")) {
					operString = resources.getString(R.string.g12);
				} else if (mv.getUnit().equals("02")) {
					operString = resources.getString(R.string.g11);
				} else if (mv.getUnit().equals("03")) {
					operString = resources.getString(R.string.g13);
				} else if (mv.getUnit().equals("04")) {
					operString = resources.getString(R.string.g14);
				} else if (mv.getUnit().equals("05")) {
					operString = resources.getString(R.string.company2);
				} else if (mv.getUnit().equals("06")) {
					operString = resources.getString(R.string.g15);
				} else if (mv.getUnit().equals("07")) {
					operString = resources.getString(R.string.g16);
				} else if (mv.getUnit().equals("08")) {
					operString = resources.getString(R.string.g17);
				}

				oper.setText(operString);
			}

			oper.setPadding(0, 0, 10, 0);
			oper.setGravity(Gravity.CENTER);
			oper.setTextColor(getResources().getColor(R.color.a3d8cd3));
			oper.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String title = resources.getString(R.string.select_company2);
					// The choices list g11 before g12, while code "01" is g12. saveData maps by
					// text, not by position, so this order has no effect on the codes.
					String[] arr = { resources.getString(R.string.g11), resources.getString(R.string.g12),
							resources.getString(R.string.g13), resources.getString(R.string.g14),
							resources.getString(R.string.company2),resources.getString(R.string.g15),
							resources.getString(R.string.g16),resources.getString(R.string.g17)};
					simpleDialog(oper, title, arr, "");
				}
			});

			// 生成textvie给删除用
			TextView delete = new TextView(this);
			delete.setText(resources.getString(R.string.delete));
			delete.setGravity(Gravity.RIGHT);
			delete.setWidth(40);
			delete.setTextColor(getResources().getColor(R.color.main_text_init));
			// Removes the tapped cell's parent row and lowers that tag's counter, which frees a
			// slot for a new row.
			delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					TableRow tableRow = (TableRow) arg0.getParent();
					table.removeView(tableRow);
					if (tag.equals("insulin")) {
						orders--;
					} else if (tag.equals("medicine")) {
						orders2--;
					} else if (tag.equals("other")) {
						orders3--;
					}
					Log.i("增加的个数", orders + "");
				}
			});

			// 逐个添加进去
			row.addView(order);
			row.addView(dictName);
			row.addView(oper);
			row.addView(delete);
			table.addView(row);
		}
	}
	
	// 简单的单选框
		private void simpleDialog(final TextView views, final String title, final String[] item, final String tag) {
			// Resets to 0 to match the item checked by default, so confirming without a tap picks
			// item 0 and not the last dialog's choice.
			whichItem=0;
			AlertDialog.Builder builder = new AlertDialog.Builder(PharmacyDetailsActivity.this); // 先得到构造器
			builder.setTitle(title); // 设置标题
			builder.setSingleChoiceItems(item, 0,// 设置默认选中的选项，item为数组，0为默认
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							whichItem = which;
						}
					});
			builder.setPositiveButton(resources.getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Log.i("which", whichItem+","+item.length);
					if(item.length>0){
						// The match is by text, so any entry equal to the custom label opens the
						// free-text dialog. The length check keeps an empty list from being
						// indexed.
						if(item[whichItem].equals(resources.getString(R.string.custom))){
							simpleDialog3(views, tag);
						}else{
							views.setText(item[whichItem]);	
						}
					}
				}
			});
			// Cancel leaves the cell text as it was.
			builder.setNegativeButton(resources.getString(R.string.main_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			builder.show();
		}
		// 自定义
		private void simpleDialog3(final TextView views, final String tag) {
			// Asks for a free-text name. Confirm always writes the typed text into the cell, even
			// an empty string, which saveData then skips.
			AlertDialog.Builder builder = new AlertDialog.Builder(PharmacyDetailsActivity.this);
			builder.setTitle(resources.getString(R.string.fill_name_drug));
			final EditText dictName = new EditText(this);
			dictName.setText("");
			dictName.setHint(resources.getString(R.string.custom));
			dictName.setGravity(Gravity.CENTER);
			dictName.setTextColor(getResources().getColor(R.color.main_text_init));
			builder.setView(dictName);
			builder.setPositiveButton(resources.getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Only the "insulin" and "medicine" tags store the name. "other" rows never
					// get here because their name field is an EditText. The name is inserted only
					// when the select finds no equal row, so repeating a custom name adds no
					// second row. It goes to the table the list reads: the HK one in Hong Kong.
					String suffix = Locale.getDefault().getCountry().toLowerCase().equals("hk") ? "HK" : "";
					if (tag.equals("insulin")) {
						ContentValues cv = new ContentValues();
						cv.put("insulinName", dictName.getText().toString());
						Cursor c = db.rawQuery("select * from insulin" + suffix + " where insulinName=?",new String[]{dictName.getText().toString()});
						if(c.moveToFirst()){
							Log.i("已存在..........", dictName.getText().toString()+"--------");
						}else{
							Log.i("插入药品..........","--------");
							db.insert("insulin" + suffix, null, cv);
						}
						c.close();
					} else if (tag.equals("medicine")) {
						ContentValues cv = new ContentValues();
						cv.put("medicineName", dictName.getText().toString());
						Cursor c = db.rawQuery("select * from hypoglycemicDrugs" + suffix + " where medicineName=?",new String[]{dictName.getText().toString()});
						if(c.moveToFirst()){
							Log.i("已存在..........", dictName.getText().toString()+"--------");
						}else{
							Log.i("插入药品..........","--------");
							db.insert("hypoglycemicDrugs" + suffix, null, cv);
						}
						
						c.close();
					}
					// The cell is updated after the database step, for every tag.
					views.setText(dictName.getText().toString());
					
				}
			});
			builder.setNegativeButton(resources.getString(R.string.main_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			builder.show();
		}
	
	/**
	 * Runs on the worker thread started by the edit button. It collects the valid rows, sends them
	 * with the new time, and reports the result through respCode.
	 */
	private void saveData(){
		// Rebuilds the full time from the two fields with ":00" added. A time of 08:05 ends up as
		// "…080500" in reTime's yyyyMMddHHmmss form.
		String tempDate = detectDate2.getText().toString() + " " + detectTime2.getText().toString() + ":00";

		Log.i("日期", tempDate);

		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

		Date dDate = null;
		try {
			dDate = format.parse(tempDate);
		} catch (ParseException e) {
		}

		SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMddHHmmss");
		String reTime = format2.format(dDate);

		ArrayList<MedicineVo> MedicineList = new ArrayList<MedicineVo>();// 用来存放用药列表
		
		// Child 0 of each table is skipped, and children from index 1 onward are read as rows.
		// Cells are cast by position, so they must follow appendNewRow's order.
		for (int i = 1; i < insulin.getChildCount(); i++) {
			TableRow row = (TableRow) insulin.getChildAt(i);
			String drug = ((TextView) row.getChildAt(0)).getText().toString();
			String usage = ((TextView) row.getChildAt(1)).getText().toString();
			String dose = ((EditText) row.getChildAt(2)).getText().toString();
			String sort = resources.getString(R.string.insulin);
			String unit = ((TextView) row.getChildAt(3)).getText().toString();

			// A row is sent only if its name is non-empty, is not the placeholder, and its dose is
			// non-empty. Its sort text matches the string init used to route it.
			if (!drug.equals("") && !drug.equals(resources.getString(R.string.the_name_drug))
					&& !dose.equals("")) {
				MedicineVo mv = new MedicineVo();
				mv.setDrug(drug);
				mv.setDose(dose);
				// A usage cell still showing the usage label leaves usage unset, and unmatched
				// text also leaves it unset here.
				if (!usage.equals(resources.getString(R.string.usage))) {
					if (usage.equals(resources.getString(R.string.oral))) {
						mv.setUsage("01");
					} else if (usage.equals(resources.getString(R.string.insulin_pump))) {
						mv.setUsage("02");
					}else if (usage.equals(resources.getString(R.string.injection))) {
						mv.setUsage("03");
					}
					
				}
				// Turns unit text back into codes "01" to "08", the reverse of init's mapping.
				// Unmatched text leaves the unit unset.
				if (unit.equals(resources.getString(R.string.g12))) {
					mv.setUnit("01");
				} else if (unit.equals(resources.getString(R.string.g11))) {
					mv.setUnit("02");
				} else if (unit.equals(resources.getString(R.string.g13))) {
					mv.setUnit("03");
				} else if (unit.equals(resources.getString(R.string.g14))) {
					mv.setUnit("04");
				} else if (unit.equals(resources.getString(R.string.company2))) {
					mv.setUnit("05");
				} else if (unit.equals(resources.getString(R.string.g15))) {
					mv.setUnit("06");
				} else if (unit.equals(resources.getString(R.string.g16))) {
					mv.setUnit("07");
				}else if (unit.equals(resources.getString(R.string.g17))) {
					mv.setUnit("08");
				}
				mv.setSort(sort);
				MedicineList.add(mv);
			}
		}

		for (int i = 1; i < medicine.getChildCount(); i++) {
			TableRow row = (TableRow) medicine.getChildAt(i);
			String drug = ((TextView) row.getChildAt(0)).getText().toString();
			String usage = ((TextView) row.getChildAt(1)).getText().toString();
			String dose = ((EditText) row.getChildAt(2)).getText().toString();
			String sort = resources.getString(R.string.hypoglycemic_drugs);
			String unit = ((TextView) row.getChildAt(3)).getText().toString();

			if (!drug.equals("") && !drug.equals(resources.getString(R.string.the_name_drug))
					&& !dose.equals("")) {
				MedicineVo mv = new MedicineVo();
				mv.setDrug(drug);
				mv.setDose(dose);
				if (!usage.equals(resources.getString(R.string.usage))) {
					if (usage.equals(resources.getString(R.string.oral))) {
						mv.setUsage("01");
					} else if (usage.equals(resources.getString(R.string.insulin_pump))) {
						mv.setUsage("02");
					}else if (usage.equals(resources.getString(R.string.injection))) {
						mv.setUsage("03");
					}else{
						mv.setUsage("");
					}
				}
				if (unit.equals(resources.getString(R.string.g12))) {
					mv.setUnit("01");
				} else if (unit.equals(resources.getString(R.string.g11))) {
					mv.setUnit("02");
				} else if (unit.equals(resources.getString(R.string.g13))) {
					mv.setUnit("03");
				} else if (unit.equals(resources.getString(R.string.g14))) {
					mv.setUnit("04");
				} else if (unit.equals(resources.getString(R.string.company2))) {
					mv.setUnit("05");
				} else if (unit.equals(resources.getString(R.string.g15))) {
					mv.setUnit("06");
				} else if (unit.equals(resources.getString(R.string.g16))) {
					mv.setUnit("07");
				}else if (unit.equals(resources.getString(R.string.g17))) {
					mv.setUnit("08");
				}
				mv.setSort(sort);
				MedicineList.add(mv);
			}
		}

		for (int i = 1; i < other.getChildCount(); i++) {
			TableRow row = (TableRow) other.getChildAt(i);
			String drug = ((TextView) row.getChildAt(0)).getText().toString();
			String usage = ((TextView) row.getChildAt(1)).getText().toString();
			String dose = ((EditText) row.getChildAt(2)).getText().toString();
			String sort = resources.getString(R.string.food6);
			String unit = ((TextView) row.getChildAt(3)).getText().toString();
			if (!drug.equals("") && !drug.equals(resources.getString(R.string.the_name_drug))
					&& !dose.equals("")) {
				MedicineVo mv = new MedicineVo();
				mv.setDrug(drug);
				mv.setDose(dose);
				if (!usage.equals(resources.getString(R.string.usage))) {
					if (usage.equals(resources.getString(R.string.oral))) {
						mv.setUsage("01");
					} else if (usage.equals(resources.getString(R.string.insulin_pump))) {
						mv.setUsage("02");
					}else if (usage.equals(resources.getString(R.string.injection))) {
						mv.setUsage("03");
					}
				}
				if (unit.equals(resources.getString(R.string.g12))) {
					mv.setUnit("01");
				} else if (unit.equals(resources.getString(R.string.g11))) {
					mv.setUnit("02");
				} else if (unit.equals(resources.getString(R.string.g13))) {
					mv.setUnit("03");
				} else if (unit.equals(resources.getString(R.string.g14))) {
					mv.setUnit("04");
				} else if (unit.equals(resources.getString(R.string.company2))) {
					mv.setUnit("05");
				} else if (unit.equals(resources.getString(R.string.g15))) {
					mv.setUnit("06");
				} else if (unit.equals(resources.getString(R.string.g16))) {
					mv.setUnit("07");
				}else if (unit.equals(resources.getString(R.string.g17))) {
					mv.setUnit("08");
				}
				mv.setSort(sort);
				MedicineList.add(mv);
			}
		}

		// Sends only when at least one row passed the checks. Otherwise it shows
		// drug_information_number and makes no request.
		if (MedicineList.size() >= 1) {
			// 测试代码
			for (int i = 0; i < MedicineList.size(); i++) {
				System.out.println(MedicineList.get(i).getDrug() + "," + MedicineList.get(i).getDose() + ","
						+ MedicineList.get(i).getUsage() + "," + MedicineList.get(i).getUnit() + ","
						+ MedicineList.get(i).getSort());
			}

			// fastjson turns the list into a JSON array. Its string form goes into both the
			// signature map and the request, so the two match.
			Object jsonarray = com.alibaba.fastjson.JSONObject.toJSON(MedicineList);
			Log.i("-----------", jsonarray.toString());
			ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
			String linkManId = config.getLinkmanId();
			String sessionId = config.getSessionId();
			String sessionToken = config.getSessionToken();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("linkManId", linkManId);
			map.put("medicineList", jsonarray.toString());
			map.put("medicineTime", reTime);
			map.put("medicineId", drug.getDrugLog().getMedicineId());
			// Signs the same four values that drugLogEdit sends: linkManId, medicineList,
			// medicineTime and medicineId.
			String sign = Utils.sortString(map, sessionToken);
			Log.i("Session信息", linkManId);
			try {
				JSONObject ss = ServiceFactory.getPublicService().drugLogEdit(sign, sessionId, linkManId, jsonarray.toString(), reTime,
						drug.getDrugLog().getMedicineId());
				String code = ss.getString("ret_code");
				// On "0" it returns to the list on the day taken from reTime, which is the edited
				// day. On "-88" it shows time_repeat and stays. On "-6" it opens LoginActivity. On
				// any other code it shows exception_handle.
				if (code.equals("0")) {
					myProgressDialog.dismiss();
					respCode =resources.getString(R.string.main_success);
					Intent intent = new Intent(PharmacyDetailsActivity.this, RecureLogActivity.class);
					SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
					SimpleDateFormat sf2 = new SimpleDateFormat("yyyyMMdd");
					Date date = null;
					try {
						date = sf.parse(reTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					String queryDay = sf2.format(date);
					intent.putExtra("queryDay", queryDay);
					startActivity(intent);
					finish();
				} else if (code.equals("-88")) {
					myProgressDialog.dismiss();
					respCode =resources.getString(R.string.time_repeat);
				} else if (code.equals("-6")) { // 未登录
					myProgressDialog.dismiss();
					respCode =resources.getString(R.string.logged);
					Intent intent = new Intent(PharmacyDetailsActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					myProgressDialog.dismiss();
					respCode =resources.getString(R.string.exception_handle);
				}
				// A single post after the branches shows whichever message the branch set.
				exceptionHandle();
			} catch (InteractionException e) {
				myProgressDialog.dismiss();
				respCode =resources.getString(R.string.network_connection_timeout);
				exceptionHandle();
			} catch (JSONException e) {
				myProgressDialog.dismiss();
				respCode =resources.getString(R.string.data_conversion_anomaly);
				exceptionHandle();
			}

		} else {
			myProgressDialog.dismiss();
			respCode =resources.getString(R.string.drug_information_number);
			exceptionHandle();
		}
	}
	
	// 设置时分
		public void showTime2(String dateTime) {
			// Parses the current HH:mm text to seed the picker's hour and minute. The final true
			// argument selects 24-hour mode.
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			Date date = null;
			try {
				date = format.parse(dateTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					if (tempss1 == 1) {
						tempss1 = 2;
						String hourDay = "";
						// Pads hour and minute to two digits, so 7 and 5 become "07" and "05".
						if (hourOfDay < 10) {
							hourDay = "0" + hourOfDay;
						} else {
							hourDay = hourOfDay + "";
						}
						String minuteTemp = "";
						if (minute < 10) {
							minuteTemp = "0" + minute;
						} else {
							minuteTemp = minute + "";
						}
						// 验证日期的合法性
						String temps = detectDate2.getText().toString().trim(); // 文本的值
						// Joins the picked time with the current date text in the yyyy/MM/dd HH:mm
						// form used for the check below.
						String birthdayTemp = temps + " " + hourDay + ":" + minuteTemp;
						SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
						String birthdayTemp2 = Utils.nowSlashedMinute();
						Date date2 = null;
						Date date = null;
						try {
							date = format.parse(birthdayTemp);
							date2 = format.parse(birthdayTemp2);
						} catch (ParseException e) {
						}
						// The picked date and time are compared with the value of
						// Utils.nowSlashedMinute(), parsed with the same pattern. A later pick
						// shows select_date and keeps the old field text.
						long pickedMillis = date.getTime();
						long nowMillis = date2.getTime();
						if (pickedMillis > nowMillis) {
							respCode =resources.getString(R.string.select_date);
							exceptionHandle();
						} else {
							detectTime2.setText(hourDay + ":" + minuteTemp);
						}
					}
				}
			}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);

			timePickerDialog.show();
		}
		// 设置年月日
		public void showTime1(String dates) {
			// Seeds the picker from the yyyy/MM/dd text. Calendar.MONTH is 0-based, which matches
			// what DatePickerDialog expects.
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			Date date = null;
			try {
				date = format.parse(dates);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					if (tempss2 == 1) {
						tempss2 = 2;
						// monthOfYear is 0-based, so 0 becomes "01". The day is padded the same
						// way, so 3 becomes "03".
						int i = monthOfYear + 1;
						String m = "";
						String d = "";
						if (i < 10) {
							m = "0" + i;
						} else {
							m = i + "";
						}
						if (dayOfMonth < 10) {
							d = "0" + dayOfMonth;
						} else {
							d = dayOfMonth + "";
						}
						String temps = detectTime2.getText().toString().trim(); // 文本的值
						// Joins the picked date with the current time text. A result later than
						// Utils.nowSlashedMinute() shows select_date and keeps the old date.
						String birthdayTemp = year + "/" + m + "/" + d + " " + temps;

						SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
						String birthdayTemp2 = Utils.nowSlashedMinute();
						Date date2 = null;
						Date date = null;
						try {
							date = format.parse(birthdayTemp);
							date2 = format.parse(birthdayTemp2);
						} catch (ParseException e) {
						}
						long pickedMillis = date.getTime();
						long nowMillis = date2.getTime();
						if (pickedMillis > nowMillis) {
							respCode =resources.getString(R.string.select_date);
							exceptionHandle();
						} else {
							detectDate2.setText(year + "/" + m + "/" + d );
						}
					}
				}
			}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
			datePicker.show();
		}
	
	// 向handler发消息
	public void exceptionHandle() {
		// Posts what = 1 to the Handler, so it can be called from any thread after onCreate has
		// assigned hand. The toast shows respCode as it stands when the message is handled.
		Message m = new Message();
		m.what = 1;
		hand.sendMessage(m);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leads to the same list screen, on the record's day, as the back button. The
		// method returns false for every key, so the event is not reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(PharmacyDetailsActivity.this, RecureLogActivity.class);
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			SimpleDateFormat sf2 = new SimpleDateFormat("yyyyMMdd");
			Date date = null;
			try {
				date = sf.parse(drug.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String queryDay = sf2.format(date);
			intent.putExtra("queryDay", queryDay);
			startActivity(intent);
			finish();
		}
		return false;

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database and resets the static row counters. Without the reset, the next
		// instance would start with the old counts and could refuse new rows.
		if (db != null) {
			Log.i("数据库关闭", "----------------");
			db.close();
			orders = 0;
			orders2 = 0;
			orders3 = 0;
		}
	}
}
