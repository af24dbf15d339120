/*
 * Loads the current linkman's past medical records from the server and shows them in an expandable
 * list. Each group heads one record by name, and its single child shows that record's details with
 * details, edit and delete controls. onCreate wires the buttons and adapter, then update runs an
 * AsyncTask whose background step fetches and parses the records and whose onPostExecute appends
 * them to both backing lists. Background work reports outcomes by setting the static respCode and
 * sending a message to sHandler, which shows a toast on the UI thread. Deletion runs on a plain
 * thread and hands the list removal and refresh back to sHandler.
 */
package com.branoro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.R;
import com.branoro.client.entity.MediRecordVo;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.GetScreenImg;
import com.branoro.glob.util.MyProgressDialog;
import com.branoro.main.util.Utils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnamnesisActivity extends BaseActivity
{
	/**
	 * Holds the text of the last outcome. Background threads set it just before sending message 1
	 * or 2, and handleMessage reads it, so each toast shows whatever was written last.
	 */
	private static String respCode;
	private ExpandableListView expandableListView = null;
	private MyExpandableListAdapter adapter;
	/**
	 * Both lists receive the same records in the same order in onPostExecute and lose the same
	 * index on delete. The adapter reads children from this list and groups from mediRecordList2
	 * at the same position, so the two must stay parallel.
	 */
	private ArrayList<MediRecordVo> mediRecordList1 = new ArrayList<MediRecordVo>();
	private ArrayList<MediRecordVo> mediRecordList2 = new ArrayList<MediRecordVo>();
	/**
	 * Created in onCreate on the UI thread, so its messages and posted runnables run there;
	 * background code goes through it for every UI change.
	 */
	private Handler sHandler;
	private ImageButton editAnamnesis;
	private ImageButton add;
	private RelativeLayout backBtn;
	private ImageButton share;
	private MyProgressDialog myProgressDialog;
	private TextView serchDetail;
	private Resources resources;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.anamnesis);
		resources = getResources();
		// 后退
		backBtn = (RelativeLayout) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				finish();
			}
		});
		// 分享录屏
		share = (ImageButton) findViewById(R.id.check_data_share_buttona);
		share.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// Saves a capture of the current screen to a folder on external storage, with
					// the given title text.
					new GetScreenImg().GetandSaveCurrentImage(AnamnesisActivity.this,Environment.getExternalStorageDirectory() + "/BloodGlucoseMeter","我的既往病史");
				}
			});
		expandableListView = (ExpandableListView) findViewById(R.id.main_elist);
		adapter = new MyExpandableListAdapter(this, mediRecordList1,
				mediRecordList2);
		expandableListView.setAdapter(adapter);

		// Message 1 only toasts respCode. Message 2 is sent after a successful delete and also
		// refreshes the list, which by then has already lost the deleted record.
		sHandler = new Handler()
		{
			public void handleMessage(Message message)
			{
				switch (message.what)
				{
				case 1:
					Toast.makeText(AnamnesisActivity.this, respCode, Toast.LENGTH_LONG).show();
					break;
				case 2:
					Log.i("刷新没效果",message.what + "");
					adapter.notifyDataSetChanged();
					Toast.makeText(AnamnesisActivity.this, respCode, Toast.LENGTH_LONG).show();
					break;
				}
				super.handleMessage(message);
			}
		};
		add = (ImageButton) findViewById(R.id.add_anamnesis);
		add.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Log.i("大小........", mediRecordList1.size() + "-----");
				// A new record starts with empty record text and attachment. The size extra is the
				// count the list will have once the record is added: with three records loaded it
				// is sent as "4". This activity is then finished, and since records load only in
				// onCreate, a new instance is needed to show the result.
				MediRecordVo mv = new MediRecordVo();
				mv.setMediRecord("");
				mv.setMediAttach("");
				Intent intent = new Intent(AnamnesisActivity.this,
						AddAnamnesisActivity.class);
				intent.putExtra("mediRecordVo", mv);
				intent.putExtra("size", (mediRecordList1.size() + 1) + "");
				startActivity(intent);
				finish();
			}
		});

		update();// 获得用户数据并更新界面数据

	}

	/**
	 * Group position g reads mediRecordList2.get(g) for the header, and the one child of that
	 * group reads mediRecordList1.get(g) for the body. The constructor keeps the activity's own
	 * list references, so changes to those lists appear after notifyDataSetChanged.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter
	{
		private ArrayList<MediRecordVo> mediRecordList1;
		private ArrayList<MediRecordVo> mediRecordList2;
		private Context context;

		public MyExpandableListAdapter(Context context,
				ArrayList<MediRecordVo> mediRecordList1,
				ArrayList<MediRecordVo> mediRecordList2)
		{
			this.context = context;
			this.mediRecordList1 = mediRecordList1;
			this.mediRecordList2 = mediRecordList2;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			// The child position is ignored because each group has exactly one child.
			return mediRecordList1.get(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{

			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent)
		{

			// A new view is inflated on every call and convertView is not reused. groupPosition is
			// final so the click handlers act on the record at the position this view was built
			// for.
			View view = LayoutInflater.from(context).inflate(
					R.layout.main_groupview, null);
			// 编辑按钮
			ImageView edit = (ImageView) view
					.findViewById(R.id.edit_anamnesis);
			// 删除按钮
			ImageView delete = (ImageView) view
					.findViewById(R.id.delete_anamnesis);
			TextView mediName = (TextView) view.findViewById(R.id.t_mediName);
			TextView diagTime = (TextView) view.findViewById(R.id.t_diagTime);
			TextView diagHosp = (TextView) view.findViewById(R.id.t_diagHosp);
			TextView treatment = (TextView) view.findViewById(R.id.t_treatment);
			TextView treatPlan = (TextView) view.findViewById(R.id.t_treatPlan);
			mediName.setText(mediRecordList1.get(groupPosition).getMediName());
			diagTime.setText(mediRecordList1.get(groupPosition).getDiagTime());
			diagHosp.setText(mediRecordList1.get(groupPosition).getDiagHosp());
			treatment.setText(mediRecordList1.get(groupPosition).getTreatMent());
			treatPlan.setText(mediRecordList1.get(groupPosition).getTreatPlan());
			Button details = (Button) view.findViewById(R.id.search_details);
			details.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(
							MyExpandableListAdapter.this.context,
							CasesDetailsActivity.class);

					// The record object itself is passed as a Serializable extra.
					intent.putExtra("mediRecord", (Serializable) mediRecordList1.get(groupPosition));
					MyExpandableListAdapter.this.context.startActivity(intent);
				}
			});
			// 编辑页面
			edit.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(
							MyExpandableListAdapter.this.context,
							EditAnamnesisActivity.class);

					intent.putExtra("mediRecord", (Serializable) mediRecordList1.get(groupPosition));
					MyExpandableListAdapter.this.context.startActivity(intent);

					// Editing finishes this activity after starting EditAnamnesisActivity.
					finish();
				}
			});
			// 删除按钮点击
			delete.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The network call runs off the UI thread, and each result path ends in a
					// message to sHandler, so toasts and list changes happen on the UI thread.
					new Thread(new Runnable()
					{

						@Override
						public void run()
						{
							ClientConfig clientConfig = ServiceFactory
									.getServiceFactory().getClientConfig();
							String linkManId = clientConfig.getLinkmanId();
							String sessionId = clientConfig.getSessionId();
							String sessionToken = clientConfig.getSessionToken();
							HashMap<String, String> params = new HashMap<String, String>();
							// The id is read before the request and kept final, so the later
							// removal matches by id rather than by a position that may have
							// shifted.
							final String mediHistId = mediRecordList1.get(groupPosition).getMediHistId();
							Log.i("mediHistId",mediHistId + "");
							// The name and value are joined into the map key with an empty value,
							// the same form update uses for linkManId, and the map is signed with
							// the session token.
							params.put("mediHistId" + mediHistId, "");
							String sign = Utils.sortString(params, sessionToken);

							Log.i("Session信息", linkManId + "");
							try
							{
								JSONObject jsonObject = ServiceFactory
										.getPublicService()
										.mediRecordDelete(sign, sessionId, mediHistId);
								if (jsonObject.has("ret_code"))
								{
									String ret = jsonObject
											.getString("ret_code");
									if (ret.equals("0"))
									{

										// This runnable is posted before message 2 is sent, and
										// both enter the same queue in order, so records are
										// removed before handleMessage calls notifyDataSetChanged.
										// A record whose id matches is removed from both lists at
										// the same index.
										sHandler.post(new Runnable()
										{
											@Override
											public void run()
											{
										for (int i = 0; i < mediRecordList1
												.size(); i++)
										{
											if (mediRecordList1.get(i)
													.getMediHistId()
													.equals(mediHistId))
											{
												mediRecordList1.remove(i);
												mediRecordList2.remove(i);
											}
										}
											}
										});

										respCode = resources.getString(R.string.delete_success);
										Message message = new Message();
										message.what = 2;
										sHandler.sendMessage(message);
									} else if (ret.equals("-6"))
									{
										// 当-6时，为当前手机号码登陆超时，需要重新登陆
										respCode = resources.getString(R.string.logged);
										// Toasts the session-expiry text, then starts
										// LoginActivity from this background thread.
										exceptionHandle();
										Intent intent = new Intent(AnamnesisActivity.this,LoginActivity.class);
										AnamnesisActivity.this.startActivity(intent);
									} else
									{
										// Any other ret_code, a response without ret_code, or an
										// InteractionException is reported as a connection
										// timeout; a JSONException gets the data conversion
										// message instead.
										respCode = resources.getString(R.string.network_connection_timeout);
										exceptionHandle();
									}
								} else
								{
									respCode = resources.getString(R.string.network_connection_timeout);
									exceptionHandle();
								}
							} catch (InteractionException e)
							{
								respCode = resources.getString(R.string.network_connection_timeout);
								exceptionHandle();
							} catch (JSONException e)
							{
								respCode = resources.getString(R.string.data_conversion_anomaly);
								exceptionHandle();
							}
						}
					}).start();
				}
			});

			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			// Fixed at one child per group, which is the detail panel for the record.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return mediRecordList2.get(groupPosition);
		}

		@Override
		public int getGroupCount()
		{
			return mediRecordList2.size();
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent)
		{
			Log.i("groupID", groupPosition + "------------"
					+ mediRecordList2.size());
			// For a position outside mediRecordList2, convertView is returned unchanged instead of
			// a header being built.
			if (groupPosition < mediRecordList2.size())
			{
				convertView = LayoutInflater.from(context).inflate(
						R.layout.main_group_view, null);
				TextView groupTextView = (TextView) convertView
						.findViewById(R.id.medical_history_name);
				// 展开收起按钮
				ImageView imagButton = (ImageView) convertView
						.findViewById(R.id.imag_button);
				// The arrow image follows the expanded state: b040 when open, b041 when closed.
				if (isExpanded)
				{
					imagButton.setImageResource(R.drawable.b040);
				} else
				{
					imagButton.setImageResource(R.drawable.b041);
				}
				groupTextView.setText(mediRecordList2.get(groupPosition)
						.getMediName());
			}

			return convertView;

		}

		@Override
		public boolean hasStableIds()
		{

			// Returns false because ids are positions, which change when a record is deleted.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{

			return true;
		}
	}

	/**
	 * 更新，从服务器上得到数据
	 */
	private void update()
	{
		// onPreExecute shows the loading dialog, doInBackground fills the private loaded list, and
		// onPostExecute, on the UI thread, closes the dialog and adds loaded to both backing
		// lists. Collecting results in loaded keeps the background thread off the lists the
		// adapter reads.
		class UpdateTextTask extends AsyncTask<Void, Integer, Integer>
		{

			private Context context;
			private ArrayList<MediRecordVo> loaded = new ArrayList<MediRecordVo>();

			// 用于初始化任务信息
			UpdateTextTask(Context context)
			{
				this.context = context;
			}

			@Override
			protected void onPreExecute()
			{
				myProgressDialog = myProgressDialog
						.createDialog(AnamnesisActivity.this);
				myProgressDialog.setMessage(resources.getString(R.string.data_loading));
				myProgressDialog.show();
			}

			@Override
			protected Integer doInBackground(Void... args)
			{
				ClientConfig clientConfig = ServiceFactory.getServiceFactory()
						.getClientConfig();
				String linkManId = clientConfig.getLinkmanId();
				String sessionId = clientConfig.getSessionId();
				String sessionToken = clientConfig.getSessionToken();
				HashMap<String, String> params = new HashMap<String, String>();
				// The linkman id is joined into the key with an empty value and signed with the
				// session token; sessionId and linkManId are sent alongside the signature.
				params.put("linkManId" + linkManId, "");
				String sign = Utils.sortString(params, sessionToken);
				try
				{
					JSONObject jsonObject = ServiceFactory.getPublicService()
							.getMediRecordList(sign, sessionId, linkManId);
					if (jsonObject.has("ret_code"))
					{
						String ret = jsonObject.getString("ret_code");

						if (ret.equals("0"))
						{
							// A ret_code of 0 without mediRecordList leaves loaded empty, so the
							// list stays empty and no toast is shown.
							if (jsonObject.has("mediRecordList"))
							{
								JSONArray jsonArray = jsonObject
										.getJSONArray("mediRecordList");
								for (int j = 0; j < jsonArray.length(); j++)
								{
									JSONObject obj = (JSONObject) jsonArray
											.opt(j);
									// Each field missing from the server object is stored as an
									// empty string rather than left unset.
									MediRecordVo mediRecord = new MediRecordVo();
									if (obj.has("diagHosp"))
									{
										mediRecord.setDiagHosp(obj
												.getString("diagHosp"));
									} else
									{
										mediRecord.setDiagHosp("");
									}
									if (obj.has("linkManId"))
									{
										mediRecord.setLinkManId(obj
												.getString("linkManId"));
									} else
									{
										mediRecord.setLinkManId("");
									}
									if (obj.has("mediHistId"))
									{
										mediRecord.setMediHistId(obj
												.getString("mediHistId"));
									} else
									{
										mediRecord.setMediHistId("");
									}
									if (obj.has("mediName"))
									{
										mediRecord.setMediName(obj
												.getString("mediName"));
									} else
									{
										mediRecord.setMediName("");
									}
									if (obj.has("mediRecord"))
									{
										mediRecord.setMediRecord(obj
												.getString("mediRecord"));
									} else
									{
										mediRecord.setMediRecord("");
									}
									if (obj.has("treatMent"))
									{
										mediRecord.setTreatMent(obj
												.getString("treatMent"));
									} else
									{
										mediRecord.setTreatMent("");
									}
									if (obj.has("treatPlan"))
									{
										mediRecord.setTreatPlan(obj
												.getString("treatPlan"));
									} else
									{
										mediRecord.setTreatPlan("");
									}
									// diagTime arrives as a 14-digit year-to-second timestamp and
									// is shown as a date only. The same formatter is switched to
									// yyyy-MM-dd, which drops the time part. If diagTime is absent
									// or fails to parse, date stays null and the shown date is
									// empty.
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyyMMddHHmmss");
									Date date = null;
									try
									{
										if (obj.has("diagTime"))
										{
											date = sdf.parse(obj
													.getString("diagTime"));
										}
									} catch (ParseException e)
									{

										e.printStackTrace();
									}

									sdf.applyPattern("yyyy-MM-dd");
									String diagDate = date != null ? sdf.format(date) : "";
									mediRecord.setDiagTime(diagDate);
									// Records are appended to the lists in onPostExecute, not
									// cleared. update is called only from onCreate, so they start empty.
									loaded.add(mediRecord);
								}
							}
						} else if (ret.equals("-6"))
						{
							// 当-6时，为当前手机号码登陆超时，需要重新登陆
							respCode = resources.getString(R.string.logged);
							// Shows the session-expiry text and opens LoginActivity; loaded stays
							// empty, so onPostExecute only closes the dialog.
							exceptionHandle();
							Intent intent = new Intent(AnamnesisActivity.this,
									LoginActivity.class);
							AnamnesisActivity.this.startActivity(intent);
						} else
						{
							respCode = resources.getString(R.string.network_connection_timeout);
							exceptionHandle();
						}
					} else
					{
						respCode = resources.getString(R.string.network_connection_timeout);
						exceptionHandle();
					}
				} catch (InteractionException e)
				{
					respCode = resources.getString(R.string.network_connection_timeout);
					exceptionHandle();
				} catch (JSONException e)
				{
					respCode = resources.getString(R.string.data_conversion_anomaly);
					exceptionHandle();
				}
				// The result is not used. onPostExecute runs after every path, including errors,
				// so the dialog is always closed.
				return null;
			}

			// onProgressUpdate方法用于更新进度信息
			@Override
			protected void onProgressUpdate(Integer... progresses)
			{

			}

			// onPostExecute方法用于在执行完后台任务后更新UI,显示结果
			@Override
			protected void onPostExecute(Integer result)
			{
				myProgressDialog.dismiss();
				mediRecordList1.addAll(loaded);
				mediRecordList2.addAll(loaded);
				adapter.notifyDataSetChanged();
			}
		}
		UpdateTextTask updateTextTask = new UpdateTextTask(this);
		updateTextTask.execute();
	}

	/**
	 * 给用户弹出相应的异常提示
	 * 
	 */
	public void exceptionHandle()
	{
		// Sends message 1 so the respCode toast appears on the UI thread. This is called from
		// background threads, so the toast must go through sHandler rather than being shown
		// directly.
		Message message = new Message();
		message.what = 1;
		sHandler.sendMessage(message);
	}

}
