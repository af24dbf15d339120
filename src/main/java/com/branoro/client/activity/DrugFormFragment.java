/*
 * Builds a form for logging drug doses and sends the rows to a remote service as one JSON list.
 * Each of three tables (insulin, glucose-lowering drugs, other) holds rows whose five children, in
 * order, are name, usage, dose, unit and delete, and saveData reads them back by those positions.
 * Name, usage and unit cells open pick-lists through simpleDialog, and names can come from local
 * SQLite tables that simpleDialog3 extends. Saving runs on a new thread, and every message to the
 * user goes through the static respCode and exceptionHandle, which has hand show it as a toast.
 */
package com.branoro.client.activity;

import android.app.Activity;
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
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.branoro.R;
import com.branoro.client.entity.MedicineVo;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.db.DatabaseHelper;
import com.branoro.glob.util.MyProgressDialog;
import com.branoro.main.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;

/**
 * 药物
 */

public class DrugFormFragment extends Fragment {
	/**
	 * Text for the next toast; every branch assigns it right before exceptionHandle(), which shows
	 * whatever value it holds when hand handles the message.
	 */
	private static String respCode;					// 响应码
	/**
	 * Per-table row counters for insulin, medicine and other, read and changed by appendNewRow and
	 * by the delete buttons; onCreateView sets all three to 0.
	 */
	private static int orders = 0;
	private static int orders2 = 0;
	private static int orders3 = 0;
	/**
	 * Flags for the time and date pickers: a click sets them to 1, and the pick callback acts only
	 * while the flag is 1, then sets it to 2.
	 */
	private static int tempss1 = 0;
	private static int tempss2 = 0;
	private LinearLayout insulinAdd;				// 胰岛素增加布局
	private LinearLayout medicineAdd;				// 降糖药布局
	private LinearLayout otherAdd;					// 其他药布局
	/**
	 * Rebuilt on every tap of an insulin name cell from the table matching the device country.
	 */
	private ArrayList<String> items;				// 胰岛素数组
	private ArrayList<String> medicineList;			// 降糖药数组

	private Button save;							// 保存按钮
	private TextView detectDate2;					// 检测日期
	private TextView detectTime2;					// 检测时间
	/**
	 * Created in onCreateView on the thread that builds the view, so messages sent from the save
	 * thread are handled there.
	 */
	private Handler hand;
	private Resources resources;
	private MyProgressDialog myProgressDialog;		// 进度框
	/**
	 * Opened per user in onCreateView and closed in onDestroyView; the name pickers and
	 * simpleDialog3 use it only while the view exists.
	 */
	private SQLiteDatabase db = null;				// 数据库

	// 胰岛素
	private TableLayout insulin;

	// 降糖药
	private TableLayout medicine;

	// 其他药
	private TableLayout other;

	/**
	 * Index last ticked in the list dialog, shared by every simpleDialog, which resets it to 0
	 * when it opens.
	 */
	private int whichItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// db stays null if the view was never created, so the null check stops a close on an
		// unopened handle.
		if (db != null) {
			db.close();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// resources is cached here and used by every later label, list and message, so this must
		// run before init builds any rows.
		resources = getResources();
		ClientConfig config = ServiceFactory.getServiceFactory()
				.getClientConfig();
		String uId = config.getUserId();
		// The helper gets the current user id, so each user works with their own database; it is
		// opened writable because simpleDialog3 inserts names.
		DatabaseHelper database = new DatabaseHelper(getActivity(), uId);
		db = database.getWritableDatabase();
		/** 对应布局文件 */
		View parentView = inflater.inflate(R.layout.fragment2, container, false);

		// The counters are static and outlive the fragment, so they are zeroed here before init
		// adds the seed rows.
		orders = 0;
		orders2 = 0;
		orders3 = 0;
		init(parentView);
		// onClicks needs the views found by init, so the two calls keep this order.
		onClicks();

		hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what == 1 is handled, and exceptionHandle sends only that code.
				switch (msg.what) {
				case 1:
					Toast.makeText(inflater.getContext(), respCode, Toast.LENGTH_LONG)
							.show();
					break;
				}
				// The toast is built from inflater.getContext(), captured when the view was
				// created.
				super.handleMessage(msg);
			}
		};
		return parentView;
	}

	/**
	 * 初始化控件
	 *
	 * @param parentView
	 */
	private void init(View parentView) {
		// The clock fields give unpadded text, for example hour 9 and minute 5 as "9:5"; parsing
		// and formatting again yields "09:05", the same fixed width that saveData and the pickers
		// parse.
		Calendar cal = Calendar.getInstance();
		String day =  cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH);
		String time = cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);

		SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
		Date date = null;
		try {
			date = sf.parse(time);
		} catch (ParseException e2) {
			e2.printStackTrace();
		}
		// If the parse failed, date is still null and format throws, so the string built above
		// must stay in a form the pattern accepts.
		String time2 = sf.format(date);

		// The same round trip pads the date, so month 3 and day 5 become "03" and "05".
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd");
		try {
			date = format.parse(day);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String day2 = format2.format(date);

		save = (Button) parentView.findViewById(R.id.save2);
		detectDate2 = (TextView) parentView.findViewById(R.id.detect_date2);
		detectDate2.setText(day2);
		detectTime2 = (TextView) parentView.findViewById(R.id.detect_time2);
		detectTime2.setText(time2);

		insulin = (TableLayout) parentView.findViewById(R.id.insulin);
		insulinAdd = (LinearLayout) parentView.findViewById(R.id.insulin_add);

		medicine = (TableLayout) parentView.findViewById(R.id.medicine);
		medicineAdd = (LinearLayout) parentView.findViewById(R.id.medicine_add);

		other = (TableLayout) parentView.findViewById(R.id.other);
		otherAdd = (LinearLayout) parentView.findViewById(R.id.other_add);

		// 默认填入一个值
		appendNewRow2(insulin, "insulin");
		appendNewRow2(medicine, "medicine");
		appendNewRow2(other, "other");
	}

	/**
	 * 增加行
	 */
	private void appendNewRow(final TableLayout table, final String tag) {
		// The row gets id 0, as do the rows from appendNewRow2, so ids do not tell rows apart.
		final TableRow row = new TableRow(getActivity());
		row.setId(0);
		Log.i("增加的个数", orders + "");

		// A category takes a new row only while its counter is below 4. Taps beyond that add
		// nothing and show nothing. The counters are static and are reset to 0 each time the
		// view is created.
		if ((orders < 4 && tag.equals("insulin"))
				|| (orders2 < 4 && tag.equals("medicine"))
				|| (orders3 < 4 && tag.equals("other"))) {

			if (tag.equals("insulin")) {
				orders++;
			} else if (tag.equals("medicine")) {
				orders2++;
			} else if (tag.equals("other")) {
				orders3++;
			}
			// For "other" the name is free text; children are added in a fixed order so that
			// saveData can read index 0 as the name in every table.
			if (tag.equals("other")) {
				// 填写药品
				EditText otherName = new EditText(getActivity());
				otherName.setHint(resources.getString(R.string.the_name_drug));
				otherName.setGravity(Gravity.LEFT);
				otherName.setTextSize(14);
				otherName.setWidth(120);
				otherName.setSingleLine(true);
				otherName.setTextColor(getActivity().getResources().getColor(R.color.main_text_init));
				row.addView(otherName);
			} else {
				// 药品
				final TextView dictItemId = new TextView(getActivity());
				dictItemId.setText(resources.getString(R.string.the_name_drug));
				dictItemId.setGravity(Gravity.LEFT);
				dictItemId.setTextColor(getActivity().getResources().getColor(R.color.a3d8cd3));
				dictItemId.setTextSize(15);
				dictItemId.setWidth(120);
				dictItemId.setMaxEms(4);
				dictItemId.setSingleLine(true);
				dictItemId.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
				dictItemId.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Only the country is used to pick the table; the language is just logged.
						Locale l = Locale.getDefault();
						String language = l.getLanguage();
						String country = l.getCountry().toLowerCase();
						Log.i("语言.....", language + "," + country);

						final String title = resources.getString(R.string.select_drug);

						// Country "hk" reads the HK tables, "us" the EN tables, and any other
						// country the base tables. simpleDialog3 stores custom names in the table
						// chosen the same way, so they appear in later lists.
						if (tag.equals("insulin") && !country.equals("hk") && !country.equals("us")) {
							// Each query walks the cursor and inserts every name at index 0, which
							// reverses the order, so rows A, B, C become C, B, A; the "custom"
							// entry is added last so that simpleDialog can spot it and open
							// simpleDialog3.
							items = new ArrayList<String>();
							Cursor c = db.query("insulin", null, null, null, null, null,null);
							while (c.moveToNext()) {
								String insulinName = c.getString(c.getColumnIndex("insulinName"));
								Log.i("怎么没有了", insulinName);
								items.add(0, insulinName);
							}
							c.close();
							items.add(resources.getString(R.string.custom));
							int size = items.size();
							final String arr[] = items.toArray(new String[size]);
							// The tag passed on tells simpleDialog3 which table a custom name goes
							// into.
							simpleDialog(dictItemId, title, arr, "insulin");
						} else if (tag.equals("insulin") && country.equals("hk")) {
							items = new ArrayList<String>();
							Cursor c = db.query("insulinHK", null, null, null,
									null, null, null);
							while (c.moveToNext()) {
								String insulinName = c.getString(c
										.getColumnIndex("insulinName"));
								Log.i("怎么没有了", insulinName);
								items.add(0, insulinName);
							}
							c.close();
							items.add(resources.getString(R.string.custom));
							int size = items.size();
							final String arr[] = items.toArray(new String[size]);

							simpleDialog(dictItemId, title, arr, "insulin");
						} else if (tag.equals("insulin") && country.equals("us")) {
							items = new ArrayList<String>();
							Cursor c = db.query("insulinEN", null, null, null, null, null,
									null);
							while (c.moveToNext()) {
								String insulinName = c.getString(c
										.getColumnIndex("insulinName"));
								Log.i("怎么没有了", insulinName);
								items.add(0, insulinName);
							}
							c.close();
							items.add(resources.getString(R.string.custom));
							int size = items.size();
							final String arr[] = items.toArray(new String[size]);

							simpleDialog(dictItemId, title, arr, "insulin");
						} else if (tag.equals("medicine") && !country.equals("hk") && !country.equals("us")) {
							medicineList = new ArrayList<String>();
							Cursor c2 = db.query("hypoglycemicDrugs", null, null,
									null, null, null, null);
							while (c2.moveToNext()) {
								String medicineName = c2.getString(c2
										.getColumnIndex("medicineName"));
								medicineList.add(0, medicineName);
							}
							c2.close();
							medicineList.add(resources.getString(R.string.custom));
							int size = medicineList.size();
							final String arr[] = medicineList.toArray(new String[size]);
							simpleDialog(dictItemId, title, arr, "medicine");
						} else if (tag.equals("medicine") && country.equals("hk")) {
							medicineList = new ArrayList<String>();
							Cursor c2 = db.query("hypoglycemicDrugsHK", null, null,
									null, null, null, null);
							while (c2.moveToNext()) {
								String medicineName = c2.getString(c2
										.getColumnIndex("medicineName"));
								medicineList.add(0, medicineName);
							}
							c2.close();
							medicineList.add(resources.getString(R.string.custom));
							int size = medicineList.size();
							final String arr[] = medicineList.toArray(new String[size]);
							simpleDialog(dictItemId, title, arr, "medicine");
						} else if (tag.equals("medicine") && country.equals("us")) {
							medicineList = new ArrayList<String>();
							Cursor c2 = db.query("hypoglycemicDrugsEN", null, null,
									null, null, null, null);
							while (c2.moveToNext()) {
								String medicineName = c2.getString(c2
										.getColumnIndex("medicineName"));
								medicineList.add(0, medicineName);
							}
							c2.close();
							medicineList.add(resources.getString(R.string.custom));
							int size = medicineList.size();
							final String arr[] = medicineList.toArray(new String[size]);
							simpleDialog(dictItemId, title, arr, "medicine");
						}
					}
				});
				row.addView(dictItemId);
			}

			// 用法
			final TextView order = new TextView(getActivity());
			// The usage cell keeps its label until a pick; saveData skips any row whose usage
			// still equals that label.
			order.setText(resources.getString(R.string.usage));
			order.setMaxEms(2);
			order.setSingleLine(true);
			order.setWidth(100);
			order.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			order.setGravity(Gravity.CENTER);
			order.setTextColor(getActivity().getResources().getColor(R.color.a3d8cd3));
			order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String title = resources.getString(R.string.select_usage);
					// The three usage labels map to the codes "01", "02" and "03" in saveData; the
					// order here does not affect those codes.
					final String arr[] = { resources.getString(R.string.oral),
							resources.getString(R.string.insulin_pump),
							resources.getString(R.string.injection) };

					// An empty tag sends no custom name to simpleDialog3, and this list has no
					// "custom" entry.
					simpleDialog(order, title, arr, "");
				}
			});

			// 填入数量
			final EditText dictName = new EditText(getActivity());
			// The hint "0" is not text, so a dose left empty makes saveData skip the row; only
			// digits can be typed.
			dictName.setText("");
			dictName.setHint("0");
			dictName.setGravity(Gravity.CENTER);
			dictName.setInputType(InputType.TYPE_CLASS_NUMBER);
			dictName.setTextColor(getActivity().getResources().getColor(R.color.main_text_init));

			// 请选择单位
			final TextView oper = new TextView(getActivity());
			// The unit cell starts with the company2 label, which is itself one of the choices, so
			// a row keeps a valid unit even if the user never opens this list.
			oper.setText(resources.getString(R.string.company2));
			oper.setPadding(0, 0, 10, 0);
			oper.setGravity(Gravity.CENTER);
			oper.setTextColor(getActivity().getResources().getColor(R.color.a3d8cd3));
			oper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String title = resources.getString(R.string.select_company2);
					// The list order differs from the codes in saveData: g12 is "01" and g11 is
					// "02", while g11 comes first here.
					final String arr[] = { resources.getString(R.string.g11),
							resources.getString(R.string.g12),
							resources.getString(R.string.g13),
							resources.getString(R.string.g14),
							resources.getString(R.string.company2),
							resources.getString(R.string.g15),
							resources.getString(R.string.g16),
							resources.getString(R.string.g17) };
					simpleDialog(oper, title, arr, "");
				}
			});

			// 删除
			TextView delete = new TextView(getActivity());
			delete.setText(resources.getString(R.string.delete));
			delete.setGravity(Gravity.RIGHT);
			delete.setWidth(40);
			delete.setTextColor(getActivity().getResources().getColor(R.color.main_text_init));
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is found from the clicked view's parent, so this delete removes its
					// own row.
					TableRow tableRow = (TableRow) v.getParent();
					table.removeView(tableRow);

					// Lowering the counter frees a slot, so after a delete the table can grow
					// again up to the limit in appendNewRow.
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
			row.addView(order);
			row.addView(dictName);
			row.addView(oper);
			row.addView(delete);
			table.addView(row);
		}
	}

	/**
	 * 点击事件
	 */
	private void onClicks() {
		// Each add area appends to its own table with the tag that picks its name source and
		// counter.
		insulinAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendNewRow(insulin, "insulin");
			}
		});

		medicineAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendNewRow(medicine, "medicine");
			}
		});
		otherAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendNewRow(other, "other");
			}
		});
		detectTime2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set before the dialog opens, so only the first time pick after this
				// click is applied.
				tempss1 = 1;
				// The current label text is passed so the picker opens on the shown value.
				showTime2(detectTime2.getText().toString());
			}
		});
		detectDate2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tempss2 = 1;
				showTime1(detectDate2.getText().toString());
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog is stored in a field because saveData dismisses it on every
				// exit path.
				myProgressDialog = MyProgressDialog.createDialog(getActivity());
				myProgressDialog.setMessage(resources.getString(R.string.data_loading));
				myProgressDialog.show();

				// saveData makes a blocking service call, so it runs off the thread that handles
				// clicks; its results reach the user through exceptionHandle and hand.
				new Thread(new Runnable() {
					public void run() {
						saveData();
					}
				}).start();
			}
		});
	}

	/**
	 * 保存数据
	 */
	private void saveData() {
		final Activity activity = getActivity();
		// The labels hold "yyyy/MM/dd" and "HH:mm"; adding ":00" fits the seconds pattern, so
		// "09:05" ends the string in "090500" after format2.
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

		ArrayList<MedicineVo> MedicineList = new ArrayList<MedicineVo>();
		// The loop starts at index 1, so the child at index 0 is never collected; children are
		// cast by position, so a row must keep the order name, usage, dose, unit, delete.
		for (int i = 1; i < insulin.getChildCount(); i++) {
			TableRow row = (TableRow) insulin.getChildAt(i);
			String drug = ((TextView) row.getChildAt(0)).getText().toString();
			String usage = ((TextView) row.getChildAt(1)).getText().toString();
			String dose = ((EditText) row.getChildAt(2)).getText().toString();
			// sort carries the localized category label, not a code.
			String sort = resources.getString(R.string.insulin);
			String unit = ((TextView) row.getChildAt(3)).getText().toString();
			// A row is sent only if it has a chosen name, a non-empty dose and a picked usage; any
			// unit is accepted.
			if (!drug.equals("")
					&& !drug.equals(resources
					.getString(R.string.the_name_drug))
					&& !dose.equals("")
					&& !usage.equals(resources.getString(R.string.usage))) {
				MedicineVo mv = new MedicineVo();
				mv.setDrug(drug);
				mv.setDose(dose);
				// If usage matches none of the three labels, no usage is set on this object.
				if (usage.equals(resources.getString(R.string.oral))) {
					mv.setUsage("01");
				} else if (usage.equals(resources
						.getString(R.string.insulin_pump))) {
					mv.setUsage("02");
				} else if (usage.equals(resources
						.getString(R.string.injection))) {
					mv.setUsage("03");
				}
				// Unit labels become two-digit codes; a label outside the eight leaves the unit
				// unset.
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
				} else if (unit.equals(resources.getString(R.string.g17))) {
					mv.setUnit("08");
				}
				mv.setSort(sort);
				MedicineList.add(mv);
			}
		}

		// Same collection as for insulin, with hypoglycemic_drugs as the sort label.
		for (int i = 1; i < medicine.getChildCount(); i++) {
			TableRow row = (TableRow) medicine.getChildAt(i);
			String drug = ((TextView) row.getChildAt(0)).getText().toString();
			String usage = ((TextView) row.getChildAt(1)).getText().toString();
			String dose = ((EditText) row.getChildAt(2)).getText().toString();
			String sort = resources.getString(R.string.hypoglycemic_drugs);
			String unit = ((TextView) row.getChildAt(3)).getText().toString();
			if (!drug.equals("")
					&& !drug.equals(resources
					.getString(R.string.the_name_drug))
					&& !dose.equals("")
					&& !usage.equals(resources
					.getString(R.string.usage))) {
				MedicineVo mv = new MedicineVo();
				mv.setDrug(drug);
				mv.setDose(dose);
				if (usage.equals(resources.getString(R.string.oral))) {
					mv.setUsage("01");
				} else if (usage.equals(resources
						.getString(R.string.insulin_pump))) {
					mv.setUsage("02");
				} else if (usage.equals(resources
						.getString(R.string.injection))) {
					mv.setUsage("03");
				} else {
					mv.setUsage("");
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
				} else if (unit.equals(resources.getString(R.string.g17))) {
					mv.setUnit("08");
				}
				mv.setSort(sort);
				MedicineList.add(mv);
			}
		}

		// In this table child 0 is an EditText, which is a TextView, so the same cast reads the
		// typed name; a blank name skips the row.
		for (int i = 1; i < other.getChildCount(); i++) {
			TableRow row = (TableRow) other.getChildAt(i);
			String drug = ((TextView) row.getChildAt(0)).getText().toString();
			String usage = ((TextView) row.getChildAt(1)).getText().toString();
			String dose = ((EditText) row.getChildAt(2)).getText().toString();
			String sort = resources.getString(R.string.food6);
			String unit = ((TextView) row.getChildAt(3)).getText().toString();
			if (!drug.equals("")
					&& !drug.equals(resources
					.getString(R.string.the_name_drug))
					&& !dose.equals("")
					&& !usage.equals(resources
					.getString(R.string.usage))) {
				MedicineVo mv = new MedicineVo();
				mv.setDrug(drug);
				mv.setDose(dose);
				if (usage.equals(resources.getString(R.string.oral))) {
					mv.setUsage("01");
				} else if (usage.equals(resources
						.getString(R.string.insulin_pump))) {
					mv.setUsage("02");
				} else if (usage.equals(resources
						.getString(R.string.injection))) {
					mv.setUsage("03");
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
				} else if (unit.equals(resources.getString(R.string.g17))) {
					mv.setUnit("08");
				}
				mv.setSort(sort);
				MedicineList.add(mv);
			}
		}

		// The service is called only when at least one row passed the checks; otherwise the user
		// sees the drug_information_number message.
		if (MedicineList.size() >= 1) {
			for (int i = 0; i < MedicineList.size(); i++) {
				System.out.println(MedicineList.get(i).getDrug() + ","
						+ MedicineList.get(i).getDose() + ","
						+ MedicineList.get(i).getUsage() + ","
						+ MedicineList.get(i).getUnit() + ","
						+ MedicineList.get(i).getSort());
			}

			// fastjson turns the list into a JSON array, and its single toString() goes both into
			// the signed map and into the request, so the two match.
			Object jsonarray = JSONObject.toJSON(MedicineList);
			Log.i("-----------", jsonarray.toString());
			ClientConfig config = ServiceFactory.getServiceFactory()
					.getClientConfig();
			String linkManId = config.getLinkmanId();
			String sessionId = config.getSessionId();
			String sessionToken = config.getSessionToken();

			// The same three values are signed and then sent, so a change to one of them must
			// reach both the map and drugLogEdit.
			HashMap<String, String> map = new HashMap<>();
			map.put("linkManId", linkManId);
			map.put("medicineList", jsonarray.toString());
			map.put("medicineTime", reTime);

			// 把内容排序并生成签名
			String sign = Utils.sortString(map, sessionToken);
			Log.i("Session信息", String.valueOf(linkManId));

			try {
				org.json.JSONObject ss = ServiceFactory.getPublicService().drugLogEdit(sign, sessionId, linkManId, jsonarray.toString(), reTime, "");
				String code = ss.getString("ret_code");
				// ret_code "0" means success, "-6" sends the user to login, "-88" shows the
				// time_repeat message, and any other code shows a generic error.
				if (code.equals("0")) {
					myProgressDialog.dismiss();
					respCode = resources.getString(R.string.main_success);
					exceptionHandle();

					// 跳入药物记录
					Intent intent = new Intent(activity, RecureLogActivity.class);
					// reTime is parsed back and cut to its date, so "yyyyMMddHHmmss" text keeps
					// its first eight digits as queryDay for the record screen.
					SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
					SimpleDateFormat sf2 = new SimpleDateFormat("yyyyMMdd");
					Date date = null;
					try {
						date = sf.parse(reTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					String date2 = sf2.format(date);
					intent.putExtra("queryDay", date2);
					activity.startActivity(intent);
					// The host activity is finished, so the form closes after the record screen
					// opens.
					activity.finish();
				} else if (code.equals("-6")) {
					myProgressDialog.dismiss();
					respCode = resources.getString(R.string.logged);
					exceptionHandle();

					// 跳入登陆
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else if (code.equals("-88")) {
					myProgressDialog.dismiss();
					respCode = resources.getString(R.string.time_repeat);
					exceptionHandle();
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
			respCode = resources.getString(R.string.drug_information_number);
			exceptionHandle();
		}
	}

	/**
	 * 选择胰岛素 或者其他药 弹出Dialog
	 */
	private void simpleDialog(final TextView views, final String title, final String[] item, final String tag) {
		// Reset on each opening so that the index from an earlier dialog cannot carry over.
		whichItem = 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		// Item 0 starts ticked and whichItem starts at 0, so confirming without a tap picks the
		// first entry.
		builder.setSingleChoiceItems(item, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						whichItem = which;
					}
				});
		builder.setPositiveButton(
				resources.getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i("which", whichItem + "," + item.length);
						// Confirming the "custom" entry opens simpleDialog3 instead of setting the
						// label, and tag decides where the new name is stored.
						if (item.length > 0) {
							if (item[whichItem].equals(resources
									.getString(R.string.custom))) {
								simpleDialog3(views, tag);

							} else {
								views.setText(item[whichItem]);
							}
						}
					}
				});
		builder.setNegativeButton(
				resources.getString(R.string.main_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}

	/**
	 * 自定义名称（胰岛素，降糖药）
	 */
	private void simpleDialog3(final TextView views, final String tag) {
		// Asks for a free-text drug name, stores it in the table for the tag and device country
		// if new, and shows it on views.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The name goes into the same table the pick-list reads, so it shows the next time that
		// list opens.
		builder.setTitle(resources.getString(R.string.fill_name_drug));
		final EditText dictName = new EditText(getActivity());
		dictName.setText("");
		dictName.setHint(resources.getString(R.string.custom));
		dictName.setGravity(Gravity.CENTER);
		dictName.setTextColor(getActivity().getResources().getColor(R.color.main_text_init));
		builder.setView(dictName);
		builder.setPositiveButton(
				resources.getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String country = Locale.getDefault().getCountry().toLowerCase();
						// Other countries get an empty suffix and use the base tables, matching
						// the pick-list lookup.
						String suffix = country.equals("hk") ? "HK" : country.equals("us") ? "EN" : "";
						if (tag.equals("insulin")) {
							ContentValues cv = new ContentValues();
							cv.put("insulinName", dictName.getText().toString());
							// The name is passed as a bound argument, so its text is not spliced
							// into the SQL; only an exact match counts as already present.
							Cursor c = db.rawQuery("select * from insulin" + suffix + " where insulinName=?",
									new String[] { dictName.getText().toString() });
							if (c.moveToFirst() == true) {
								Log.i("已存在..........", dictName.getText()
										.toString() + "--------");
							} else {
								Log.i("插入药品..........", "--------");
								// An empty entry is checked and stored like any other name, and
								// the label then becomes empty, which saveData skips.
								db.insert("insulin" + suffix, null, cv);
							}
							c.close();
						} else if (tag.equals("medicine")) {
							ContentValues cv = new ContentValues();
							cv.put("medicineName", dictName.getText().toString());
							Cursor c = db.rawQuery("select * from hypoglycemicDrugs" + suffix + " where medicineName=?",
									new String[] { dictName.getText().toString() });
							if (c.moveToFirst() == true) {
								Log.i("已存在..........", dictName.getText().toString()
										+ "--------");
							} else {
								Log.i("插入药品..........", "--------");
								db.insert("hypoglycemicDrugs" + suffix, null, cv);
							}
							c.close();
						}
						// The label is set whether or not the name was already stored; a tag other
						// than insulin or medicine only sets the label.
						views.setText(dictName.getText().toString());
					}
				});
		builder.setNegativeButton(resources.getString(R.string.main_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * 选择时间
	 */
	public void showTime2(String dateTime) {

		// Only hour and minute are read from this parse, to open the picker on the shown time; bad
		// text leaves date null and setTime then throws.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		Date date = null;
		try {
			date = format.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// Handling is limited to the first callback after each click, which then
						// sets the flag to 2.
						if (tempss1 == 1) {
							tempss1 = 2;
							String hourDay;
							// Values below 10 get a leading zero, so 9 and 5 give "09:05", the
							// fixed form saveData parses.
							if (hourOfDay < 10) {
								hourDay = "0" + hourOfDay;
							} else {
								hourDay = hourOfDay + "";
							}
							String minuteTemp;
							if (minute < 10) {
								minuteTemp = "0" + minute;
							} else {
								minuteTemp = minute + "";
							}

							String temps = detectDate2.getText().toString().trim();
							// The new time is joined to the date label, so one check covers the
							// whole moment.
							String birthdayTemp = temps + " " + hourDay + ":" + minuteTemp;
							SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
							String birthdayTemp2 = Utils.nowSlashedMinute();
							Date date = null;
							Date date2 = null;
							try {
								date = format.parse(birthdayTemp);
								date2 = format.parse(birthdayTemp2);
							} catch (ParseException e) {
							}
							long l1 = date.getTime();
							long l2 = date2.getTime();
							// A time that makes the combined moment later than
							// Utils.nowSlashedMinute() is rejected with a toast, and the old time
							// stays. Both strings are parsed with the same pattern, so
							// nowSlashedMinute must return text in "yyyy/MM/dd HH:mm" form.
							if (l1 > l2) {
								respCode = resources.getString(R.string.select_date);
								exceptionHandle();
							} else {
								detectTime2.setText(hourDay + ":" + minuteTemp);
							}
						}
					}
				}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
		timePickerDialog.show();
	}

	/**
	 * 选择日期
	 */
	public void showTime1(String dates) {

		// Bad date text leaves date null and setTime then throws, so the label must stay in
		// "yyyy/MM/dd" form.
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
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						if (tempss2 == 1) {
							tempss2 = 2;
							String m;
							// The picker's month is zero-based, so month 2 becomes "03".
							int i = monthOfYear + 1;
							if (i < 10) {
								m = "0" + i;
							} else {
								m = i + "";
							}

							String d;
							if (dayOfMonth < 10) {
								d = "0" + dayOfMonth;
							} else {
								d = dayOfMonth + "";
							}
							// The chosen date is joined to the time label and checked against
							// Utils.nowSlashedMinute(); a later moment shows the select_date toast
							// and the old date stays.
							String temps = detectTime2.getText().toString().trim();
							String birthdayTemp = year + "/" + m + "/" + d + " "
									+ temps;
							SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
							String birthdayTemp2 = Utils.nowSlashedMinute();
							Date date = null;
							Date date2 = null;
							try {
								date = format.parse(birthdayTemp);
								date2 = format.parse(birthdayTemp2);
							} catch (ParseException e) {
							}
							long l1 = date.getTime();
							long l2 = date2.getTime();

							if (l1 > l2) {
								respCode = resources.getString(R.string.select_date);
								exceptionHandle();
							} else {
								detectDate2.setText(year + "/" + m + "/" + d);
							}
						}
					}
				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		datePicker.show();
	}

	/**
	 * 增加行
	 */
	private void appendNewRow2(final TableLayout table, final String tag) {
		// Builds the same five-cell row as appendNewRow, but ignores the row limit and leaves the
		// counters unchanged; init uses it for the seed row of each table.
		final TableRow row = new TableRow(getActivity());
		row.setId(0);

		// The name cell is 100 wide here and 120 in appendNewRow; saveData reads it by position,
		// not by width.
		if (tag.equals("other")) {
			// 填写药品
			EditText otherName = new EditText(getActivity());
			otherName.setHint(resources.getString(R.string.the_name_drug));
			otherName.setGravity(Gravity.LEFT);
			otherName.setTextSize(14);
			otherName.setWidth(100);
			otherName.setSingleLine(true);
			otherName.setTextColor(getActivity().getResources().getColor(R.color.main_text_init));
			row.addView(otherName);
		} else {
			// 药品
			final TextView dictItemId = new TextView(getActivity());
			dictItemId.setText(resources.getString(R.string.the_name_drug));
			dictItemId.setGravity(Gravity.LEFT);
			dictItemId.setTextColor(getActivity().getResources().getColor(R.color.a3d8cd3));
			dictItemId.setTextSize(15);
			dictItemId.setMaxEms(4);
			dictItemId.setWidth(100);
			dictItemId.setSingleLine(true);
			dictItemId.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			dictItemId.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Locale l = Locale.getDefault();
					String language = l.getLanguage();
					String country = l.getCountry().toLowerCase();

					Log.i("语言.....", language + "," + country);

					final String title = resources.getString(R.string.select_drug);

					// Same country-based lookup as in appendNewRow: hk and us pick the HK and EN
					// tables, and the names are reversed with "custom" added last.
					if (tag.equals("insulin") && !country.equals("hk") && !country.equals("us")) {
						items = new ArrayList<String>();
						Cursor c = db.query("insulin", null, null, null, null, null,null);
						while (c.moveToNext()) {
							String insulinName = c.getString(c.getColumnIndex("insulinName"));
							Log.i("怎么没有了", insulinName);
							items.add(0, insulinName);
						}
						c.close();
						items.add(resources.getString(R.string.custom));
						int size = items.size();
						final String arr[] = items.toArray(new String[size]);
						simpleDialog(dictItemId, title, arr, "insulin");

					} else if (tag.equals("insulin") && country.equals("hk")) {
						items = new ArrayList<String>();
						Cursor c = db.query("insulinHK", null, null, null, null, null, null);
						while (c.moveToNext()) {
							String insulinName = c.getString(c.getColumnIndex("insulinName"));
							Log.i("怎么没有了", insulinName);
							items.add(0, insulinName);
						}
						c.close();
						items.add(resources.getString(R.string.custom));
						int size = items.size();
						final String arr[] = items.toArray(new String[size]);

						simpleDialog(dictItemId, title, arr, "insulin");

					} else if (tag.equals("insulin") && country.equals("us")) {
						items = new ArrayList<String>();
						Cursor c = db.query("insulinEN", null, null, null, null, null,null);
						while (c.moveToNext()) {
							String insulinName = c.getString(c.getColumnIndex("insulinName"));
							Log.i("怎么没有了", insulinName);
							items.add(0, insulinName);
						}
						c.close();
						items.add(resources.getString(R.string.custom));

						int size = items.size();
						final String arr[] = items.toArray(new String[size]);
						simpleDialog(dictItemId, title, arr, "insulin");

					} else if (tag.equals("medicine") && !country.equals("hk") && !country.equals("us")) {
						medicineList = new ArrayList<String>();
						Cursor c2 = db.query("hypoglycemicDrugs", null, null,null, null, null, null);
						while (c2.moveToNext()) {
							String medicineName = c2.getString(c2.getColumnIndex("medicineName"));
							medicineList.add(0, medicineName);
						}
						c2.close();
						medicineList.add(resources.getString(R.string.custom));
						int size = medicineList.size();
						final String arr[] = medicineList.toArray(new String[size]);
						simpleDialog(dictItemId, title, arr, "medicine");

					} else if (tag.equals("medicine") && country.equals("hk")) {
						medicineList = new ArrayList<String>();
						Cursor c2 = db.query("hypoglycemicDrugsHK", null, null, null, null, null, null);
						while (c2.moveToNext()) {
							String medicineName = c2.getString(c2.getColumnIndex("medicineName"));
							medicineList.add(0, medicineName);
						}
						c2.close();
						medicineList.add(resources.getString(R.string.custom));
						int size = medicineList.size();
						final String arr[] = medicineList.toArray(new String[size]);
						simpleDialog(dictItemId, title, arr, "medicine");

					} else if (tag.equals("medicine") && country.equals("us")) {
						medicineList = new ArrayList<String>();
						Cursor c2 = db.query("hypoglycemicDrugsEN", null, null,null, null, null, null);
						while (c2.moveToNext()) {
							String medicineName = c2.getString(c2.getColumnIndex("medicineName"));
							medicineList.add(0, medicineName);
						}
						c2.close();
						medicineList.add(resources.getString(R.string.custom));

						int size = medicineList.size();
						final String arr[] = medicineList.toArray(new String[size]);
						simpleDialog(dictItemId, title, arr, "medicine");
					}
				}
			});
			row.addView(dictItemId);
		}

		// 用法
		final TextView order = new TextView(getActivity());
		// This usage cell sets no width, ems or ellipsis, unlike the one in appendNewRow.
		order.setText(resources.getString(R.string.usage));
		order.setGravity(Gravity.CENTER);
		order.setTextColor(getActivity().getResources().getColor(R.color.a3d8cd3));
		order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String title = resources.getString(R.string.select_usage);
				final String arr[] = { resources.getString(R.string.oral),
						resources.getString(R.string.insulin_pump),
						resources.getString(R.string.injection) };

				simpleDialog(order, title, arr, "");
			}
		});

		// 填入数量
		EditText dictName = new EditText(getActivity());
		dictName.setText("");
		dictName.setHint("0");
		dictName.setInputType(InputType.TYPE_CLASS_NUMBER);
		dictName.setGravity(Gravity.CENTER);
		dictName.setTextColor(getActivity().getResources().getColor(R.color.main_text_init));

		// 请选择单位
		final TextView oper = new TextView(getActivity());
		oper.setText(resources.getString(R.string.company2));
		oper.setPadding(0, 0, 10, 0);
		oper.setGravity(Gravity.CENTER);
		oper.setTextColor(getActivity().getResources().getColor(R.color.a3d8cd3));
		oper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String title = resources.getString(R.string.select_company2);
				// Same eight unit choices, in the same order, as in appendNewRow.
				final String arr[] = { resources.getString(R.string.g11),
						resources.getString(R.string.g12),
						resources.getString(R.string.g13) ,
						resources.getString(R.string.g14),
						resources.getString(R.string.company2),
						resources.getString(R.string.g15),
						resources.getString(R.string.g16),
						resources.getString(R.string.g17)};

				simpleDialog(oper, title, arr, "");
			}
		});

		// 删除
		TextView delete = new TextView(getActivity());
		delete.setText(resources.getString(R.string.delete));
		delete.setGravity(Gravity.RIGHT);
		delete.setWidth(40);
		delete.setTextColor(getActivity().getResources().getColor(R.color.main_text_init));
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every generated row has id 0, so this removes the view that the table's id
				// lookup returns, not the parent of the clicked view.
				table.removeView(table.findViewById(0));

				// The counter for the tag drops even though creating this row did not raise it.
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
		row.addView(order);
		row.addView(dictName);
		row.addView(oper);
		row.addView(delete);
		table.addView(row);
	}

	/**
	 * Safe to call from the save thread: it only queues message 1 on hand, which later shows
	 * respCode as a long toast; the value read is the one respCode holds when the message is
	 * handled.
	 */
	public void exceptionHandle() {
		Message m = new Message();
		m.what = 1;
		hand.sendMessage(m);
	}
}
