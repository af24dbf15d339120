/*
 * Lets the user edit a medical record's text and attach up to ten pictures, then passes the record
 * back to AddAnamnesisActivity. A picked image is decoded at reduced size and written as a PNG to
 * external storage. It is then recompressed to a small JPEG at srcPath and posted to the server by
 * uploadFile on a worker thread. The server's fileUrl becomes a new ImageVo in urlList, the list
 * behind the grid. The worker reaches the screen only through the handler hand, using the static
 * respCode as toast text. Both the confirm button and the back path send the same record, size and
 * list forward.
 */
package com.branoro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.branoro.R;
import com.branoro.client.entity.ImageVo;
import com.branoro.client.entity.MediRecordVo;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.ImageGridViewAdapter;
import com.branoro.glob.util.MyProgressDialog;
import com.branoro.glob.util.PictureUtil;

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
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加过程数据
 */
public class AddCasesDetailsActivity extends BaseActivity {

	private EditText caseDetails;
	private ImageButton add;
	// 创建建检查数据对象
	private MediRecordVo context;
	// 接受传过来的参数
	private ArrayList<ImageVo> urlList;
	// 选择图片
	private Button addImg;
	// 服务器返回提示
	private static String respCode;
	private Bitmap bitmaps;
	// 提示
	private Handler hand;
	// 大小
	private String size;
	private ImageGridViewAdapter adapter;
	// 返回键
	private RelativeLayout backBtn;
	private TextView titileText;
	private MyProgressDialog myProgressDialog;
	private Resources resources;
	/**
	 * Built once when the activity object is created, by joining the configured ip and port
	 * strings directly with the upload path and its query parameters.
	 */
	private String actionUrl = "http://" + ServiceFactory.getServiceFactory().getClientConfig().getIp()
			+ ServiceFactory.getServiceFactory().getClientConfig().getPort() + "/lcp-laop/rest/laop/common/upload?method=uploadFile&fileType=1";
	/**
	 * This is where save() writes and what uploadFile() reads: save() writes small_ plus img.png
	 * into the album directory, which is this same file.
	 */
	private String srcPath = new File(PictureUtil.getAlbumDir(), "small_img.png").getPath();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.add_cases_details);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras; the record is read under key "context" but sent
		// back under "mediRecordVo".
		context = (MediRecordVo) bundle.getSerializable("context");
		urlList = (ArrayList<ImageVo>) bundle.getSerializable("urlList");
		size = bundle.getString("size");
		// 国际化
		resources = getResources();
		if (urlList != null) {
			for (int i = 0; i < urlList.size(); i++) {
				Log.i("图片url", urlList.get(i).getAttachPath());
			}
		}
		// A missing list becomes empty, so the size checks, the grid adapter and later uploads all
		// share one list object.
		if (urlList == null) {
			urlList = new ArrayList<ImageVo>();
		}
		backBtn = (RelativeLayout) findViewById(R.id.back_btn);

		add = (ImageButton) findViewById(R.id.add_case_details);
		addImg = (Button) findViewById(R.id.add_img);
		caseDetails = (EditText) findViewById(R.id.t_case_details);
		// Prefills the text box with any record text already entered.
		if (context != null) {
			caseDetails.setText(context.getMediRecord());
		}
		// Ten images is the cap: at ten or more, the picker button is disabled and greyed.
		if (urlList.size() >= 10) {
			addImg.setClickable(false);
			addImg.setEnabled(false);
			addImg.setFocusable(false);
			addImg.setBackgroundColor(getResources().getColor(R.color.ab5b5b5));
		}
		// Opens the system content picker for any image type; the result arrives in
		// onActivityResult with request code 1.
		addImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选择图片
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setType("image/*");
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
				intent.setAction(Intent.ACTION_GET_CONTENT);
				/* 取得相片后返回本画面 */
				startActivityForResult(intent, 1);

			}
		});
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String ct = caseDetails.getText().toString().trim();
				// The whole image list is stored on the record as one JSON string, replacing any
				// earlier attachment value, and the text is trimmed before it is stored.
				Object jsonarray = JSONObject.toJSON(urlList);
				context.setMediAttach(jsonarray.toString());
				context.setMediRecord(ct);
				Intent intent = new Intent(AddCasesDetailsActivity.this,
						AddAnamnesisActivity.class);
				intent.putExtra("mediRecordVo", context);
				intent.putExtra("size", size);
				intent.putExtra("urlList", urlList);
				startActivity(intent);
				finish();
			}
		});
		// Reuses the back-key path, so both exits pass the same data forward.
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 和返回键一样回到上一页
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		});
		GridView gridview = (GridView) findViewById(R.id.gridview);
 
		// The adapter gets the same list object, so adds and removes on urlList appear after
		// notifyDataSetChanged.
		adapter = new ImageGridViewAdapter(AddCasesDetailsActivity.this, gridview, urlList);
		gridview.setAdapter(adapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a picture removes it; dropping below ten re-enables the picker, e.g.
				// going from 10 images to 9 restores the blue color.
				urlList.remove(position);
				adapter.notifyDataSetChanged();
				if (urlList.size() < 10) {
					addImg.setClickable(true);
					addImg.setEnabled(true);
					addImg.setFocusable(true);
					addImg.setBackgroundColor(getResources().getColor(
							R.color.a3d8cd3));
				}
			}
		});

		// Runs on the main thread, so the upload worker sends messages here instead of touching
		// views. A what 1 message shows respCode as a toast; a what 2 message resets the picker
		// state from the list size and refreshes the grid.
		hand = new Handler() {
			@Override
			public void handleMessage(Message m) {
				switch (m.what) {
				case 1:
					Toast.makeText(AddCasesDetailsActivity.this, respCode, Toast.LENGTH_LONG)
							.show();
					break;
				case 2:
					if (urlList.size() >= 10) {
						addImg.setClickable(false);
						addImg.setEnabled(false);
						addImg.setFocusable(false);
						addImg.setBackgroundColor(getResources().getColor(
								R.color.ab5b5b5));
					} else {
						addImg.setClickable(true);
						addImg.setEnabled(true);
						addImg.setFocusable(true);
						addImg.setBackgroundColor(getResources().getColor(
								R.color.a3d8cd3));
					}
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(m);
			}
		};
	}

	/**
	 * Only works for BitmapDrawable instances; any other Drawable type fails the cast with
	 * ClassCastException.
	 */
	public static Bitmap convertDrawable2BitmapSimple(Drawable drawable) {
		BitmapDrawable bd = (BitmapDrawable) drawable;
		return bd.getBitmap();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		// A cancelled pick leaves everything unchanged; requestCode is not checked.
		if (resultCode == RESULT_OK) {
			Uri uri_ = imageReturnIntent.getData();
			getContentResolver();
			
			
			try {
				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				
				// A sample size of 4 decodes at a quarter of each dimension, e.g. a 4000x3000
				// photo becomes 1000x750, which limits memory use.
				bitmapOptions.inSampleSize = 4;
			
		         
				 Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri_),null,bitmapOptions);				
				// Content that is not a picture decodes to null; it is not saved or uploaded.
				if (bitmap == null) {
					Toast.makeText(this, resources.getString(R.string.main_faile), Toast.LENGTH_LONG).show();
					return;
				}
				// Order matters: the PNG written here is the input save() reads, and save()
				// produces the file that uploadFile() sends.
				SavePicInLocal(bitmap);
				
				save(Environment.getExternalStorageDirectory() + "/laiFuKang/image/caseDetails/img.png");
		        
				//上传图片香服务器
				myProgressDialog = MyProgressDialog.createDialog(this);
				myProgressDialog.setMessage(resources.getString(R.string.data_loading));
				myProgressDialog.show();
				
				// The limit is checked after the files are written; at ten images the dialog is
				// closed and a limit toast is shown through the handler instead of uploading.
				if (urlList.size() >= 10) {
					myProgressDialog.dismiss();
					respCode = resources.getString(R.string.superior_limit);
					Message m = new Message();
					m.what = 1;
					hand.sendMessage(m);
					return;
				}
				// 开子线程上传图片
				new Thread() {
					@Override
					public void run() {
						uploadFile();
					}
				}.start();

			} catch (FileNotFoundException e) {
				Log.e("Exception", e.getMessage(), e);
			}
		}
		super.onActivityResult(requestCode, resultCode, imageReturnIntent);
	}
	
	/**
	 * Writes the bitmap as lossless PNG to laiFuKang/image/caseDetails/img.png on external
	 * storage, overwriting any earlier pick, then shows a success or failure toast.
	 */
	private void SavePicInLocal(Bitmap bitmap) {
		File sdcardDir = Environment.getExternalStorageDirectory();

		String path = sdcardDir.getPath() + "/laiFuKang" + "/image"+"/caseDetails"+"/";

		Log.i("sdcard", path);

		File path1 = new File(path);
		// Creates the whole folder chain before the file is opened.
		if (!path1.exists()) {
			path1.mkdirs();
		}
		
		// Writes only when external storage is mounted; otherwise nothing is written and no toast
		// appears.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) { // 有存储的SDCard
			File file = new File(path + "img.png");
			if (file.exists()) {
				file.mkdirs();
			}
			try {
				// 获取输出流
				FileOutputStream fos = new FileOutputStream(file);
				
				boolean isSave = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			 // The stream is flushed and closed only when compression reports success.
			 if (isSave) {
					// 刷新输出流
					fos.flush();
					fos.close();
					}
					
			 Toast.makeText(AddCasesDetailsActivity.this, resources.getString(R.string.main_success), Toast.LENGTH_LONG).show();
			} catch (FileNotFoundException e) {
				Toast.makeText(AddCasesDetailsActivity.this, resources.getString(R.string.main_faile), Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				Toast.makeText(AddCasesDetailsActivity.this, resources.getString(R.string.main_faile), Toast.LENGTH_LONG).show();
			}
		}
		
	}

	 /*根据路径保存压缩后的照片到指定路径**/
	private void save(String path) {
		// Reads the PNG at path through PictureUtil.getSmallBitmap and writes a JPEG of about 20
		// KB or less, named small_ plus the file name, into the album directory.
		Log.d("11rrrrrrrr1","ddwwwwwwwwwwwwwwwdddddddddddd");
		try{
		 File f  =new File(path);
         
      Bitmap bm = PictureUtil.getSmallBitmap(path);
     //压缩
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
         FileOutputStream fos = new FileOutputStream(new File(PictureUtil.getAlbumDir(), "small_" + f.getName()));
         int options = 100;
         // Lowers quality until the size fits in 20 KB, counted in whole KB: 25000 bytes is 24 KB
         // and loops again, while 20479 bytes is 19 KB and stops. The first pass inside the loop
         // still uses quality 100, then 90, 80 and so on.
         while (baos.toByteArray().length / 1024 > 20) {  //循环判断如果压缩后图片是否大于kb,大于继续压缩         
        	 baos.reset();//重置baos即清空baos
        	 bm.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
             options -= 10;
        }
        // Only the last, smallest compressed bytes reach the file.
        fos.write(baos.toByteArray());
        fos.close();
        baos.close();
		} catch(Exception e) {
			// A failed compression leaves no earlier or partial file for the upload to send.
			new File(srcPath).delete();
		}
	}
	/**
	 * android上传文件到服务器
	 * 
	 */
	private void uploadFile() {
		// Runs on the worker thread started by onActivityResult and sends srcPath as a single
		// multipart/form-data part named file.
		Log.i("上传图片", actionUrl);
		String uploadUrl = actionUrl;
		try {
			String end = "\r\n";
			String twoHyphens = "--";
			// Each part opens with two hyphens plus this boundary, and the body ends with the
			// boundary followed by two more hyphens.
			String boundary = "******";
			URL url = new URL(uploadUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(
					httpURLConnection.getOutputStream());
			dos.writeBytes(twoHyphens + boundary + end);
			// The file name in the part header is the text after the last slash, here
			// small_img.png.
			dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
					+ srcPath.substring(srcPath.lastIndexOf("/") + 1)
					+ "\""
					+ end);
			dos.writeBytes(end);

			FileInputStream fis = new FileInputStream(new File(srcPath));
			// Copies the file in 8 KB chunks until read returns -1 at end of file.
			byte[] buffer = new byte[8192]; // 8k
			int count = 0;
			// 读取文件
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
			// Only the first response line is parsed, as a JSON object that must hold fileUrl; bad
			// JSON or a missing key jumps to the catch below.
			String result = br.readLine();
			org.json.JSONObject ss = new org.json.JSONObject(result);
			respCode = resources.getString(R.string.upload_success);
			exceptionHandle();
			Log.i("-------------", ss.toString());
			String urls = ss.getString("fileUrl");
			ImageVo iv = new ImageVo();
			iv.setAttachName("");
            iv.setAttachPath(urls);
			myProgressDialog.dismiss();
			// The list grows on this worker thread; message 2 then makes the main thread refresh
			// the grid and the picker button.
			urlList.add(iv);
			Message m = new Message();
			m.what = 2;
			hand.sendMessage(m);
			dos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			myProgressDialog.dismiss();
			respCode = resources.getString(R.string.network_connection_timeout);
			exceptionHandle();
		}
	}

	// 提示
	public void exceptionHandle() {
		// Queues a what 1 message, so respCode is shown as a toast on the main thread; this can be
		// called from any thread.
		Message m = new Message();
		m.what = 1;
		hand.sendMessage(m);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, null text becomes an empty string and a null attachment becomes "1"
		// before the record, size and list go to AddAnamnesisActivity and this screen finishes.
		// The event argument is never read, which is why backBtn can pass null.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(AddCasesDetailsActivity.this, AddAnamnesisActivity.class);
			if (context.getMediRecord() == null) {
				context.setMediRecord("");
			}
			if (context.getMediAttach() == null) {
				context.setMediAttach("1");
			}
			intent.putExtra("mediRecordVo", context);
			intent.putExtra("size", size);
			intent.putExtra("urlList", urlList);
			startActivity(intent);
			finish();
			
		}
		// Returns false for every key, back included, after forwarding.
		return false;
	}
	
	/**
	 * Grid adapter over a list of bitmaps rather than ImageVo entries; a null list counts as
	 * empty.
	 */
	public class GridItemAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<Bitmap> gridItemList;

		public GridItemAdapter(Context context, ArrayList<Bitmap> b) {
			this.gridItemList = b;
			this.inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return gridItemList != null ? gridItemList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return gridItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycles row views, inflating only when no old view is given and caching the
			// ImageView in a ViewHolder tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.night_item, null);
				viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// FIT_XY stretches each bitmap to fill the cell, ignoring its aspect ratio.
			viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			viewHolder.image.setImageBitmap(gridItemList.get(position));
			return convertView;
		}

		class ViewHolder {
			public ImageView image;

		}

	}
}
