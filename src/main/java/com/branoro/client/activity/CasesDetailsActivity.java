/*
 * Shows one medical record's text and a grid of its attached images, and lets the user add an
 * image picked from the gallery. On creation the record arrives as the "mediRecord" extra, and
 * update() starts UpdateTextTask, which asks the server for the record's attachments and rebuilds
 * the grid from them. A gallery result is decoded, written as a PNG, recompressed by save(), and
 * then posted by uploadFile() on a worker thread. The returned image URL is put at the front of
 * imgUrl. The background code never touches views directly: it sets the static respCode and sends
 * the handler a message, where what=1 shows respCode as a toast and what=2 refreshes the grid.
 */
package com.branoro.client.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.branoro.glob.util.ImageGridViewAdapter;
import com.branoro.glob.util.MyProgressDialog;
import com.branoro.glob.util.PictureUtil;
import com.branoro.main.util.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CasesDetailsActivity extends BaseActivity {
	private RelativeLayout backBtn;
	private TextView mediRecode;
	private TextView titileText;
	private MediRecordVo mrv;
	private ImageGridViewAdapter adapter;
	private String fileName = "welcome.png";
	/**
	 * Holds an image address, and fileName names the file under SDCARD that MyAsyncTask writes its
	 * downloaded bitmap to.
	 */
	private String urlImage = "http://images.example/201412231733071195.png";
	private Resources resources;
	/**
	 * Shared list backing the grid: filled by UpdateTextTask and prepended to by uploadFile; the
	 * adapter must be given the current list object after either replaces it.
	 */
	private ArrayList<ImageVo> imgUrl;
	private GridView gridview;
	private MyProgressDialog myProgressDialog;
	/**
	 * Static and written from worker threads, then read by the handler on the main thread, so it
	 * must be set before the what=1 message is sent.
	 */
	private static String respCode;
	private Handler hand;
	private ImageView img;
	private Bitmap bitmap;
	private static final String SDCARD = "/sdcard/";
	private String srcPath = "/sdcard/laiFuKang/compress/small_img.png";
	/**
	 * Built once when the activity object is created, by joining the configured ip and port with
	 * nothing between them.
	 */
	private String actionUrl = "http://" + ServiceFactory.getServiceFactory().getClientConfig().getIp()
			+ ServiceFactory.getServiceFactory().getClientConfig().getPort() + "/lcp-laop/rest/laop/common/upload?method=uploadFile&fileType=1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.cases_details);
		resources = getResources();
		Intent intent = getIntent();
		// The "mediRecord" extra must be present, since init() and the attachment query both read
		// mrv.
		mrv = (MediRecordVo) intent.getExtras().getSerializable("mediRecord");
		Log.i("url.........", mrv.getMediHistId() + "--");
		// resources must be set before init() because init reads a string from it, and init must
		// run before onClicks() because that method uses the backBtn found here.
		init();
		onClicks();
		imgUrl = new ArrayList<ImageVo>();
		gridview = (GridView) findViewById(R.id.gridview);
		adapter = new ImageGridViewAdapter(this, gridview, imgUrl);
		gridview.setAdapter(adapter);
		// Created before update() so UpdateTextTask and uploadFile always have a handler to post
		// results to.
		hand = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(CasesDetailsActivity.this, respCode, Toast.LENGTH_LONG).show();
					break;
				case 2:
					for (int i = 0; i < imgUrl.size(); i++) {
						Log.i("uuuuuuuuuu", imgUrl.get(i).getAttachPath());
					}
					adapter.notifyDataSetChanged();
					// After the data-set change, the adapter's changedsss is also called.
					adapter.changedsss();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		/* 从服务器查询病例图片 */
		update();
	}

	private void onClicks() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 点击返回
	}

	private void init() {
		mediRecode = (TextView) findViewById(R.id.s_mediRecode);
		titileText = (TextView) findViewById(R.id.title_glob_text);
		titileText.setText(resources.getString(R.string.the_case_data));
		mediRecode.setText(mrv.getMediRecord());
		backBtn = (RelativeLayout) findViewById(R.id.back_btn);
	}

	private void SavePicInLocal(Bitmap bit) {
		File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard目录
		String sdcard = sdCardDir.getPath() ;
		String path = sdcard + "/laiFuKang/image/caseDetails/" ;
		Log.i("sdcard", path);
		File path1 = new File(path);
		if (!path1.exists()) {
			path1.mkdirs();
		}
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			File file = new File("/sdcard/laiFuKang/image/caseDetails/img.png");
			if (file.exists()) {
				file.mkdirs();
			}

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				boolean isSave = bit.compress(Bitmap.CompressFormat.PNG, 100, fos);
				if (isSave == true) {
					fos.flush();
					fos.close();
				}

				Toast.makeText(CasesDetailsActivity.this, resources.getString(R.string.main_success), Toast.LENGTH_LONG).show();
			} catch (FileNotFoundException e) {
				Toast.makeText(CasesDetailsActivity.this, resources.getString(R.string.main_faile), Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				Toast.makeText(CasesDetailsActivity.this, resources.getString(R.string.main_faile), Toast.LENGTH_LONG).show();
			}
		}

	}

	/* 处理相册选择结果并上传图片 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; cancelled picks and other results only reach the super call.
		if (resultCode == -1) // 如果返回的有效值
		{

			Uri uri = data.getData();// 得到uri， 是一个URI
			ContentResolver cr = this.getContentResolver();
			Bitmap bitmap = null;
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 decodes a quarter of the width and height, so a 4000x3000
				// photo becomes 1000x750, about one sixteenth of the pixels.
				options.inSampleSize = 4;
				bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri), null, options);// 解码图片
				// Content that is not a picture decodes to null; it is not saved or uploaded.
				if (bitmap == null) {
					Toast.makeText(this, resources.getString(R.string.main_faile), Toast.LENGTH_LONG).show();
					return;
				}
				SavePicInLocal(bitmap);
				save("sdcard/laiFuKang/image/caseDetails/img.png");
				// The dialog stays up until uploadFile dismisses it on either its success or its
				// failure path.
				myProgressDialog = myProgressDialog.createDialog(this);
				myProgressDialog.setMessage(resources.getString(R.string.data_loading));
				myProgressDialog.show();
				// The network upload runs off the main thread; its outcome returns through the
				// handler.
				new Thread() {
					public void run() {
						uploadFile();
					}
				}.start();

			} catch (FileNotFoundException e) {
				Log.e("Exception", e.getMessage(), e);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Makes a reduced copy of the image at filepath and writes it as a JPEG named "small_" plus
	 * the original file name in the album directory.
	 */
	private void save(String filepath) {
		Log.d("11rrrrrrrr1", "ddwwwwwwwwwwwwwwwdddddddddddd");
		try {
			File file = new File(filepath);
			Bitmap pre = PictureUtil.getSmallBitmap(filepath);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			pre.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			FileOutputStream fos = new FileOutputStream(new File(PictureUtil.getAlbumDir(), "small_" + file.getName()));
			int options = 100;
			// The first pass re-encodes at 100 and the quality then drops by 10 each time until
			// the bytes are 20KB or less; if quality 100 gives 60KB and 80 gives 18KB, the passes
			// are 100, 90 and 80.
			while (baos.toByteArray().length / 1024 > 20) { // 循环判断如果压缩后图片是否大于20kb,大于继续压缩
				baos.reset();// 重置baos即清空baos
				pre.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
				options -= 10;// 每次都减少10
			}
			fos.write(baos.toByteArray());

			fos.close();
			baos.close();
		} catch (Exception e) {
			// A failed compression leaves no earlier or partial file for the upload to send.
			new File(srcPath).delete();
		}
	}

	/**
	 * Sends the file at srcPath as one multipart/form-data part named "file". The body is the
	 * boundary line "--******", the disposition header with the last path segment as the file name
	 * (here small_img.png), a blank line, the raw bytes, CRLF, and the closing "--******--".
	 */
	private void uploadFile() {
		Log.i("上传图片", actionUrl);
		String uploadUrl = actionUrl;
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "******";
		try {
			URL url = new URL(uploadUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + srcPath.substring(srcPath.lastIndexOf("/") + 1) + "\"" + end);
			dos.writeBytes(end);

			FileInputStream fis = new FileInputStream(new File(srcPath));

			byte[] buffer = new byte[8192]; // 8k
			int count = 0;
			while ((count = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, count);
			}
			fis.close();

			dos.writeBytes(end);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
			dos.flush();

			InputStream is = httpURLConnection.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			// Only the first response line is read and parsed as JSON. It must hold "fileUrl";
			// otherwise the exception path reports a timeout.
			String result = br.readLine();
			JSONObject ss = new JSONObject(result);
			respCode = resources.getString(R.string.upload_success);
			Log.i("-------------", ss.toString());
			String urls = ss.getString("fileUrl");
			ImageVo iv = new ImageVo();
			iv.setAttachName("");
			iv.setAttachPath(urls);
			myProgressDialog.dismiss();
			// Inserting at index 0 shows the newly uploaded image first in the grid.
			imgUrl.add(0, iv);
			Message m = new Message();
			m.what = 2;
			hand.sendMessage(m);
			dos.close();
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
			myProgressDialog.dismiss();
			respCode = resources.getString(R.string.network_connection_timeout);
			Message m = new Message();
			m.what = 1;
			hand.sendMessage(m);
		}

	}

	/**
	 * Downloads the image at params[0] into memory, decodes it into the activity's bitmap field
	 * and, if decoding succeeded, saves it as a PNG at SDCARD plus fileName.
	 */
	private class MyAsyncTask extends AsyncTask<String, Integer, Bitmap> {

		
		protected void onPreExecute() {
			// 在执行后台任务前调用。用于进行初始化操作。

		}

		protected Bitmap doInBackground(String... params) {

			Bitmap bitmap = null;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				// 获取网络图片资源
				URL url = new URL(params[0]);
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				con.setDoInput(true);
				con.connect();
				InputStream is = con.getInputStream();
				// getContentLength returns -1 when the server sends no length, so maxSize is then
				// not a usable total.
				int maxSize = con.getContentLength();
				int nowSize = 0;
				// 读取图片流
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
					bos.flush();
					nowSize += len;
					publishProgress(maxSize, nowSize); // 存入进度
				}
				is.close();
				con.disconnect();

				byte[] imgbyte = bos.toByteArray();
				CasesDetailsActivity.this.bitmap = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
			} catch (MalformedURLException e) {
				// A bad URL or a read failure yields null, which onPostExecute skips.
				return bitmap;
			} catch (IOException e) {
				return bitmap;
			}
			bitmap = CasesDetailsActivity.this.bitmap;
			return bitmap;
		}

		protected void onProgressUpdate(Integer... values) {
			// publishProgress后运行，用于更新进度。
		}

		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				saveImageToSDCard(SDCARD + fileName, result);
			}
		}

	}

	/**
	 * Loads the record's attachment list, showing the progress dialog from before the request
	 * until the grid has been rebuilt.
	 */
	class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {
		private Context context;

		UpdateTextTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			myProgressDialog = myProgressDialog.createDialog(CasesDetailsActivity.this);
			myProgressDialog.setMessage(resources.getString(R.string.data_loading));
			myProgressDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			ServiceFactory sf = ServiceFactory.getServiceFactory();
			ClientConfig config = sf.getClientConfig();
			String linkManId = config.getLinkmanId();
			String sessionId = config.getSessionId();
			String sessionToken = config.getSessionToken();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("mediHistId", mrv.getMediHistId());
			// The request is signed from the parameter map and the session token; the signature is
			// sent with the session id and the record id.
			String sign = Utils.sortString(map, sessionToken);
			Log.i("Session信息", linkManId);
			// A fresh list replaces the one the current adapter holds, which is why onPostExecute
			// builds a new adapter.
			imgUrl = new ArrayList<ImageVo>();
			JSONObject ss;
			try {
				ss = ServiceFactory.getPublicService().getMediRecordAttach(sign, sessionId, mrv.getMediHistId());
				if (ss.has("ret_code")) {
					String code = ss.getString("ret_code");
					// ret_code "0" without a "mediAttach" array reaches the final return with no
					// message, leaving the grid empty.
					if (code.equals("0")) {
						if (ss.has("mediAttach")) {
							JSONArray json = ss.getJSONArray("mediAttach");
							JSONObject jo3;
							Log.i("casedetail......", json.toString());
							for (int j = 0; j < json.length(); j++) {
								// Missing attachName or attachPath fields become empty strings, so
								// the grid never receives null paths.
								jo3 = (JSONObject) json.opt(j);
								ImageVo iv = new ImageVo();
								if (jo3.has("attachName")) {
									iv.setAttachName(jo3.getString("attachName"));
								} else {
									iv.setAttachName("");
								}
								if (jo3.has("attachPath")) {
									iv.setAttachPath(jo3.getString("attachPath"));
								} else {
									iv.setAttachPath("");
								}
								imgUrl.add(iv);
							}
							return null;
						}
					} else if (code.equals("-6")) {
						respCode = resources.getString(R.string.logged);
						exceptionHandle();
						Intent intent = new Intent(CasesDetailsActivity.this, LoginActivity.class);
						startActivity(intent);
					} else {
						respCode = resources.getString(R.string.network_connection_timeout);
						exceptionHandle();
					}
				} else {
					respCode = resources.getString(R.string.network_connection_timeout);
					exceptionHandle();
				}
			} catch (InteractionException e) {
				respCode = resources.getString(R.string.network_connection_timeout);
				exceptionHandle();
			} catch (JSONException e) {
				respCode = resources.getString(R.string.data_conversion_anomaly);
				exceptionHandle();
				
			}
			return null;
		}

		public void exceptionHandle() {
			Message m = new Message();
			m.what = 1;
			hand.sendMessage(m);
		}

		@Override
		protected void onPostExecute(Integer result) {
			for (int i = 0; i < imgUrl.size(); i++) {
				Log.i("路径........", imgUrl.get(i).getAttachPath());
			}
			adapter = new ImageGridViewAdapter(CasesDetailsActivity.this, gridview, imgUrl);
			gridview.setAdapter(adapter);
			myProgressDialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

	}

	private void update() {
		UpdateTextTask p = new UpdateTextTask(this);
		p.execute();
	}

	/**
	 * Writes bit as a full-quality PNG to path. Write errors are ignored, and no success or
	 * failure message is shown.
	 */
	public void saveImageToSDCard(String path, Bitmap bit) {
		File file = new File(path);
		if (file.exists()) {
			file.mkdir();
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			boolean isSave = bit.compress(Bitmap.CompressFormat.PNG, 100, fos);
			if (isSave == true) {
				fos.flush();
				fos.close();

			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

}
