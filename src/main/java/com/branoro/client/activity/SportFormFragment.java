/*
 * Shows a form for logging one exercise entry with a date, a time, a sport, minutes and calories,
 * and sends it to a remote service. Sports are read from a per-user SQLite database, and the table
 * is chosen by the default locale's country; custom names are inserted into that same table.
 * Picking a preset sport fills in minutes and calories and stores a per-minute rate in a hidden
 * cell. Editing the minutes then recalculates calories from that rate. Saving runs on a worker
 * thread, and results reach the UI as toasts through a Handler on the main thread.
 */
package com.branoro.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.branoro.R;
import com.branoro.client.entity.SportVo;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.db.DatabaseHelper;
import com.branoro.glob.util.MyProgressDialog;
import com.branoro.main.util.Utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SportFormFragment extends Fragment {
	/**
	 * The date field holds "yyyy/MM/dd" text and the time field holds "HH:mm" text; both are read
	 * back and parsed by the pickers and by saveData.
	 */
	private TextView detectDate4, detectTime4;
	/**
	 * Each is set to 1 when its picker opens and to 2 once its set-callback has run, so each
	 * callback body runs at most once per click.
	 */
	private static int tempss1 = 0, tempss2 = 0;
	private TableLayout sport;
	private Resources resources;
	private Handler hand;
	/**
	 * The message text shown by the Handler; every path sets it before calling exceptionHandle.
	 */
	private static String respCode;
	/**
	 * Index of the item ticked in the sport list; it indexes both sportN and sportVo.
	 */
	private int whichItem;
	private ArrayList<String> sportN;
	private ArrayList<SportVo> sportVo;
	private MyProgressDialog myProgressDialog;
	private Button save;
	private SQLiteDatabase db = null;
	/**
	 * Set to 1 when a preset sport with both duration and calorie values is chosen, otherwise 0;
	 * the minutes watcher recalculates calories only while it is 1.
	 */
	private int tag = 0;
	private double temp2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		resources = getResources();
		// The per-user database is opened here and held until onDestroyView closes it; all sport
		// list queries and custom-name inserts use this handle.
		final ClientConfig config = ServiceFactory.getServiceFactory()
				.getClientConfig();
		final String uId = config.getUserId();
		final DatabaseHelper database = new DatabaseHelper(getActivity(), uId);
		db = database.getWritableDatabase();
		View view = inflater.inflate(R.layout.fragment4, container, false);
		// init must run before onClicks, because onClicks attaches listeners to the views that
		// init looks up.
		init(view);
		onClicks();
		// The Handler is created on the main thread, so toasts requested from the save thread are
		// shown there; it must exist before any click can lead to exceptionHandle.
		hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 需要做的事:更新UI
				switch (msg.what) {
				case 1:
					Toast.makeText(inflater.getContext(), respCode, Toast.LENGTH_LONG).show();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The handle is cleared after closing, so a second teardown does not close it again.
		if (db != null) {
			db.close();
			db = null;
		}
	}

	private void onClicks() {
		detectTime4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the time picker as fresh so that its callback acts once.
				tempss1 = 1;
				showTime2(detectTime4.getText().toString());
			}
		});
		detectDate4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tempss2 = 1;
				showTime1(detectDate4.getText().toString());
			}
		});
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog is shown on the main thread before the network work starts;
				// each branch of saveData dismisses it.
				myProgressDialog = MyProgressDialog
						.createDialog(getActivity());
				myProgressDialog.setMessage(resources
						.getString(R.string.data_loading));
				myProgressDialog.show();

				// saveData does blocking network I/O, so it runs off the main thread and reports
				// back only through exceptionHandle.
				new Thread(new Runnable() {
					public void run() {
						saveData();
					}
				}).start();
			}
		});
	}

	private void init(View view) {
		Calendar cal = Calendar.getInstance();
		// Builds unpadded text such as "9:5" for the time or a month of 3 for the date; parsing
		// and formatting again pads it to "09:05" and "03", which the pickers and saveData expect.
		String day = cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH) + 1)
				+ "/" + cal.get(Calendar.DATE);
		String time = cal.get(Calendar.HOUR_OF_DAY) + ":"
				+ cal.get(Calendar.MINUTE);

		SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
		Date date = null;
		try {
			date = sf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String time2 = sf.format(date);
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd");
		try {
			date = format.parse(day);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String day2 = format2.format(date);

		save = (Button) view.findViewById(R.id.save4);
		detectDate4 = (TextView) view.findViewById(R.id.detect_date4);
		detectDate4.setText(day2);
		detectTime4 = (TextView) view.findViewById(R.id.detect_time4);
		detectTime4.setText(time2);
		sport = (TableLayout) view.findViewById(R.id.sport);
		appendNewRow2(sport);
	}

	/**
	 * Builds the single editable sport row with these children: 0 is the sport label, 1 is
	 * minutes, 2 is the minutes unit, 3 is calories, 4 is the hidden rate and 5 is the calories
	 * unit. saveData reads the row children by these positions.
	 */
	private void appendNewRow2(TableLayout food) {
		TableRow row = new TableRow(getActivity());
		row.setId(0);

		final TextView dictItemId = new TextView(getActivity());
		final EditText order = new EditText(getActivity());
		final TextView order2 = new TextView(getActivity());
		final EditText dictName = new EditText(getActivity());
		final TextView dictName2 = new TextView(getActivity());

		// The hidden rate cell stores calories per minute for the chosen preset sport; it has no
		// width and is never shown.
		final TextView coefficient = new TextView(getActivity());
		coefficient.setVisibility(View.GONE);
		coefficient.setWidth(0);

		dictItemId.setText(resources.getString(R.string.sport_name));
		dictItemId.setGravity(Gravity.LEFT);
		dictItemId.setTextColor(getActivity().getResources().getColor(
				R.color.a3d8cd3));
		dictItemId.setTextSize(15);
		dictItemId.setWidth(60);
		dictItemId.setSingleLine(true);
		dictItemId.setMaxEms(4);
		dictItemId.setEllipsize(TruncateAt.valueOf("END"));

		order.setHint("0");
		order.setTextSize(14);
		order.setMaxEms(4);
		order.setInputType(InputType.TYPE_CLASS_NUMBER);
		order.setSingleLine(true);
		order.setGravity(Gravity.CENTER);
		order.setTextColor(getActivity().getResources().getColor(
				R.color.a3d8cd3));
		order2.setText(resources.getString(R.string.minute));
		order2.setTextSize(14);
		order2.setTextColor(getActivity().getResources().getColor(
				R.color.main_text_init));
		order2.setGravity(Gravity.CENTER);

		dictName.setHint("0");
		dictName.setTextSize(14);
		dictName.setMaxEms(4);
		// The calories field cannot take focus at first; it becomes editable only for custom
		// sports or presets without values.
		dictName.setFocusable(false);
		dictName.setSingleLine(true);
		dictName.setEllipsize(TruncateAt.valueOf("END"));
		dictName.setInputType(InputType.TYPE_CLASS_NUMBER);
		dictName.setGravity(Gravity.CENTER);
		dictName.setTextColor(getActivity().getResources().getColor(
				R.color.main_text_init));
		dictName2.setText(resources.getString(R.string.calories));
		dictName2.setTextSize(14);
		dictName2.setTextColor(getActivity().getResources().getColor(
				R.color.main_text_init));
		dictName2.setGravity(Gravity.RIGHT);

		// When minutes change and a preset with a rate is active, calories are set to rate times
		// minutes. For example, a rate of 5 and 45 minutes gives 225. Clearing the minutes also
		// clears the calories, while a custom sport keeps whatever calories were typed.
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String estimate = order.getText().toString();
				String coefficients = coefficient.getText().toString();
				Log.i("estimate----------", "," + estimate + ","
						+ coefficient.getText().toString());
				if (!coefficients.equals("") && !estimate.equals("")
						&& tag == 1) {
					Log.i("estimate----------",
							(Double.parseDouble(coefficient.getText()
									.toString()) * Double.parseDouble(estimate))
									+ "");
					// DecimalFormat("0") rounds to a whole number using half-even rounding, so a
					// product of 2.5 shows as "2".
					DecimalFormat temp = new DecimalFormat("0");
					String temps = temp.format(Double.parseDouble(coefficient
							.getText().toString())
							* Double.parseDouble(estimate));
					dictName.setText(temps);
				} else {
					if (estimate.equals("")) {
						dictName.setText("");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				System.out.println("-3-afterTextChanged-->"
						+ order.getText().toString() + "<--");
			}
		};
		order.addTextChangedListener(textWatcher);
		row.addView(dictItemId);
		row.addView(order);
		row.addView(order2);
		row.addView(dictName);
		row.addView(coefficient);
		row.addView(dictName2);
		dictItemId.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Locale l = Locale.getDefault();
				final String language = l
						.getLanguage();
				final String country = l.getCountry()
						.toLowerCase();
				Log.i("语言.....", language + "," + country);
				String title = resources.getString(R.string.select_sport);
				sportN = new ArrayList<String>();
				sportVo = new ArrayList<SportVo>();
				// The table is picked by country: "hk" reads sportHK, "us" reads sportEN, and any
				// other country reads sport. The three loops differ only in the table name.
				if (!country.equals("hk") && !country.equals("us")) {
					Cursor c = db.query("sport", null, null, null, null, null,
							null);
					while (c.moveToNext()) {
						String sportName = c.getString(c
								.getColumnIndex("sportName"));
						String time = c.getString(c.getColumnIndex("time"));
						String quantity = c.getString(c
								.getColumnIndex("quantity"));
						Log.i("食物..........", sportName + "--------");
						SportVo sv = new SportVo();
						sv.setSportName(sportName);
						sv.setDuration(time);
						sv.setCalorie(quantity);
						// Each row is inserted at the front of both lists, so they list the cursor
						// rows in reverse order and stay index-aligned.
						sportN.add(0, sportName);
						sportVo.add(0, sv);
					}
					c.close();
				} else if (country.equals("hk")) {
					Cursor c = db.query("sportHK", null, null, null, null, null,
							null);
					while (c.moveToNext()) {
						String sportName = c.getString(c
								.getColumnIndex("sportName"));
						String time = c.getString(c.getColumnIndex("time"));
						String quantity = c.getString(c
								.getColumnIndex("quantity"));
						Log.i("食物..........", sportName + "--------");
						SportVo sv = new SportVo();
						sv.setSportName(sportName);
						sv.setDuration(time);
						sv.setCalorie(quantity);
						sportN.add(0, sportName);
						sportVo.add(0, sv);
					}
					c.close();
				} else if (country.equals("us")) {
					Cursor c = db.query("sportEN", null, null, null, null, null,
							null);
					while (c.moveToNext()) {
						String sportName = c.getString(c
								.getColumnIndex("sportName"));
						String time = c.getString(c.getColumnIndex("time"));
						String quantity = c.getString(c
								.getColumnIndex("quantity"));
						Log.i("食物..........", sportName + "--------");
						SportVo sv = new SportVo();
						sv.setSportName(sportName);
						sv.setDuration(time);
						sv.setCalorie(quantity);
						sportN.add(0, sportName);
						sportVo.add(0, sv);
					}
					c.close();
				}
				// The custom entry is appended after the presets, so its index equals
				// sportVo.size() and has no matching SportVo.
				sportN.add(resources.getString(R.string.custom));

				int size = sportN.size();
				String[] item = sportN.toArray(new String[size]);
				simpleDialog(dictItemId, title, item, order, dictName,
						coefficient);
			}
		});
		food.addView(row);
	}

	/**
	 * Shows a single-choice list with the first item preselected, and applies the choice to the
	 * row when the user confirms. The custom entry opens simpleDialog3, while a preset fills in
	 * the row and sets tag.
	 */
	private void simpleDialog(final TextView views, final String title,
			final String[] item, final EditText weight,
			final EditText calorie, final TextView coefficient) {
		// Reset so that it matches the preselected item 0 when the user confirms without tapping a
		// row.
		whichItem = 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setSingleChoiceItems(item, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						whichItem = which;
					}
				});
		builder.setPositiveButton(resources.getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.i("which", whichItem + "," + item.length);
						if (item.length > 0
								&& !title.equals(resources
										.getString(R.string.meals_situation))) {
							// Custom is checked by its text before sportVo is indexed, because the
							// custom index has no SportVo entry.
							if (item[whichItem].equals(resources
									.getString(R.string.custom))) {
								tag = 0;
								simpleDialog3(views, weight, calorie);
							} else {
								calorie.setFocusable(false);
								calorie.setFocusableInTouchMode(false);
								calorie.requestFocus();
								calorie.requestFocusFromTouch();
								views.setText(item[whichItem]);
								// A preset with both values fills in minutes and calories and
								// stores the rate, which is calories divided by duration. For
								// example, 150 calories over 30 minutes gives a rate of "5". The
								// rate is stored as whole-number text, so 100 over 30 stores "3".
								if (sportVo.get(whichItem).getDuration() != null
										&& sportVo.get(whichItem).getCalorie() != null) {
									// tag is set to 1 before the minutes text is set, so the
									// watcher that fires on setText already recalculates from the
									// stored rate.
									tag = 1;
									weight.setText(sportVo.get(whichItem)
											.getDuration());
									calorie.setText(sportVo.get(whichItem)
											.getCalorie());
									DecimalFormat temp = new DecimalFormat("0");
									String temps = temp.format(Double
											.parseDouble(sportVo
													.get(whichItem).getCalorie())
											/ Double.parseDouble(sportVo
													.get(whichItem)
													.getDuration()));
									coefficient.setText(temps);
								} else {
									// Without preset values, the calories field is made editable
									// and both fields are cleared for manual entry.
									tag = 0;
									calorie.setFocusable(true);
									calorie.setFocusableInTouchMode(true);
									calorie.requestFocus();
									calorie.requestFocusFromTouch();
									weight.setText("");
									calorie.setText("");
								}
							}
						}
					}
				});
		builder.setNegativeButton(resources.getString(R.string.main_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}

	/**
	 * Asks for a custom sport name. On confirm it stores the name and puts the row into manual
	 * entry mode; tag was already set to 0 by the caller, so typed minutes do not overwrite
	 * calories.
	 */
	private void simpleDialog3(final TextView views, final EditText weight,
			final EditText calorie) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(resources.getString(R.string.fill_sport));
		final EditText dictName = new EditText(getActivity());
		dictName.setText("");
		dictName.setHint(resources.getString(R.string.custom));
		dictName.setGravity(Gravity.CENTER);
		dictName.setTextColor(getActivity().getResources().getColor(
				R.color.main_text_init));
		builder.setView(dictName);

		builder.setPositiveButton(resources.getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ContentValues cv = new ContentValues();
						// A custom name goes into the current country's sport table, the one the
						// list reads. It is inserted only if no row has that name. The row carries
						// only sportName, so time and quantity come from the table defaults.
						cv.put("sportName", dictName.getText().toString());
						String country = Locale.getDefault().getCountry().toLowerCase();
						String table = country.equals("hk") ? "sportHK" : country.equals("us") ? "sportEN" : "sport";
						Cursor c = db.rawQuery(
								"select * from " + table + " where sportName=?",
								new String[] { dictName.getText().toString() });
						if (c.moveToFirst()) {
							Log.i("已存在..........", dictName.getText()
									.toString() + "--------");
						} else {
							Log.i("插入运动名称..........", "--------");
							db.insert(table, null, cv);
						}
						c.close();
						// After the insert, the label shows the custom name and both number fields
						// are cleared, with calories made focusable for typing.
						views.setText(dictName.getText().toString());
						calorie.setFocusable(true);
						calorie.setFocusableInTouchMode(true);
						calorie.requestFocus();
						calorie.requestFocusFromTouch();
						weight.setText("");
						calorie.setText("");
					}
				});
		builder.setNegativeButton(resources.getString(R.string.main_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}

	/**
	 * Opens a 24-hour time picker seeded from the current time field. A chosen time is accepted
	 * only if it, together with the current date field, is not later than the present minute.
	 */
	public void showTime2(String dateTime) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		Date date = null;
		try {
			date = format.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The picker's start hour and minute come from the field text parsed as "HH:mm".
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
				new OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						if (tempss1 == 1) {
							tempss1 = 2;
							String hourDay;
							String minuteTemp;
							// Pads to two digits, so 9 and 5 become "09:05", which matches the
							// "HH:mm" form that saveData parses.
							if (hourOfDay < 10) {
								hourDay = "0" + hourOfDay;
							} else {
								hourDay = "" + hourOfDay;
							}
							if (minute < 10) {
								minuteTemp = "0" + minute;
							} else {
								minuteTemp = "" + minute;
							}
							String temps = detectDate4.getText().toString()
									.trim();
							String birthdayTemp = temps + " " + hourDay + ":"
									+ minuteTemp;
							SimpleDateFormat format = new SimpleDateFormat(
									"yyyy/MM/dd HH:mm");
							String birthdayTemp2 = Utils.nowSlashedMinute();
							Date date = null;
							Date date2 = null;
							try {
								date = format.parse(birthdayTemp);
								date2 = format.parse(birthdayTemp2);
							} catch (ParseException e) {
							}
							// The picked date and time are checked against the string from
							// Utils.nowSlashedMinute(), parsed with the same pattern. A later value
							// is rejected with select_date and the field stays unchanged.
							long l1 = date.getTime();
							long l2 = date2.getTime();
							if (l1 > l2) {
								respCode = resources
										.getString(R.string.select_date);
								exceptionHandle();
							} else {
								detectTime4.setText(hourDay + ":" + minuteTemp);
							}
						}
					}
				}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
		timePickerDialog.show();
	}

	/**
	 * Opens a date picker seeded from the date field. The chosen day, padded to "yyyy/MM/dd", is
	 * accepted only when it is not later than the present minute.
	 */
	public void showTime1(String dates) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		Date date = null;
		try {
			date = format.parse(dates);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		DatePickerDialog datePicker = new DatePickerDialog(getActivity(),
				new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						if (tempss2 == 1) {
							tempss2 = 2;
							// DatePicker months start at 0, so 1 is added before padding; for
							// example, 2 becomes "03".
							int i = monthOfYear + 1;
							String m;
							String d;
							if (i < 10) {
								m = "0" + i;
							} else {
								m = "" + i;
							}
							if (dayOfMonth < 10) {
								d = "0" + dayOfMonth;
							} else {
								d = "" + dayOfMonth;
							}
							String temps = detectTime4.getText().toString()
									.trim();
							String birthdayTemp = year + "/" + m + "/" + d
									+ " " + temps;
							SimpleDateFormat format = new SimpleDateFormat(
									"yyyy/MM/dd HH:mm");
							String birthdayTemp2 = Utils.nowSlashedMinute();
							Date date = null;
							Date date2 = null;
							try {
								date = format.parse(birthdayTemp);
								date2 = format.parse(birthdayTemp2);
							} catch (ParseException e) {
							}
							// The picked day, combined with the current time field, is compared
							// against Utils.nowSlashedMinute(). Later values keep the old date.
							long l1 = date.getTime();
							long l2 = date2.getTime();
							if (l1 > l2) {
								respCode = resources
										.getString(R.string.select_date);
								exceptionHandle();
							} else {
								detectDate4.setText(year + "/" + m + "/" + d);
							}
						}
					}
				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		datePicker.show();
	}

	/**
	 * Reads the row, checks it, signs the request and sends it. ret_code "0" opens the log screen
	 * for that day, "-87" reports a repeated time, and "-6" sends the user to login; each outcome
	 * toasts through exceptionHandle.
	 */
	private void saveData() {
		final Activity activity = getActivity();
		// Seconds are appended so the text fits "yyyy/MM/dd HH:mm:ss"; a time field of "09:05"
		// becomes "...090500" in the yyyyMMddHHmmss form sent as sportTime.
		String tempDate = detectDate4.getText().toString() + " "
				+ detectTime4.getText().toString() + ":00";
		Log.i("日期", tempDate);
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date dDate = null;
		try {
			dDate = format.parse(tempDate);
		} catch (ParseException ex) {
		}
		// 重组时间串，格式化时间格式
		SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMddHHmmss");
		String reTime = format2.format(dDate);
		SportVo sv = null;
		// Each pass overwrites sv, so only the last row visited is sent.
		for (int i = 1; i < sport.getChildCount(); ++i) {
			TableRow row = (TableRow) sport.getChildAt(i);
			String sportName = ((TextView) row.getChildAt(0)).getText()
					.toString();
			String duration = ((TextView) row.getChildAt(1)).getText()
					.toString();
			String calorie = ((EditText) row.getChildAt(3)).getText()
					.toString();
			sv = new SportVo();
			sv.setSportName(sportName);
			sv.setDuration(duration);
			sv.setCalorie(calorie);
		}
		// A save is refused with the sport_number message when calories or minutes are empty or
		// exactly "0", or when the name is empty.
		if (!sv.getCalorie().equals("") && !sv.getCalorie().equals("0")
				&& !sv.getDuration().equals("")
				&& !sv.getDuration().equals("0")
				&& !sv.getSportName().equals("")) {
			final ClientConfig config = ServiceFactory.getServiceFactory()
					.getClientConfig();
			final String linkManId = config.getLinkmanId();
			final String sessionId = config.getSessionId();
			final String sessionToken = config.getSessionToken();
			// These five values are passed with the session token to Utils.sortString to produce
			// the request signature; the same values go to exerciseLogEdit.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("linkManId", linkManId);
			map.put("calorie", sv.getCalorie());
			map.put("sportTime", reTime);
			map.put("duration", sv.getDuration());
			map.put("sportName", sv.getSportName());
			String sign = Utils.sortString(map, sessionToken);
			Log.i("Session信息", linkManId);
			try {
				JSONObject ss = ServiceFactory.getPublicService()
						.exerciseLogEdit(sign, sessionId, linkManId, sv,
								reTime, "", "");
				String code = ss.getString("ret_code");
				if (code.equals("0")) {
					myProgressDialog.dismiss();
					respCode = resources.getString(R.string.main_success);
					exceptionHandle();
					// On success, the yyyyMMddHHmmss time is shortened to yyyyMMdd and passed as
					// queryDay, so the log screen opens on the day just saved; this screen then
					// closes.
					Intent intent = new Intent(activity,
							RecureLogActivity.class);
					SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
					SimpleDateFormat sf2 = new SimpleDateFormat("yyyyMMdd");
					Date da = null;
					try {
						da = sf.parse(reTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					String datee = sf2.format(da);
					intent.putExtra("queryDay", datee);
					activity.startActivity(intent);
					activity.finish();
				} else if (code.equals("-87")) {
					myProgressDialog.dismiss();
					respCode = resources.getString(R.string.time_repeat);
					exceptionHandle();
				} else if (code.equals("-6")) {
					myProgressDialog.dismiss();
					respCode = resources.getString(R.string.logged);
					exceptionHandle();
					Intent intent = new Intent(activity,
							LoginActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else {
					myProgressDialog.dismiss();
					respCode = resources.getString(R.string.exception_handle);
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
		} else {
			myProgressDialog.dismiss();
			respCode = resources.getString(R.string.sport_number);
			exceptionHandle();
		}
	}

	/**
	 * Can be called from any thread: it posts what=1 to the main-thread Handler, which shows the
	 * current respCode as a long toast.
	 */
	public void exceptionHandle() {
		Message m = new Message();
		m.what = 1;
		hand.sendMessage(m);
	}
}
