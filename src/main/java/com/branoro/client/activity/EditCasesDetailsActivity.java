/*
 * Shows one medical record's text and image attachments in a grid for editing, and sends the
 * edited record back to the server. On start, a background task loads the attachment list for the
 * record's mediHistId, and the grid is then bound to that list. Tapping an image removes it. A
 * picked picture is downscaled, written as img.png, recompressed to small_img.png and posted as
 * multipart data; the returned fileUrl is appended to the list. Saving serializes the list to
 * JSON, converts the diagnosis date from yyyy-MM-dd to yyyyMMdd, posts the record on a thread and
 * returns to EditAnamnesisActivity. Worker threads hand results to the main thread by setting the
 * static respCode and sending messages to hand.
 */
package com.branoro.client.activity;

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
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 病例详情查看界面，并编辑界面
 */
public class EditCasesDetailsActivity extends BaseActivity {

    private RelativeLayout backBtn;
    private ImageButton save;
    private TextView titileText;
    /**
     * Text shown by message 1 of hand; worker threads set it just before they post or signal, so
     * it is static shared state read on the main thread.
     */
    private static String respCode;
    private ImageView img;
    private TextView mediRecode;
    private MyProgressDialog myProgressDialog;
    private Button addImg;
    /**
     * Attachments shown in the grid; the add button is disabled at 10 or more entries and enabled
     * again below 10.
     */
    private ArrayList<ImageVo> imgUrl;
    private GridView gridview;
    private ImageGridViewAdapter adapter;
    private Resources resources;

    /** SD card root path */
    private static final String SDCARD = "/sdcard/";
    /**
     * Target file name for the downloaded picture; MyAsyncTask saves it as SDCARD + fileName, i.e.
     * /sdcard/welcome.png.
     */
    private String fileName = "welcome.png";
    private String urlImage = "http://files.example/201412231733071195.png";
    private Bitmap bitmap;
    /**
     * Path of the compressed image; save() writes small_ + "img.png" into the same album
     * directory, so this is the file uploadFile() posts.
     */
    private String srcPath = new File(PictureUtil.getAlbumDir(), "small_img.png").getPath();//上传图片完整路径
    /**
     * Built once when the activity is constructed from the client config's ip and port, so later
     * config changes do not affect this activity's uploads.
     */
    private String actionUrl = "http://" + ServiceFactory.getServiceFactory().getClientConfig().getIp()
            + ServiceFactory.getServiceFactory().getClientConfig().getPort() + "/lcp-laop/rest/laop/common/upload?method=uploadFile&fileType=1";//上传接口

    /**
     * Runs on the main thread: message 1 shows respCode as a toast, message 2 refreshes the add
     * button and the grid after an upload.
     */
    private Handler hand;
    private MediRecordVo mrv;
    /**
     * save() rewrites the record's date in place in yyyyMMdd form; this copy lets back() restore
     * the form the caller sent.
     */
    private String diagTime; // 传来时的诊断日期，返回时带回

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this); // 将当前activity放入管理器
        setContentView(R.layout.edit_cases_details);

        resources = getResources();

        // 业务代码
        Intent intent = getIntent();
        // The caller must put a MediRecordVo under "mediRecord"; init() reads its text, so this
        // has to run first.
        mrv = (MediRecordVo) intent.getExtras().getSerializable("mediRecord");
        diagTime = mrv.getDiagTime();

        Log.i("url.........", mrv.getMediHistId() + "--");

        // 初始化界面组件
        init();

        // 绑定界面按钮监听
        onClicks();

        imgUrl = new ArrayList<ImageVo>();

        gridview = (GridView) findViewById(R.id.gridview);

        // This adapter only lasts until UpdateTextTask finishes, which replaces imgUrl and binds a
        // new adapter.
        adapter = new ImageGridViewAdapter(this, gridview, imgUrl);
        gridview.setAdapter(adapter);

        //图片所设条目监听
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping a grid cell removes that attachment at once, with no confirmation.
                imgUrl.remove(position);
                adapter.notifyDataSetChanged();

                // Example: at 10 images the button is grey; removing one leaves 9, which
                // re-enables it with the active colour.
                if (imgUrl.size() < 10) {
                    addImg.setClickable(true);
                    addImg.setEnabled(true);
                    addImg.setFocusable(true);
                    addImg.setBackgroundColor(getResources().getColor(
                            R.color.a3d8cd3));
                }
            }
        });

        //接收handler消息
        hand = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Toast.makeText(EditCasesDetailsActivity.this, respCode,
                                Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        // Message 2 follows a successful upload; the button state is recomputed
                        // because the added image may have reached the limit of 10.
                        if (imgUrl.size() >= 10) {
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
                        adapter.changedsss();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }

        };
        // Started only after hand exists, because the task's error paths pass hand to Utils.
        update();
    }

    /**
     * 界面点击监听
     */
    private void onClicks() {
        // 返回按钮监听
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                back();
            }
        });

        //添加图片按钮监听
        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                // Asks any app for content of an image type; the result comes back to
                // onActivityResult, which does not check the request code 1.
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);

            }
        });

        //编辑数据保存按钮监听
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final String ct = mediRecode.getText().toString().trim();
                Object jsonarray = JSONObject
                        .toJSON(imgUrl);

                // mv is the same object as mrv, so the attachment, text and date set below change
                // the record that back() later returns.
                final MediRecordVo mv = mrv;


                // An empty list is sent as "" rather than "[]", so saveData() leaves mediAttach
                // out of the signed map.
                if (imgUrl.size() > 0) {

                    mv.setMediAttach(jsonarray.toString());

                } else {
                    mv.setMediAttach("");
                }
                SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
                SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd");
                Date date1 = null;
                try {
                    // Example: "2014-12-23" parses here and is sent as "20141223". A value without
                    // dashes, such as one left by an earlier failed save, fails this pattern. It
                    // is then read with the compact pattern, whose ParsePosition overload returns
                    // null instead of throwing. If both fail, the text is sent unchanged.
                    date1 = sf1.parse(mv.getDiagTime());
                } catch (ParseException e) {
                    date1 = sf.parse(mv.getDiagTime(), new ParsePosition(0)); // 上次保存失败时已是 yyyyMMdd
                }
                String date = date1 != null ? sf.format(date1) : mv.getDiagTime();
                mv.setDiagTime(date);


                mv.setMediRecord(ct);

                Log.i("病例资料", mv.getMediAttach() + "," + mv.getMediRecord() );

                saveData(mv);

            }
        });

    }

    /**
     * 不保存，带着传来的病历返回编辑病历界面
     */
    private void back() {
        // Puts back the date the caller sent, in case a save attempt had converted it to yyyyMMdd.
        mrv.setDiagTime(diagTime);
        Intent intent = new Intent(EditCasesDetailsActivity.this,
                EditAnamnesisActivity.class);
        intent.putExtra("mediRecord", mrv);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates explicitly to EditAnamnesisActivity with the record instead of relying on
        // the default back behaviour; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;
    }

    /**
     * 初始化所有界面组件
     */
    private void init() {

        // 得到界面子组件对象
        addImg = (Button) findViewById(R.id.add_img);

        save = (ImageButton) findViewById(R.id.tianjia);
        mediRecode = (TextView) findViewById(R.id.s_mediRecode);
        titileText = (TextView) findViewById(R.id.title_glob_text);

        titileText.setText(resources.getString(R.string.edidt_the_case_data));

        mediRecode.setText(mrv.getMediRecord());
        backBtn = (RelativeLayout) findViewById(R.id.back_btn);

    }

    /**
     * 保存编辑数据消息内容至服务器
     */
    private void saveData(final MediRecordVo mv) {
        // The dialog is shown on the main thread here and dismissed from the worker thread below
        // on every result path.
        myProgressDialog = MyProgressDialog
                .createDialog(EditCasesDetailsActivity.this);
        myProgressDialog.setMessage(resources
                .getString(R.string.data_loading));
        myProgressDialog.show();
        new Thread(new Runnable() {
            public void run() {

                ClientConfig config = ServiceFactory.getServiceFactory()
                        .getClientConfig();
                // The record carries the current linkman id, so the request is tied to the
                // logged-in contact.
                String linkManId = config.getLinkmanId();
                mv.setLinkManId(linkManId);
                String sessionId = config.getSessionId();
                String sessionToken = config.getSessionToken();
                HashMap<String, String> map = new HashMap<String, String>();
                // Only non-empty fields go into the map, and the signature is computed over these
                // pairs with the session token. Fields holding "" are therefore not part of the
                // sign.
                map.put("linkManId", linkManId);
                if (!mv.getMediName().equals("")) {
                    map.put("mediName", mv.getMediName());
                }
                if (!mv.getDiagTime().equals("")) {
                    map.put("diagTime", mv.getDiagTime());
                }

                if (!mv.getTreatMent().equals("")) {
                    map.put("treatMent", mv.getTreatMent());
                }
                if (!mv.getDiagHosp().equals("")) {
                    map.put("diagHosp", mv.getDiagHosp());
                }
                if (!mv.getTreatPlan().equals("")) {
                    map.put("treatPlan", mv.getTreatPlan());
                }

                if (!mv.getMediRecord().equals("")) {
                    map.put("mediRecord", mv.getMediRecord());
                }

                if (!mv.getMediAttach().equals("")) {
                    map.put("mediAttach", mv.getMediAttach());
                }

                if (!mv.getMediHistId().equals("")) {
                    map.put("mediHistId", mv.getMediHistId());
                }
                String sign = Utils.sortString(map, sessionToken);
                Log.i("Session信息", linkManId);
                try {
                    org.json.JSONObject ss = ServiceFactory.getPublicService()
                            .mediRecordEdit(sign, sessionId, mv);
                    if (ss.has("ret_code")) {
                        String code = ss.getString("ret_code");
                        myProgressDialog.dismiss();
                        // ret_code "0" is success, "-6" means the session is no longer valid and
                        // leads to the login screen, and any other code or a missing code shows
                        // the timeout text.
                        if (code.equals("0")) {//成功
                            respCode = resources
                                    .getString(R.string.main_success);
                            Utils.exceptionHandle2(hand);

                            Intent intent = new Intent(
                                    EditCasesDetailsActivity.this,
                                    EditAnamnesisActivity.class);


                            SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
                            SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd");
                            Date date1 = null;
                            try {
                                // Reverses the conversion made on save, e.g. "20141223" back to
                                // "2014-12-23", so EditAnamnesisActivity receives the date in its
                                // dashed form; if parsing fails the value passes through as is.
                                date1 = sf.parse(mv.getDiagTime());
                            } catch (ParseException e) {

                            }
                            String date = date1 != null ? sf1.format(date1) : mv.getDiagTime();
                            mv.setDiagTime(date);

                            intent.putExtra("mediRecord", mv);
                            startActivity(intent);
                            finish();

                        } else if (code.equals("-6")) {//session
                            respCode = resources.getString(R.string.logged);
                            Utils.exceptionHandle1(hand);

                            Intent intent = new Intent(
                                    EditCasesDetailsActivity.this,
                                    LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            respCode = resources
                                    .getString(R.string.network_connection_timeout);
                            Utils.exceptionHandle2(hand);
                        }
                    } else {
                        respCode = resources
                                .getString(R.string.network_connection_timeout);
                        myProgressDialog.dismiss();
                        Utils.exceptionHandle2(hand);
                    }
                } catch (InteractionException e) {
                    respCode = resources
                            .getString(R.string.network_connection_timeout);
                    myProgressDialog.dismiss();
                    Utils.exceptionHandle2(hand);
                } catch (JSONException e) {
                    respCode = resources
                            .getString(R.string.data_conversion_anomaly);
                    myProgressDialog.dismiss();
                    Utils.exceptionHandle2(hand);
                }
            }
        }).start();
    }

    /**
     * 将上传图片保存在本地，并重新命名为"img.png"
     */
    private void SavePicInLocal(Bitmap bitmap) {

        // Writes the picked picture as PNG to <external
        // storage>/laiFuKang/image/caseDetails/img.png, the path onActivityResult then hands to
        // save() for compression.
        File sdcardDir = Environment.getExternalStorageDirectory();
        String path = sdcardDir.getPath() + "/laiFuKang/image/caseDetails/";

        Log.i("sdcard", path);
        File path1 = new File(path);
        // The directories are created before the mounted check, so the check only guards the file
        // write.
        if (!path1.exists()) {
            path1.mkdirs();
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File file = new File(path + "img.png");
            if (file.exists()) {
                file.mkdirs();
            }
            FileOutputStream fos;
            try {
                // The stream is flushed and closed only when compress reports success; the success
                // toast is shown in either case.
                fos = new FileOutputStream(file);
                boolean isSave = bitmap.compress(Bitmap.CompressFormat.PNG,
                        100, fos);
                if (isSave) {
                    fos.flush();
                    fos.close();
                }
                Toast.makeText(EditCasesDetailsActivity.this,
                        resources.getString(R.string.main_success),
                        Toast.LENGTH_LONG).show();
            } catch (FileNotFoundException e) {
                Toast.makeText(EditCasesDetailsActivity.this,
                        resources.getString(R.string.main_faile),
                        Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                Toast.makeText(EditCasesDetailsActivity.this,
                        resources.getString(R.string.main_faile),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 从相册选取相片，压缩后上传至服务器，并取得照片url地址
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            getContentResolver();
            try {
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                // Decodes at one quarter of the width and height, e.g. a 4000x3000 picture becomes
                // 1000x750, which keeps memory use down before the file is written.
                bitmapOptions.inSampleSize = 4;
                Bitmap bitmap = BitmapFactory.decodeStream(
                        getContentResolver().openInputStream(uri), null,
                        bitmapOptions);
                // Content that is not a picture decodes to null; it is not saved or uploaded.
                if (bitmap == null) {
                    Toast.makeText(this, resources.getString(R.string.main_faile), Toast.LENGTH_LONG).show();
                    return;
                }
                // Order matters: SavePicInLocal writes img.png, save() turns it into
                // small_img.png, and uploadFile() later reads srcPath.
                SavePicInLocal(bitmap);
                save(Environment.getExternalStorageDirectory() + "/laiFuKang/image/caseDetails/img.png");//图片压缩
                myProgressDialog = MyProgressDialog
                        .createDialog(EditCasesDetailsActivity.this);
                myProgressDialog.setMessage(resources
                        .getString(R.string.data_loading));
                myProgressDialog.show();


                // The limit of 10 is checked only after the picture has been saved and compressed;
                // at the limit the dialog is closed and message 1 shows the superior_limit text.
                if (imgUrl.size() >= 10) {
                    myProgressDialog.dismiss();
                    respCode = resources.getString(R.string.superior_limit);
                    Message m = new Message();
                    m.what = 1;
                    hand.sendMessage(m);
                    return;
                } else {
                    new Thread() {
                        @Override
                        public void run() {
                            // Network access runs off the main thread; uploadFile signals back
                            // through hand.
                            uploadFile();
                        }
                    }.start();
                }
            } catch (FileNotFoundException e) {
                // An unreadable URI is only logged; no dialog has been shown yet at this point, so
                // none needs closing.
                Log.e("Exception", e.getMessage(), e);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 图片压缩
     */
    private void save(String path) {
        Log.d("11rrrrrrrr1", "ddwwwwwwwwwwwwwwwdddddddddddd");

        try {
            File f = new File(path);
            // The input is first reduced by PictureUtil.getSmallBitmap, then re-encoded as JPEG so
            // its size can be tuned by quality.
            Bitmap bm = PictureUtil.getSmallBitmap(path);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            FileOutputStream fos = new FileOutputStream(
                    new File(PictureUtil.getAlbumDir(), "small_"+ f.getName()));
            // Lowers the JPEG quality in steps of 10 until the data is at most 20 KB. The first
            // pass repeats quality 100, so a 60 KB result is retried at 100, then 90, 80 and so
            // on. If even quality 0 stays above 20 KB, the next pass asks for -10, which
            // Bitmap.compress rejects with an IllegalArgumentException that lands in the catch
            // below.
            int options = 100;
            while (( baos.toByteArray().length / 1024) > 20) {
                baos.reset();
                bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options -= 10;
            }
            // Only the final, small-enough bytes reach the file; nothing is written while the loop
            // runs.
            fos.write(baos.toByteArray());
            fos.close();
            baos.close();

        } catch (Exception e) {
            // A failed compression leaves no earlier or partial file for the upload to send.
            new File(srcPath).delete();
        }
    }

    private void uploadFile() {
        Log.i("上传图片", actionUrl);
        String uploadUrl = actionUrl;
        try {

            // Builds the multipart body by hand in this order: opening boundary line, part header,
            // blank line, file bytes, CRLF, closing boundary with trailing "--". The boundary here
            // must match the one in the Content-Type header.
            String end = "\r\n";
            String twoHyphens = "--";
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

            // The filename is the part of srcPath after the last "/", here small_img.png.
            String ss = "Content-Disposition: form-data; name=\"file\"; filename=\""
                    + srcPath.substring(srcPath.lastIndexOf("/") + 1) + "\""
                    + end;
            dos.writeBytes(ss);

            dos.writeBytes(end);

            FileInputStream fis = new FileInputStream(srcPath);

            // Copies the file in 8 KB chunks so the whole image is never held in one array.
            byte[] buffer = new byte[8192];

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

            // Only the first response line is read; the server's reply is expected to be one JSON
            // object carrying fileUrl.
            String result = br.readLine();
            org.json.JSONObject ss1 = new org.json.JSONObject(result);
            respCode = resources.getString(R.string.upload_success);
            Log.i("-------------", ss1.toString());
            String urls = ss1.getString("fileUrl");// 取出图片存储路径

            ImageVo iv = new ImageVo();
            iv.setAttachName("");
            iv.setAttachPath(urls);
            myProgressDialog.dismiss();
            // The new attachment has an empty name and the returned URL as its path; message 2
            // then refreshes the grid and the limit state on the main thread.
            imgUrl.add(iv);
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
     * 后台获取病例中图片URL地址
     */
    private void update() {
        UpdateTextTask updateTextTask = new UpdateTextTask(EditCasesDetailsActivity.this);
        updateTextTask.execute();
    }

    /**
     * Loads the record's attachment list from the server and rebinds the grid to it; the result is
     * delivered through imgUrl, and the Integer result is always null.
     */
    class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {
        private Context context;

        UpdateTextTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            myProgressDialog = MyProgressDialog
                    .createDialog(EditCasesDetailsActivity.this);
            myProgressDialog.setMessage(resources
                    .getString(R.string.data_loading));
            myProgressDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... arg0) {

            ClientConfig config = ServiceFactory.getServiceFactory()
                    .getClientConfig();
            String linkManId = config.getLinkmanId();
            String sessionId = config.getSessionId();
            String sessionToken = config.getSessionToken();
            HashMap<String, String> map = new HashMap<String, String>();
            // Only mediHistId is signed and sent here, unlike the save request.
            map.put("mediHistId", mrv.getMediHistId());
            String sign = Utils.sortString(map, sessionToken);
            Log.i("Session信息", linkManId);
            // Replaced before the request, so on any error the grid ends up empty rather than
            // showing earlier entries.
            imgUrl = new ArrayList<ImageVo>();
            try {
                org.json.JSONObject ss = ServiceFactory.getPublicService()
                        .getMediRecordAttach(sign, sessionId,
                                mrv.getMediHistId());
                if (ss.has("ret_code")) {
                    String code = ss.getString("ret_code");
                    if (code.equals("0")) {//成功
                        if (ss.has("mediAttach")) {
                            JSONArray json = ss.getJSONArray("mediAttach");
                            Log.i("casedetail......", json.toString());
                            for (int j = 0; j < json.length(); j++) {
                                org.json.JSONObject jo3 = (org.json.JSONObject) json
                                        .opt(j);
                                ImageVo iv = new ImageVo();
                                // Missing attachName or attachPath keys become "", so each entry
                                // always has non-null fields.
                                if (jo3.has("attachName")) {
                                    iv.setAttachName(jo3
                                            .getString("attachName"));
                                } else {
                                    iv.setAttachName("");
                                }
                                if (jo3.has("attachPath")) {
                                    iv.setAttachPath(jo3
                                            .getString("attachPath"));
                                } else {
                                    iv.setAttachPath("");
                                }
                                imgUrl.add(iv);
                            }
                        }
                    } else if (code.equals("-6")) {//session
                        respCode = resources.getString(R.string.logged);
                        Utils.exceptionHandle1(hand);

                        Intent intent = new Intent(
                                EditCasesDetailsActivity.this,
                                LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {

                        respCode = resources
                                .getString(R.string.network_connection_timeout);
                        Utils.exceptionHandle1(hand);
                    }
                } else {

                    respCode = resources
                            .getString(R.string.network_connection_timeout);
                    Utils.exceptionHandle1(hand);
                }
            } catch (InteractionException e) {

                respCode = resources
                        .getString(R.string.network_connection_timeout);
                Utils.exceptionHandle2(hand);
            } catch (JSONException e) {

                respCode = resources
                        .getString(R.string.data_conversion_anomaly);
                Utils.exceptionHandle2(hand);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Integer integer) {
            for (int i = 0; i < imgUrl.size(); i++) {
                Log.i("路径........", imgUrl.get(i).getAttachPath());
            }
            // A new adapter is bound because imgUrl now refers to the list created in
            // doInBackground.
            adapter = new ImageGridViewAdapter(
                    EditCasesDetailsActivity.this, gridview, imgUrl);
            gridview.setAdapter(adapter);
            myProgressDialog.dismiss();
            // Only disables the button at 10 or more entries; below that the button keeps the
            // state set up in onCreate.
            if (imgUrl.size() >= 10) {
                addImg.setClickable(false);
                addImg.setEnabled(false);
                addImg.setFocusable(false);
                addImg.setBackgroundColor(getResources()
                        .getColor(R.color.ab5b5b5));
            }
        }
    }

    /**
     * Downloads the picture at params[0] into memory and saves it to /sdcard/welcome.png; the
     * decoded picture is also stored in the activity's bitmap field.
     */
    private class MyAsyncTask extends AsyncTask<String, Integer, Bitmap> {
        // 方法1：onPreExecute（）
        // 作用：执行 线程任务前的操作
        @Override
        protected void onPreExecute() {
        }

        // 方法2：doInBackground（）
        // 作用：接收输入参数、执行任务中的耗时操作、返回 线程任务执行的结果
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            URL url = null;
            try {
                url = new URL(params[0]);
                HttpURLConnection con = (HttpURLConnection) url
                        .openConnection();  // 获取连接
                con.setDoInput(true);
                con.connect();  // 建立连接
                InputStream is = con.getInputStream(); // 获取输入流
                // getContentLength is -1 when the server sends no length, so maxSize may not be a
                // real total.
                int maxSize = con.getContentLength();  // 获取字节大小
                int len = 0;
                int nowSize = 0;
                byte[] buffer = new byte[1024];
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len); // 写入数据
                    bos.flush();
                    nowSize = nowSize + len; // 对总已获取的字节大小进行记录
                    // 调用publishProgress（）：更新进度 = 调用onProgressUpdate（）
                    publishProgress(maxSize, nowSize);
                }
                is.close();
                con.disconnect();
                // 最终将获取的数据解析成图片bitmap
                byte[] bytes = bos.toByteArray();
                // decodeByteArray returns null for data that is not a picture, and onPostExecute
                // then skips saving.
                EditCasesDetailsActivity.this.bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (MalformedURLException e) {
                // Bad URLs and read errors return null, so nothing is written.
                return bitmap;
            } catch (IOException e) {
                return bitmap;
            }
            bitmap = EditCasesDetailsActivity.this.bitmap;
            return bitmap;
        }

        // 方法3：onProgressUpdate（）
        // 作用：接收下载进度，此处不做处理
        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        // 方法4：onPostExecute（）
        // 作用：接收线程任务执行结果，将下载的图片保存至SD卡
        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                saveImageToSDCard(SDCARD + fileName, result);
            }
        }
    }

    /**
     * Writes the picture as PNG to filePath; the quality value 100 is ignored for lossless PNG,
     * and write errors are dropped without any message.
     */
    public void saveImageToSDCard(String filePath, Bitmap bitmap) {
        File file = new File(filePath);
        if (file.exists()) {
            file.mkdir();
        }
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            boolean isSave = bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                    fos);
            if (isSave) {
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }


}
