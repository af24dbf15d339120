/*
 * Exercises the medical-history screens end to end in Robolectric: listing records, adding one
 * with case text and a picture, editing, deleting, sharing, and the forms' rules and failure
 * messages. Each test starts signed in to a new account made by signIn, so records never carry
 * over between tests. Screens are chained by waiting for each activity's started intent and
 * building the next activity from it, so the extras one screen sends are exactly what the next
 * receives. seed writes records through the public service and reads the list back to learn the id
 * the server gave.
 */
package com.branoro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import com.branoro.client.entity.MediRecordVo;
import com.branoro.client.entity.SessionInfo;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class MedicalHistoryTest extends AppTestCase {

	/**
	 * Static and bumped for every test, so each gets a new mobile: 61 gives 13900000061, the next
	 * 13900000062, and so on.
	 */
	private static int user = 61;

	/** A new account, signed in as LoginActivity does. */
	@Before
	public void signIn() throws Exception {
		// External storage is reported mounted before any screen of the test is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String mobile = "139000000" + user++;
		login(mobile, "pat" + mobile);
	}

	private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
		Intent intent = waitForStart(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup runs the activity through create, start, resume and visible, so its views are laid
		// out and its first loads have begun.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Taps "add picture" and answers the gallery with an 80x40 PNG file. */
	private static void pickPicture(Activity a) throws Exception {
		// A real PNG is written so the picked file decodes; the add test later expects a bitmap 20
		// wide on the details screen.
		Bitmap b = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		File f = new File(a.getCacheDir(), "pick.png");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		pick(a, f);
	}

	/** Taps "add picture" and answers the gallery with the given file. */
	private static void pick(Activity a, File f) {
		click(a, R.id.add_img);
		Intent pick = shadowOf(a).getNextStartedActivity();
		// The add-picture button must ask for content with ACTION_GET_CONTENT; the reply is
		// delivered as that request's result, carrying a file Uri.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	/** The list's child rows as the user sees them: name|date|hospital|treatment|plan per record. */
	private static String rows(AnamnesisActivity list) {
		StringBuilder s = new StringBuilder();
		// One group per record, whose first child row holds the record's fields, so the string has
		// one line per record.
		for (int g = 0; g < ((ExpandableListView) list.findViewById(R.id.main_elist)).getExpandableListAdapter().getGroupCount(); g++) {
			for (int id : new int[] { R.id.t_mediName, R.id.t_diagTime, R.id.t_diagHosp, R.id.t_treatment, R.id.t_treatPlan }) {
				s.append(((TextView) row(list, g).findViewById(id)).getText()).append('|');
			}
			s.append('\n');
		}
		return s.toString();
	}

	private static ClientConfig config() {
		return ServiceFactory.getServiceFactory().getClientConfig();
	}

	/** Saves a record through the app's service as AddAnamnesisActivity does; answers it as the list gives it. */
	private static MediRecordVo seed(String name) throws Exception {
		// Fields are set as the add screen sends them, with the date as yyyyMMdd digits and an
		// empty attachment string.
		MediRecordVo mv = new MediRecordVo();
		mv.setLinkManId(config().getLinkmanId());
		mv.setMediName(name);
		mv.setDiagTime("20240105");
		mv.setDiagHosp("市人民医院");
		mv.setTreatMent("胰岛素");
		mv.setTreatPlan("控制饮食");
		mv.setMediRecord("病历" + name);
		mv.setMediAttach("");
		ServiceFactory.getPublicService().mediRecordEdit("", config().getSessionId(), mv);
		// The edit call's result is not read; the id is found by listing the contact's records and
		// matching the name, so two seeds with one name keep the last match.
		JSONObject list = ServiceFactory.getPublicService().getMediRecordList("", config().getSessionId(), config().getLinkmanId());
		for (int i = 0; i < list.getJSONArray("mediRecordList").length(); i++) {
			JSONObject o = list.getJSONArray("mediRecordList").getJSONObject(i);
			if (o.getString("mediName").equals(name)) {
				mv.setMediHistId(o.getString("mediHistId"));
			}
		}
		// The date and attachment are then set as the list hands a record on, for example 20240105
		// becomes 2024-01-05, so screens opened with this object see what a tap would give them.
		mv.setDiagTime("2024-01-05");
		mv.setMediAttach(null);
		return mv;
	}

	private static AnamnesisActivity openList(final int records) throws Exception {
		final AnamnesisActivity list = Robolectric.buildActivity(AnamnesisActivity.class, new Intent()).setup().get();
		// Waits both for the row count and for the loading dialog to close, so later taps do not
		// land while a load is still running.
		waitUntil(() -> rows(list).split("\n").length == records && !ShadowDialog.getLatestDialog().isShowing());
		return list;
	}

	private static View row(AnamnesisActivity list, int group) {
		ExpandableListView elv = (ExpandableListView) list.findViewById(R.id.main_elist);
		// A fresh child view is built each call, so it always reflects the adapter's current data.
		return elv.getExpandableListAdapter().getChildView(group, 0, true, null, elv);
	}

	/** Waits for the screen's loading dialog to close. */
	private static void loaded() throws Exception {
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static int pictures(Activity a) {
		// The grid adapter's count is the number of pictures attached on the screen.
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
		// Saving before any case details are added is refused with case_not_null.
		click(add, R.id.save_anamnesis);
		waitForToast(R.string.case_not_null);

		click(add, R.id.set_case_details);
		final AddCasesDetailsActivity cases = next(add, AddCasesDetailsActivity.class);
		pickPicture(cases);
		// The pick starts an upload; the grid only shows its single picture after the success
		// toast.
		waitForToast(R.string.upload_success);
		waitUntil(() -> pictures(cases) == 1);
		type(cases, R.id.t_case_details, "空腹血糖偏高");
		// Adding the case text returns to a new add form that carries the case and its picture, so
		// the second save succeeds.
		click(cases, R.id.add_case_details);
		add = next(cases, AddAnamnesisActivity.class);
		click(add, R.id.save_anamnesis);
		waitForToast(R.string.main_success);

		final AnamnesisActivity shown = next(add, AnamnesisActivity.class);
		// The date typed as 2024-01-05 comes back in the same form in the list row.
		waitUntil(() -> rows(shown).equals("2型糖尿病|2024-01-05|市人民医院|胰岛素|控制饮食|\n"));
		row(shown, 0).findViewById(R.id.search_details).performClick();
		final CasesDetailsActivity details = next(shown, CasesDetailsActivity.class);
		assertEquals("空腹血糖偏高", ((TextView) details.findViewById(R.id.s_mediRecode)).getText().toString());
		waitUntil(() -> {
			// The photo view may be absent until the details screen has loaded the attachments, so
			// the poll checks for null before the drawable type and width.
			ImageView photo = (ImageView) details.findViewById(R.id.photo);
			return photo != null && photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 20;
		});
	}

	@Test
	public void editARecordWithItsCaseDetailsAndPictures() throws Exception {
		seed("2型糖尿病");
		AnamnesisActivity list = openList(1);
		row(list, 0).findViewById(R.id.edit_anamnesis).performClick();
		EditAnamnesisActivity edit = next(list, EditAnamnesisActivity.class);
		// Waits for the record to load into the form before the hospital is changed.
		loaded();
		// what the form holds goes with the record to the case screen, and the form closes
		type(edit, R.id.e_diagHosp, "省医院");
		click(edit, R.id.set_mediRecord);
		EditCasesDetailsActivity back = next(edit, EditCasesDetailsActivity.class);
		// The form finishes when the case screen starts, so each return is a new form built from
		// the extras passed back.
		assertTrue(edit.isFinishing());
		// the title-bar back and the back key both return to the form as typed
		click(back, R.id.back_btn);
		edit = next(back, EditAnamnesisActivity.class);
		click(edit, R.id.set_mediRecord);
		back = next(edit, EditCasesDetailsActivity.class);
		pressBack(back);
		edit = next(back, EditAnamnesisActivity.class);
		assertTrue(back.isFinishing());
		// The typed hospital survives both ways back, the title-bar button and the back key.
		assertEquals("省医院", ((TextView) edit.findViewById(R.id.e_diagHosp)).getText().toString());
		loaded();
		click(edit, R.id.set_mediRecord);
		final EditCasesDetailsActivity cases = next(edit, EditCasesDetailsActivity.class);
		loaded();
		pickPicture(cases);
		waitUntil(() -> pictures(cases) == 1);
		type(cases, R.id.s_mediRecode, "复查正常");
		// Adding the case text returns to a new edit form carrying the picture and text.
		click(cases, R.id.tianjia);
		edit = next(cases, EditAnamnesisActivity.class);
		loaded();
		click(edit, R.id.save_anamnesise);
		final AnamnesisActivity shown = next(edit, AnamnesisActivity.class);
		// Only the hospital changed; the other fields keep the seeded values.
		waitUntil(() -> rows(shown).equals("2型糖尿病|2024-01-05|省医院|胰岛素|控制饮食|\n"));
		// The id is read from the adapter's child object and the server is queried directly,
		// showing that the one picked picture was stored as an attachment.
		String id = ((MediRecordVo) ((ExpandableListView) shown.findViewById(R.id.main_elist)).getExpandableListAdapter().getChild(0, 0)).getMediHistId();
		JSONObject attach = ServiceFactory.getPublicService().getMediRecordAttach("", config().getSessionId(), id);
		assertEquals(1, attach.getJSONArray("mediAttach").length());
		row(shown, 0).findViewById(R.id.search_details).performClick();
		assertEquals("复查正常", ((TextView) next(shown, CasesDetailsActivity.class).findViewById(R.id.s_mediRecode)).getText().toString());
	}

	@Test
	public void deleteARecordAndShareTheList() throws Exception {
		seed("高血压");
		seed("2型糖尿病");
		AnamnesisActivity list = openList(2);
		click(list, R.id.check_data_share_buttona);
		// The share button starts a chooser; the wrapped share intent is read from its
		// EXTRA_INTENT.
		Intent share = waitForStart(list).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", share.getType());
		// The shared stream is a PNG file that must be non-empty, so an image was actually
		// written.
		assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

		// Group 0 is the first record seeded, as only the other one remains afterwards both on
		// screen and on the server.
		row(list, 0).findViewById(R.id.delete_anamnesis).performClick();
		waitForToast(R.string.delete_success);
		assertEquals("2型糖尿病|2024-01-05|市人民医院|胰岛素|控制饮食|\n", rows(list));
		JSONObject left = ServiceFactory.getPublicService().getMediRecordList("", config().getSessionId(), config().getLinkmanId());
		assertEquals(1, left.getJSONArray("mediRecordList").length());
	}

	@Test
	public void formRulesAndFailedSteps() throws Exception {
		// a new record needs a disease name; the title-bar back from the case screen keeps the form and can go there again
		MediRecordVo fresh = new MediRecordVo();
		fresh.setMediRecord("");
		fresh.setMediAttach("");
		// The add form is built straight from extras holding an empty case text and attachment
		// plus a size of 1, without going through the list screen.
		AddAnamnesisActivity add = Robolectric.buildActivity(AddAnamnesisActivity.class,
				new Intent().putExtra("mediRecordVo", fresh).putExtra("size", "1")).setup().get();
		click(add, R.id.save_anamnesis);
		waitForToast(R.string.disease_name_not_null);
		type(add, R.id.a_mediName, "痛风");
		click(add, R.id.set_case_details);
		AddCasesDetailsActivity cases = next(add, AddCasesDetailsActivity.class);
		click(cases, R.id.back_btn);
		add = next(cases, AddAnamnesisActivity.class);
		assertEquals("痛风", ((TextView) add.findViewById(R.id.a_mediName)).getText().toString());
		// with the server out of reach an upload says so and closes its dialog
		String port = config().getPort();
		// The saved port is set to :1 only while the case screen is created and restored right
		// after; the test expects the screen to keep the unreachable address it had at creation.
		config().saveIpPort(RuntimeEnvironment.getApplication(), config().getIp(), ":1");
		click(add, R.id.set_case_details);
		cases = next(add, AddCasesDetailsActivity.class);
		config().saveIpPort(RuntimeEnvironment.getApplication(), config().getIp(), port);
		pickPicture(cases);
		waitForToast(R.string.network_connection_timeout);
		// After the timeout toast, the upload's dialog must also close.
		loaded();

		// the edit screen's date picker opens on the record's date
		MediRecordVo mv = seed("2型糖尿病");
		EditAnamnesisActivity edit = Robolectric.buildActivity(EditAnamnesisActivity.class, new Intent().putExtra("mediRecord", mv)).setup().get();
		loaded();
		click(edit, R.id.e_diagTime);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so the fifth of January 2024 reads 2024-0-5.
		assertEquals("2024-0-5", picker.getDatePicker().getYear() + "-" + picker.getDatePicker().getMonth() + "-" + picker.getDatePicker().getDayOfMonth());

		// a failed case save can be tapped again
		config().saveIpPort(RuntimeEnvironment.getApplication(), config().getIp(), ":1");
		EditCasesDetailsActivity editCases = Robolectric.buildActivity(EditCasesDetailsActivity.class, new Intent().putExtra("mediRecord", mv)).setup().get();
		config().saveIpPort(RuntimeEnvironment.getApplication(), config().getIp(), port);
		loaded();
		// content that is no picture (null from the decoder, as on a device) is refused, and a failed upload says so here too
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File note = new File(editCases.getCacheDir(), "note.txt");
		FileOutputStream out = new FileOutputStream(note);
		out.write("no picture".getBytes());
		out.close();
		pick(editCases, note);
		waitForToast(R.string.main_faile);
		pickPicture(editCases);
		waitForToast(R.string.network_connection_timeout);
		loaded();
		// With the record deleted and the address unreachable, each of two taps on save must still
		// toast a timeout, so a failed save leaves the button usable; resetting toasts keeps the
		// first toast from satisfying the second wait.
		ServiceFactory.getPublicService().mediRecordDelete("", config().getSessionId(), mv.getMediHistId());
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			click(editCases, R.id.tianjia);
			waitForToast(R.string.network_connection_timeout);
		}
		// and back from it still gives the form its date as shown
		pressBack(editCases);
		// The form gets back the dashed date it showed, not the yyyyMMdd digits.
		assertEquals("2024-01-05", ((TextView) next(editCases, EditAnamnesisActivity.class).findViewById(R.id.e_diagTime)).getText().toString());

		// an ended session sends the list to sign-in
		SessionInfo gone = new SessionInfo();
		gone.setSessionId("gone");
		// A session id the server does not know is saved as the autologin session, so the list's
		// load fails as signed out: first the logged toast, then the sign-in screen starts.
		config().saveAutologinUserIdPassword(RuntimeEnvironment.getApplication(), true, "x", "x", gone);
		AnamnesisActivity list = Robolectric.buildActivity(AnamnesisActivity.class, new Intent()).setup().get();
		waitForToast(R.string.logged);
		next(list, LoginActivity.class);
	}
}
