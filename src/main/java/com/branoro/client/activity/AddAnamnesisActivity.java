/*
 * Adds or edits one medical-history entry for the current link man. onCreate reads the record, a
 * size label, the image bitmaps and the image URL list from the intent extras, and prefills the
 * form when the record has content. Saving runs on a worker thread: it checks the date and the
 * disease name, turns the dashed date into yyyyMMdd, builds a signed parameter map and calls
 * mediRecordEdit. Depending on ret_code, it then returns to the list, sends the user to login or
 * reports an error. Every message goes through the static respCode and exceptionHandle, so the
 * toast is shown on the UI thread.
 */
package com.branoro.client.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.R;
import com.branoro.client.entity.ImageVo;
import com.branoro.client.entity.MediRecordVo;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.MyProgressDialog;
import com.branoro.main.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAnamnesisActivity extends BaseActivity {
	private TextView titileText, anamnesisSize, setCaseDatails;
	private RelativeLayout backBtn;
	private ImageButton save;
	/**
	 * Message for the next toast. It is set just before exceptionHandle so the handler shows it,
	 * and it is static, so all instances share it.
	 */
	private static String respCode;
	/**
	 * Count text from the caller, appended to the medical history label and passed on unchanged to
	 * the details screen.
	 */
	private String size;
	private ArrayList<Bitmap> lstImageItem;
	private ArrayList<ImageVo> urlList;
	private EditText aMediName, aDiagTime, aDiagHosp, aTreatMent, aTreatPlan;
	private Resources resources;
	private Handler hand;
	private MyProgressDialog myProgressDialog;
	private MediRecordVo mv;
	/**
	 * Attachment value of the record being edited, copied in onCreate and sent again on save while
	 * images remain.
	 */
	private String mattach;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.add_anamnesis);
		resources = getResources();
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// mv may be null for a new record; the bitmaps, URL list and size are not read here, only
		// forwarded to AddCasesDetailsActivity.
		mv = (MediRecordVo) bundle.getSerializable("mediRecordVo");

		size = bundle.getString("size");
		lstImageItem = (ArrayList<Bitmap>) bundle.getSerializable("lstImageItem");
		urlList = (ArrayList<ImageVo>) bundle.getSerializable("urlList");
		init();
		if (mv != null) {
			// Prefills only when both the record and the attachment are non-null and at least one
			// is non-empty; for example, an empty record with an empty attachment leaves the form
			// at its defaults.
			if (mv.getMediRecord() != null && mv.getMediAttach() != null
					&& (!"".equals(mv.getMediRecord()) || !"".equals(mv.getMediAttach()))) {

				if (mv.getMediName() != null) {
					aMediName.setText(mv.getMediName());
				}
				if (mv.getDiagTime() != null) {
					aDiagTime.setText(mv.getDiagTime());
				}
				if (mv.getDiagHosp() != null) {
					aDiagHosp.setText(mv.getDiagHosp());
				}
				if (mv.getTreatMent() != null) {
					aTreatMent.setText(mv.getTreatMent());
				}
				if (mv.getTreatPlan() != null) {
					aTreatPlan.setText(mv.getTreatPlan());
				}
				if (mv.getMediAttach() != null) {
					mattach = mv.getMediAttach();
				}
				// Any attachment value other than "1" switches the details link to the
				// view-details label.
				if (!mv.getMediAttach().equals("1")) {
					setCaseDatails.setText(resources.getString(R.string.to_view_the_details));
				}
			}
		}
		anamnesisSize.setText(resources.getString(R.string.medical_history) + size);
		onClicks();
		hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(AddAnamnesisActivity.this, respCode, Toast.LENGTH_LONG).show();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Posts message 1 to hand so the toast for respCode runs on the UI thread; the save worker and
	 * the date picker both report through it.
	 */
	public void exceptionHandle() {
		Message m = new Message();
		m.what = 1;
		hand.sendMessage(m);
	}

	private void onClicks() {
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myProgressDialog = MyProgressDialog.createDialog(AddAnamnesisActivity.this);
				myProgressDialog.setMessage(resources.getString(R.string.data_loading));
				myProgressDialog.show();
				// Validation and the network call run off the UI thread. Each failing or finishing
				// path dismisses the progress dialog before reporting, so the dialog never stays
				// open after a result.
				new Thread(new Runnable() {
					@Override
					public void run() {
						MediRecordVo mrv = new MediRecordVo();
						SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
						if (aDiagTime.getText().toString().trim().equals("")) {
							myProgressDialog.dismiss();
							respCode = resources.getString(R.string.date_not_null);
							exceptionHandle();
						} else {
							Date date = null;
							try {
								// A date that cannot be parsed is reported with the same
								// empty-date message and ends the save.
								date = sf.parse(aDiagTime.getText().toString().trim());
							} catch (ParseException e) {
								e.printStackTrace();
								myProgressDialog.dismiss();
								respCode = resources.getString(R.string.date_not_null);
								exceptionHandle();
								return;
							}
							// Re-formats the parsed dashed date without separators, so a
							// yyyy-MM-dd entry is sent as yyyyMMdd.
							sf.applyPattern("yyyyMMdd"); // 应用指定的模式
							String S = sf.format(date); // 日期对象转化成指定的模式的字符串
							System.out.println(S);
							mrv.setDiagTime(S);
							if (aMediName.getText().toString().trim().equals("")) {
								myProgressDialog.dismiss();
								respCode = resources.getString(R.string.disease_name_not_null);
								exceptionHandle();
							} else {
								mrv.setMediName(aMediName.getText().toString().trim());
								// For an edited record, the record text is required. Attachments
								// are kept only while urlList still holds images; an empty urlList
								// sets mediAttach to "", which leaves it out of the map below.
								if (mv != null) {
									if (mv.getMediRecord().equals("")) {
										myProgressDialog.dismiss();
										respCode = resources.getString(R.string.case_not_null);
										exceptionHandle();
										return;
									}
									mrv.setMediRecord(mv.getMediRecord());
									if (urlList.size() > 0) {
										if (!mv.getMediAttach().equals("")) {
											mrv.setMediAttach(mattach);
										}
									} else {
										mrv.setMediAttach("");
									}
								}
								Log.i("mediAttach----------", mrv.getMediAttach() + ",," + urlList.size());
								mrv.setDiagHosp(aDiagHosp.getText().toString().trim());
								mrv.setTreatMent(aTreatMent.getText().toString().trim());
								mrv.setTreatPlan(aTreatPlan.getText().toString().trim());
								ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
								String linkManId = config.getLinkmanId();
								mrv.setLinkManId(linkManId);
								String sessionId = config.getSessionId();
								String sessionToken = config.getSessionToken();
								// linkManId is always added, but each other field goes in only
								// when it is non-empty. The map and the session token are then
								// handed to Utils.sortString to build sign, which is sent with the
								// session id.
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("linkManId", linkManId);
								if (!mrv.getMediName().equals("")) {
									map.put("mediName", mrv.getMediName());
								}
								if (!mrv.getDiagTime().equals("")) {
									map.put("diagTime", mrv.getDiagTime());
								}
								if (!mrv.getTreatMent().equals("")) {
									map.put("treatMent", mrv.getTreatMent());
								}
								if (!mrv.getDiagHosp().equals("")) {
									map.put("diagHosp", mrv.getDiagHosp());
								}
								if (!mrv.getTreatPlan().equals("")) {
									map.put("treatPlan", mrv.getTreatPlan());
								}
								if (!mrv.getMediAttach().equals("")) {
									map.put("mediAttach", mrv.getMediAttach());
								}
								if (!mrv.getMediRecord().equals("")) {
									map.put("mediRecord", mrv.getMediRecord());
								}
								String sign = Utils.sortString(map, sessionToken);
								try {
									JSONObject ss = ServiceFactory.getPublicService().mediRecordEdit(sign, sessionId,
											mrv);
									// ret_code "0" shows success and reopens AnamnesisActivity.
									// "-6" shows the logged message and opens LoginActivity. Any
									// other code, a missing code, or an InteractionException or
									// JSONException shows the generic error and keeps the form
									// open.
									if (ss.has("ret_code")) {
										String code = ss.getString("ret_code");
										if (code.equals("0")) {
											respCode = resources.getString(R.string.main_success);
											myProgressDialog.dismiss();
											exceptionHandle();
											Intent intent = new Intent(AddAnamnesisActivity.this,
													AnamnesisActivity.class);
											startActivity(intent);
											finish();
										} else if (code.equals("-6")) {
											respCode = resources.getString(R.string.logged);
											myProgressDialog.dismiss();
											exceptionHandle();
											Intent intent = new Intent(AddAnamnesisActivity.this, LoginActivity.class);
											startActivity(intent);
											finish();
										} else {
											respCode = resources.getString(R.string.exception_handle);
											myProgressDialog.dismiss();
											exceptionHandle();
										}
									} else {
										respCode = resources.getString(R.string.exception_handle);
										myProgressDialog.dismiss();
										exceptionHandle();
									}
								} catch (InteractionException | JSONException e) {
									respCode = resources.getString(R.string.exception_handle);
									myProgressDialog.dismiss();
									exceptionHandle();
								}
							}
						}

					}
				}).start();

			}
		});
		// Copies the form's current values into a fresh record, along with the record text and any
		// non-empty attachment, and opens AddCasesDetailsActivity with the image lists and size.
		// It then finishes, so this screen is rebuilt from the extras when it is reached again;
		// the date is passed still dashed and is not checked.
		setCaseDatails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MediRecordVo mrv = new MediRecordVo();
				mrv.setDiagTime(aDiagTime.getText().toString().trim());
				mrv.setMediName(aMediName.getText().toString().trim());
				mrv.setDiagHosp(aDiagHosp.getText().toString().trim());
				mrv.setTreatMent(aTreatMent.getText().toString().trim());
				mrv.setTreatPlan(aTreatPlan.getText().toString().trim());
				if (mv != null) {
					mrv.setMediRecord(mv.getMediRecord());
					if (!mv.getMediAttach().equals("")) {
						mrv.setMediAttach(mv.getMediAttach());
					}
				}
				Intent intent = new Intent(AddAnamnesisActivity.this, AddCasesDetailsActivity.class);
				intent.putExtra("lstImageItem", lstImageItem);
				intent.putExtra("context", mrv);
				intent.putExtra("size", size);
				intent.putExtra("urlList", urlList);
				startActivity(intent);
				finish();
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddAnamnesisActivity.this, AnamnesisActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// Both a tap and gaining focus open the picker, so the date can be set without typing.
		aDiagTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTime();
			}
		});
		aDiagTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showTime();
				}
			}
		});
	}

	private void init() {
		setCaseDatails = (TextView) findViewById(R.id.set_case_details);
		titileText = (TextView) this.findViewById(R.id.title_glob_text);
		titileText.setText(resources.getString(R.string.add_anamnesis));
		backBtn = (RelativeLayout) this.findViewById(R.id.back_btn);
		save = (ImageButton) this.findViewById(R.id.save_anamnesis);

		aMediName = (EditText) findViewById(R.id.a_mediName);
		aDiagTime = (EditText) findViewById(R.id.a_diagTime);
		aDiagHosp = (EditText) findViewById(R.id.a_diagHosp);
		aTreatMent = (EditText) findViewById(R.id.a_treatMent);
		aTreatPlan = (EditText) findViewById(R.id.a_treatPlan);
		anamnesisSize = (TextView) this.findViewById(R.id.anamnesis_size);
		// The date starts at today in dashed form, so the required date check passes unless the
		// user clears it.
		aDiagTime.setText(Utils.todayDashed());

		SpannableString s1 = new SpannableString(resources.getString(R.string.a_the_name_of_the_disease));
		SpannableString s2 = new SpannableString(resources.getString(R.string.a_diagnosis_of_hospital));
		SpannableString s3 = new SpannableString(resources.getString(R.string.a_treatment_status));
		SpannableString s4 = new SpannableString(resources.getString(R.string.a_treatment_plan));
		// One 13-dip size span is shared by all four hints; each string is wrapped as
		// SpannedString before being set as a hint.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
		s1.setSpan(ass, 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s2.setSpan(ass, 0, s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s3.setSpan(ass, 0, s3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s4.setSpan(ass, 0, s4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		aMediName.setHint(new SpannedString(s1));
		aDiagHosp.setHint(new SpannedString(s2));
		aTreatMent.setHint(new SpannedString(s3));
		aTreatPlan.setHint(new SpannedString(s4));

	}

	/**
	 * Opens a date picker that starts on today and writes the pick as yyyy-MM-dd, with month and
	 * day zero-padded; for example, month index 2 and day 7 become "-03-07".
	 */
	public void showTime() {
		final Calendar cal = Calendar.getInstance();
		DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
				String m, d;
				if (monthOfYear + 1 < 10) {
					m = "0" + (monthOfYear + 1);
				} else {
					m = "" + (monthOfYear + 1);
				}
				if (dayOfMonth < 10) {
					d = "0" + dayOfMonth;
				} else {
					d = "" + dayOfMonth;
				}
				String birthdayTemp = year + "-" + m + "-" + d;

				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Date date = null;
				Date date2 = null;
				// Today is built without padding (month 3 stays "3"). Both strings parse to
				// midnight, so picking today passes and only a later day is refused.
				Calendar cal = Calendar.getInstance();
				String birthdayTemp2 = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-"
						+ cal.get(Calendar.DATE);
				try {
					date = format.parse(birthdayTemp);
					date2 = format.parse(birthdayTemp2);
				} catch (ParseException e) {
				}
				long l1 = date.getTime();
				long l2 = date2.getTime();
				// a diagnosis date in the future is rejected
				if (l1 > l2) {
					respCode = resources.getString(R.string.select_date);
					exceptionHandle();
				} else {
					aDiagTime.setText(birthdayTemp);
				}

			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		datePicker.show();
	}

	/**
	 * Back reopens AnamnesisActivity instead of returning to the previous screen. The method
	 * returns false for every key, including back, after doing so.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, AnamnesisActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}
}
