package com.branoro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.AppTestCase;
import com.branoro.R;
import com.branoro.client.entity.SessionInfo;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.util.MD5;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

public class MedicalHistoryTest extends AppTestCase {

	private static int user = 61;

	/** A new account, signed in as LoginActivity does. */
	@Before
	public void signIn() throws Exception {
		initClient();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String mobile = "139000000" + user++;
		register(mobile, "pat", "pass123");
		JSONObject o = ServiceFactory.getPublicService().login(mobile, MD5.MD5Encode("pass123"));
		SessionInfo si = new SessionInfo();
		si.setLinkmanId(o.getString("linkManId"));
		si.setSessionId(o.getString("sessionId"));
		si.setSessionToken(o.getString("sessionToken"));
		si.setUserId(o.getString("userId"));
		ServiceFactory.getServiceFactory().getClientConfig().saveAutologinUserIdPassword(RuntimeEnvironment.getApplication(), true, mobile, "pass123", si);
	}

	private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
		Intent intent = waitForStart(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Taps "add picture" and answers the gallery with an 80x40 PNG file. */
	private static void pickPicture(Activity a) throws Exception {
		click(a, R.id.add_img);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Bitmap b = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		File f = new File(a.getCacheDir(), "pick.png");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	/** The list's child rows as the user sees them: name|date|hospital|treatment|plan per record. */
	private static String rows(AnamnesisActivity list) {
		ExpandableListView elv = (ExpandableListView) list.findViewById(R.id.main_elist);
		StringBuilder s = new StringBuilder();
		for (int g = 0; g < elv.getExpandableListAdapter().getGroupCount(); g++) {
			View row = elv.getExpandableListAdapter().getChildView(g, 0, true, null, elv);
			for (int id : new int[] { R.id.t_mediName, R.id.t_diagTime, R.id.t_diagHosp, R.id.t_treatment, R.id.t_treatPlan }) {
				s.append(((TextView) row.findViewById(id)).getText()).append('|');
			}
			s.append('\n');
		}
		return s.toString();
	}

	private static int pictures(Activity a) {
		return ((GridView) a.findViewById(R.id.gridview)).getAdapter().getCount();
	}

	@Test
	public void addARecordWithAPictureThenListAndViewIt() throws Exception {
		AnamnesisActivity list = Robolectric.buildActivity(AnamnesisActivity.class, new Intent()).setup().get();
		click(list, R.id.add_anamnesis);
		AddAnamnesisActivity add = next(list, AddAnamnesisActivity.class);
		type(add, R.id.a_mediName, "2型糖尿病");
		type(add, R.id.a_diagTime, "2024-01-05");
		type(add, R.id.a_diagHosp, "市人民医院");
		type(add, R.id.a_treatMent, "胰岛素");
		type(add, R.id.a_treatPlan, "控制饮食");
		click(add, R.id.save_anamnesis);
		waitForToast(R.string.case_not_null);

		click(add, R.id.set_case_details);
		final AddCasesDetailsActivity cases = next(add, AddCasesDetailsActivity.class);
		pickPicture(cases);
		waitForToast(R.string.upload_success);
		waitUntil(() -> pictures(cases) == 1);
		type(cases, R.id.t_case_details, "空腹血糖偏高");
		click(cases, R.id.add_case_details);
		add = next(cases, AddAnamnesisActivity.class);
		click(add, R.id.save_anamnesis);
		waitForToast(R.string.main_success);

		final AnamnesisActivity shown = next(add, AnamnesisActivity.class);
		waitUntil(() -> rows(shown).equals("2型糖尿病|2024-01-05|市人民医院|胰岛素|控制饮食|\n"));
		ExpandableListView elv = (ExpandableListView) shown.findViewById(R.id.main_elist);
		elv.getExpandableListAdapter().getChildView(0, 0, true, null, elv).findViewById(R.id.search_details).performClick();
		final CasesDetailsActivity details = next(shown, CasesDetailsActivity.class);
		assertEquals("空腹血糖偏高", ((TextView) details.findViewById(R.id.s_mediRecode)).getText().toString());
		waitUntil(() -> {
			ImageView photo = (ImageView) details.findViewById(R.id.photo);
			System.out.println("photo " + photo + " " + (photo == null ? null : photo.getDrawable()));
			return photo != null && photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 20;
		});
	}
}
