/*
 * Shows one exercise record passed in the intent, lets the user change its sport, date, time,
 * minutes and calories, and sends either an edit or a delete to the server before returning to the
 * log screen for the matching day. onCreate fills the views through init and then wires the
 * buttons; save checks the input and formats the time, and send makes the network call on a worker
 * thread. Results reach the user through the static respCode string and a main-thread Handler that
 * shows it as a toast. The per-user database opened in onCreate supplies the sport lists and is
 * closed in onDestroy.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.branoro.R;
import com.branoro.client.entity.ExerciseLog;
import com.branoro.client.entity.RecureLogVos;
import com.branoro.client.entity.SportVo;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.db.DatabaseHelper;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.InitSSOHandler;
import com.branoro.glob.util.MyProgressDialog;
import com.branoro.main.util.Utils;
import com.umeng.socialize.controller.UMSocialService;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动记录详情：康复日志传来的一条运动记录（extra "sport"），可修改、删除、分享。
 * 修改用 exerciseLogEdit 带上记录的 sportId，删除用 exerciseLogDelete。
 */
public class SportsDetailsActivity extends BaseActivity {

	/**
	 * Text for the next toast. Any thread may set it, and the handler reads it only when the
	 * message is processed, so the toast shows whatever value it holds at that moment.
	 */
	private static String respCode;
	/**
	 * Created on the main thread in onCreate, so handleMessage runs there and can show toasts for
	 * messages posted from the worker thread in send.
	 */
	private Handler hand;
	private Resources resources;
	private RecureLogVos sport;
	private TextView detectDate, detectTime, sportName;
	private EditText duration, calorie;
	// 每分钟消耗的热量（取整），不知道时为空，此时热量手填
	private String coefficient = "";
	/**
	 * Opened for the current user id in onCreate and closed in onDestroy; selectSport and
	 * customSport read and write the sport tables through it.
	 */
	private SQLiteDatabase db;
	private MyProgressDialog myProgressDialog;
	private UMSocialService mController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.sports_details);
		resources = getResources();
		// The intent must carry a serializable RecureLogVos under "sport"; without extras this
		// call chain throws.
		sport = (RecureLogVos) getIntent().getExtras().getSerializable("sport");
		ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
		db = new DatabaseHelper(this, config.getUserId()).getWritableDatabase();
		hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Toast.makeText(SportsDetailsActivity.this, respCode, Toast.LENGTH_LONG).show();
				}
			}
		};
		// init must run before the title is built, because the title reads the date and time text
		// that init fills in.
		init();

		ExerciseLog log = sport.getExerciseLog();
		// The date text is yyyy/MM/dd, so characters 5 to 10 are MM/dd, which become MM-dd in the
		// share title.
		String title = detectDate.getText().toString().substring(5, 10).replace("/", "-") + " "
				+ detectTime.getText().toString() + "的运动记录";
		// The share service is set up once with the title, a link built from the record id and
		// linkman id, and a summary of sport, minutes and calories, so later edits on this screen
		// do not change what is shared.
		mController = InitSSOHandler.initSSOHandler(this, title,
				"http://203.0.113.10:8083/web/user/getLogDetail?logtype=exercise&id=" + sport.getId()
						+ "&linkManId=" + config.getLinkmanId(),
				log.getSportName() + log.getDuration() + resources.getString(R.string.minute) + "，"
						+ resources.getString(R.string.consumption) + log.getCalorie()
						+ resources.getString(R.string.calories) + "【糖无忌】", null);
		findViewById(R.id.sport_share_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mController.getConfig().setMailSubject("我的运动记录【糖无忌】");
				mController.openShare(SportsDetailsActivity.this, false);
			}
		});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both this button and the hardware back key reopen the log on the record's
				// original day, not on a newly picked date.
				backToLog(originalDay());
			}
		});
		findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null SportVo makes send delete the record.
				send(null, null);
			}
		});
		findViewById(R.id.edit_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		sportName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSport();
			}
		});
		detectDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker starts from the shown yyyy/MM/dd text. Picker months are zero-based,
				// hence the -1 here and the +1 in onDateSet.
				String[] d = detectDate.getText().toString().split("/");
				new DatePickerDialog(SportsDetailsActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// The new date is checked together with the current time text, so the
						// combined moment cannot lie in the future.
						setWhen(String.format(Locale.US, "%04d/%02d/%02d", year, month + 1, day),
								detectTime.getText().toString());
					}
				}, Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2])).show();
			}
		});
		detectTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The time text is HH:mm, and the picker opens in 24-hour mode.
				String[] t = detectTime.getText().toString().split(":");
				new TimePickerDialog(SportsDetailsActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						setWhen(detectDate.getText().toString(), String.format(Locale.US, "%02d:%02d", hour, minute));
					}
				}, Integer.parseInt(t[0]), Integer.parseInt(t[1]), true).show();
			}
		});
	}

	private void init() {
		detectDate = (TextView) findViewById(R.id.detect_date4);
		detectTime = (TextView) findViewById(R.id.detect_time4);
		sportName = (TextView) findViewById(R.id.sport_name);
		duration = (EditText) findViewById(R.id.sport_time);
		calorie = (EditText) findViewById(R.id.sport_energy);
		// getTime() 是 "yyyy-MM-dd HH:mm"
		detectDate.setText(sport.getTime().substring(0, 10).replace("-", "/"));
		detectTime.setText(sport.getTime().substring(11));
		ExerciseLog log = sport.getExerciseLog();
		sportName.setText(log.getSportName());
		duration.setText(log.getDuration());
		calorie.setText(log.getCalorie());
		// Runs before the watcher below is added, so filling the fields here does not trigger a
		// recalculation.
		setCoefficient(log.getDuration(), log.getCalorie());
		// 改分钟数时按系数重算热量（像添加运动页一样）
		duration.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Skips the update when there is no coefficient or the minutes are blank, which
				// leaves calories as typed. For example, coefficient "5" with 45 minutes gives
				// 225.
				if (!coefficient.equals("") && !s.toString().equals("")) {
					calorie.setText(new DecimalFormat("0").format(Double.parseDouble(coefficient)
							* Double.parseDouble(s.toString())));
				}
			}
		});
	}

	private void setCoefficient(String minutes, String kcal) {
		// Resetting first means any failure leaves calories in manual mode.
		coefficient = "";
		try {
			if (Double.parseDouble(minutes) > 0) {
				// Stores calories per minute rounded to a whole number. 150 kcal over 30 minutes
				// stores "5", while 100 over 30 stores "3", so 30 minutes then recomputes to 90.
				// Minutes of zero or less leave the coefficient empty, and null or non-numeric
				// text throws a runtime exception that is caught below.
				coefficient = new DecimalFormat("0").format(Double.parseDouble(kcal) / Double.parseDouble(minutes));
			}
		} catch (RuntimeException e) {
			// 自定义运动没有时长和热量
		}
	}

	/**
	 * 不晚于现在的日期时间才写进界面，否则提示 select_date
	 */
	private void setWhen(String date, String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		try {
			// Both sides are parsed with the same yyyy/MM/dd HH:mm pattern. A later moment is
			// rejected with a toast, and the views keep their old text.
			if (format.parse(date + " " + time).getTime() > format.parse(Utils.nowSlashedMinute()).getTime()) {
				respCode = resources.getString(R.string.select_date);
				exceptionHandle();
				return;
			}
		} catch (ParseException e) {
			// Unparseable input leaves the views unchanged and shows no message.
			return;
		}
		detectDate.setText(date);
		detectTime.setText(time);
	}

	/**
	 * 运动列表按国家取 sport / sportHK / sportEN，最后一项是自定义
	 */
	private void selectSport() {
		String country = Locale.getDefault().getCountry().toLowerCase();
		// The country code picks the table: hk gives sportHK, us gives sportEN, and anything else
		// gives sport. customSport writes to the same table.
		final String table = country.equals("hk") ? "sportHK" : country.equals("us") ? "sportEN" : "sport";
		final ArrayList<String[]> sports = new ArrayList<String[]>();
		Cursor c = db.query(table, new String[] { "sportName", "time", "quantity" }, null, null, null, null, null);
		while (c.moveToNext()) {
			// Each entry holds the name, minutes and calories, in that order.
			sports.add(new String[] { c.getString(0), c.getString(1), c.getString(2) });
		}
		c.close();
		String[] names = new String[sports.size() + 1];
		for (int i = 0; i < sports.size(); i++) {
			names[i] = sports.get(i)[0];
		}
		// The extra last entry has index sports.size(), which is how the click handler recognises
		// the custom choice.
		names[sports.size()] = resources.getString(R.string.custom);
		new AlertDialog.Builder(this).setTitle(R.string.select_sport)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == sports.size()) {
							customSport(table);
						} else {
							String[] s = sports.get(which);
							sportName.setText(s[0]);
							// Setting the minutes fires the watcher with the previous coefficient,
							// but the calorie text set next overwrites that result, and
							// setCoefficient then stores the ratio for this sport.
							duration.setText(s[1]);
							calorie.setText(s[2]);
							setCoefficient(s[1], s[2]);
						}
					}
				}).show();
	}

	/**
	 * 自定义运动名称：没有就存进列表所读的运动表 table，时长和热量手填
	 */
	private void customSport(final String table) {
		final EditText name = new EditText(this);
		name.setHint(R.string.custom);
		new AlertDialog.Builder(this).setTitle(R.string.fill_sport).setView(name)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String s = name.getText().toString();
						// Only names not already in the table are inserted, and only the name
						// column is set. Picking such a row later yields no minutes or calories,
						// so setCoefficient leaves the coefficient empty.
						Cursor c = db.rawQuery("select * from " + table + " where sportName=?", new String[] { s });
						if (!c.moveToFirst()) {
							ContentValues cv = new ContentValues();
							cv.put("sportName", s);
							db.insert(table, null, cv);
						}
						c.close();
						// Clearing the coefficient keeps later edits to the minutes from
						// overwriting calories typed by hand.
						coefficient = "";
						sportName.setText(s);
						duration.setText("");
						calorie.setText("");
					}
				}).setNegativeButton(R.string.main_cancel, null).show();
	}

	private void save() {
		SportVo sv = new SportVo();
		sv.setSportName(sportName.getText().toString());
		sv.setDuration(duration.getText().toString());
		sv.setCalorie(calorie.getText().toString());
		// Rejects blank fields and the literal "0" for minutes or calories before any network
		// call.
		if (sv.getSportName().equals("") || sv.getDuration().equals("") || sv.getDuration().equals("0")
				|| sv.getCalorie().equals("") || sv.getCalorie().equals("0")) {
			respCode = resources.getString(R.string.sport_number);
			exceptionHandle();
			return;
		}
		// yyyy/MM/dd HH:mm → yyyyMMddHHmm00
		send(sv, (detectDate.getText().toString() + detectTime.getText().toString()).replaceAll("[/:]", "") + "00");
	}

	/**
	 * sv 为空时删除记录，否则按 sv 和 reTime 修改记录
	 */
	private void send(final SportVo sv, final String reTime) {
		// The dialog is shown here on the main thread and dismissed from the worker thread on
		// every handled outcome.
		myProgressDialog = MyProgressDialog.createDialog(this);
		myProgressDialog.setMessage(resources.getString(R.string.data_loading));
		myProgressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
				String linkManId = config.getLinkmanId();
				// The record is always addressed by its original sportId, whatever the user
				// changed.
				String sportId = sport.getExerciseLog().getSportId();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("linkManId", linkManId);
				map.put("sportId", sportId);
				if (sv != null) {
					map.put("calorie", sv.getCalorie());
					map.put("sportTime", reTime);
					map.put("duration", sv.getDuration());
					map.put("sportName", sv.getSportName());
				}
				// The signature input holds linkManId and sportId, plus the four edited values
				// when editing, together with the session token.
				String sign = Utils.sortString(map, config.getSessionToken());
				try {
					JSONObject ss = sv == null
							? ServiceFactory.getPublicService().exerciseLogDelete(sign, config.getSessionId(), linkManId, sportId)
							: ServiceFactory.getPublicService().exerciseLogEdit(sign, config.getSessionId(), linkManId, sv,
									reTime, "", sportId);
					String code = ss.getString("ret_code");
					myProgressDialog.dismiss();
					// On "0" a delete returns to the original day, and an edit returns to the new
					// day, taken from the first 8 digits of reTime.
					if (code.equals("0")) {
						respCode = resources.getString(sv == null ? R.string.delete_success : R.string.main_success);
						exceptionHandle();
						backToLog(sv == null ? originalDay() : reTime.substring(0, 8));
					} else if (code.equals("-6")) {
						respCode = resources.getString(R.string.logged);
						exceptionHandle();
						startActivity(new Intent(SportsDetailsActivity.this, LoginActivity.class));
						finish();
					} else {
						// "-87" is reported as a time clash only for edits; every other code gets
						// the generic message.
						respCode = resources.getString(sv != null && code.equals("-87") ? R.string.time_repeat
								: R.string.exception_handle);
						exceptionHandle();
					}
				} catch (InteractionException e) {
					myProgressDialog.dismiss();
					respCode = resources.getString(R.string.network_connection_timeout);
					exceptionHandle();
				} catch (JSONException e) {
					myProgressDialog.dismiss();
					respCode = resources.getString(R.string.data_conversion_anomaly);
					exceptionHandle();
				}
			}
		}).start();
	}

	/** 记录原来所在的那天，yyyyMMdd */
	private String originalDay() {
		// Turns "yyyy-MM-dd HH:mm" into yyyyMMdd by keeping the first 10 characters and dropping
		// the dashes.
		return sport.getTime().substring(0, 10).replace("-", "");
	}

	private void backToLog(String queryDay) {
		// Starts a new log screen for queryDay and finishes this one.
		startActivity(new Intent(this, RecureLogActivity.class).putExtra("queryDay", queryDay));
		finish();
	}

	public void exceptionHandle() {
		Message m = new Message();
		m.what = 1;
		hand.sendMessage(m);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key, so the default finish does not run; other keys
			// go to the superclass.
			backToLog(originalDay());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Closes the database opened in onCreate.
		db.close();
		super.onDestroy();
	}
}
