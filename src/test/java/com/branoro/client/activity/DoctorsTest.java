/*
 * Drives the doctor-advice and expert-list screens in Robolectric after signing in through the
 * shared AppTestCase login helper, mostly reaching each screen from a home entry. The helpers
 * unwrap the list's HeaderViewListAdapter, so row counts leave out the header and footer, then
 * bind rows by position to read their text views. The advice tests check order, picture slots,
 * paging by ten through the load-more footer, and how cached rows behave on a second start. The
 * expert tests check row contents, photo loading, and that a chat opens once the IM password was
 * kept at login.
 */
package com.branoro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.ui.ChattingStandInActivity;
import com.branoro.AppTestCase;
import com.branoro.R;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DoctorsTest extends AppTestCase {

	/** Registers and logs in as the login screen does; withIM false leaves the IM password out. */
	private static void loginAs(String mobile, boolean withIM) throws Exception {
		// The password is built from the mobile, so each test number has its own account:
		// 13800000071 signs in with u13800000071.
		ClientConfig config = login(mobile, "u" + mobile);
		if (!withIM) {
			// Blanking the stored IM password after login makes the no-IM case; tapping an expert
			// then shows the IM-login failure instead of a chat.
			config.setOpenIMPwd("");
		}
	}


	/** Opens a home entry and the screen it starts. */
	private static <T extends Activity> T fromHome(int entry, Class<T> screen) throws Exception {
		MainActivity main = open(MainActivity.class, new Intent());
		main.findViewById(entry).performClick();
		// waitForStart blocks until the home screen asks to start a screen, and the class check
		// fails early if the entry leads elsewhere, before the screen is built from that same
		// intent.
		Intent next = waitForStart(main);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return open(screen, next);
	}

	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Gives null while the list has no adapter yet, so waitForRows can poll before loading
		// ends; otherwise it strips the header/footer wrapper, which the cast expects once an
		// adapter is set.
		return a == null ? null : ((HeaderViewListAdapter) a).getWrappedAdapter();
	}

	private static View row(ListView list, int i) {
		// A null convertView makes the adapter inflate a fresh row, so each call reads one
		// position's bound data with nothing reused.
		return rows(list).getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void waitForRows(final ListView list, final int n) throws Exception {
		// The null check comes first because the adapter only appears after the first load; the
		// compared count excludes header and footer.
		waitUntil(() -> rows(list) != null && rows(list).getCount() == n);
	}

	/** Taps the list's load-more footer and lets its 2 s delay pass. */
	private static void loadMore(ListView list) {
		ListAdapter a = list.getAdapter();
		// The footer is the wrapper's last item, so its position is the full wrapped count minus
		// one, not the inner adapter's count.
		a.getView(a.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_hint_textview).performClick();
		// Moves the paused main looper past the footer's delay so the page request actually
		// starts.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	@Test
	public void doctorsAdviceNewestFirstAndItsPictures() throws Exception {
		loginAs("13800000071", true);
		TheDoctorAdvisedActivity advice = fromHome(R.id.the_doctor_advised, TheDoctorAdvisedActivity.class);
		ListView list = (ListView) advice.findViewById(R.id.the_doctor_listview);
		waitForRows(list, 10);
		View newest = row(list, 0);
		assertEquals("保证每晚七小时睡眠，熬夜会使次日空腹血糖升高。", text(newest, R.id.suggest));
		assertEquals("2025-02-25 14:10", text(newest, R.id.suggest_date));
		// The newest advice has no pictures, so its picture strip stays gone.
		assertEquals(View.GONE, newest.findViewById(R.id.history_bottom).getVisibility());

		// bound into the row of an advice with three pictures: its third slot is hidden
		View twoPictures = rows(list).getView(1, row(list, 6), list);
		assertEquals(View.VISIBLE, twoPictures.findViewById(R.id.history_bottom).getVisibility());
		assertEquals(View.VISIBLE, twoPictures.findViewById(R.id.pic_2).getVisibility());
		assertEquals(View.GONE, twoPictures.findViewById(R.id.pic_3).getVisibility());
		twoPictures.findViewById(R.id.pic_1).performClick();
		// Tapping a thumbnail opens a dialog with the picture.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void adviceIsCachedForTheNextStartAndPagedByTen() throws Exception {
		loginAs("13800000072", true);
		ListView list = (ListView) open(TheDoctorAdvisedActivity.class, new Intent()).findViewById(R.id.the_doctor_listview);
		waitForRows(list, 10);
		// a page of 10 offers more; the rows shown stay as they are until the next page replaces them
		ListAdapter firstPage = rows(list);
		loadMore(list);
		waitForRows(list, 12);
		assertEquals(10, firstPage.getCount());
		assertEquals("空腹血糖偏高，晚餐主食减少三分之一，睡前不要加餐。", text(row(list, 11), R.id.suggest));
		// The second page held only 2 rows, fewer than ten, so another load finds nothing and
		// toasts no_more.
		loadMore(list);
		waitForToast(R.string.no_more);

		List<Runnable> held = new ArrayList<Runnable>();
		// Holding the background task's runnable instead of running it lets the test look at the
		// screen before the fetch; it must already show the cached first page.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		list = (ListView) open(TheDoctorAdvisedActivity.class, new Intent()).findViewById(R.id.the_doctor_listview);
		ListAdapter cached = rows(list);
		assertEquals(10, cached.getCount());
		assertEquals("保证每晚七小时睡眠，熬夜会使次日空腹血糖升高。", text(row(list, 0), R.id.suggest));
		// the fetch runs in the background while the cached rows stay on screen
		Thread fetch = new Thread(held.get(0));
		fetch.start();
		while (fetch.isAlive()) {
			assertEquals(10, cached.getCount());
		}
		// An effectively final copy is needed for the lambda because list was reassigned.
		final ListView shown = list;
		waitUntil(() -> rows(shown) != cached);
	}

	@Test
	public void myExpertsWithTheirPhotos() throws Exception {
		loginAs("13800000073", true);
		ExpertListActivity experts = fromHome(R.id.im_doctor_list, ExpertListActivity.class);
		ListView list = (ListView) experts.findViewById(R.id.list_doctor_listview);
		waitForRows(list, 2);
		// the list is not paged: no load-more footer
		assertEquals(View.GONE, experts.findViewById(R.id.xlistview_footer_hint_textview).getVisibility());
		View wang = row(list, 0);
		assertEquals("王建华", text(wang, R.id.expert_user_name));
		assertEquals("(教授)", text(wang, R.id.expert_user_Level));
		assertEquals("市第一人民医院内分泌科", text(wang, R.id.expert_user_hospital));
		// The second expert shows a different level, so each row binds its own data.
		assertEquals("(主任医师)", text(row(list, 1), R.id.expert_user_Level));
		final ImageView photo = (ImageView) wang.findViewById(R.id.expert_default_img);
		// Picasso hands on its results in batches 200 ms apart on the test's clock, so the clock is
		// moved on while waiting.
		waitUntil(() -> {
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			// The drawable is compared by simple class name; until the photo arrives the view
			// holds a drawable of another class.
			return photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
		});
	}

	@Test
	public void anExpertChatsOnlyAfterTheIMLogin() throws Exception {
		loginAs("13800000074", false);
		ExpertListActivity experts = fromHome(R.id.im_doctor_list, ExpertListActivity.class);
		ListView list = (ListView) experts.findViewById(R.id.list_doctor_listview);
		waitForRows(list, 2);
		// With the IM password blank, tapping the first expert's info area gives the failure toast
		// rather than a started chat.
		row(list, 0).findViewById(R.id.expert_personal_information).performClick();
		waitUntil(() -> "即使通讯登陆失败，请重新登录！".equals(ShadowToast.getTextOfLatestToast()));

		loginAs("13800000075", true);
		experts = fromHome(R.id.im_doctor_list, ExpertListActivity.class);
		// The home screen keeps the signed-in IM account in a static field; this checks it was
		// refreshed to the second account before chatting.
		assertEquals(ServiceFactory.getServiceFactory().getClientConfig().getOpenIMAccount(), MainActivity.openIMAccount);
		list = (ListView) experts.findViewById(R.id.list_doctor_listview);
		waitForRows(list, 2);
		row(list, 1).findViewById(R.id.expert_personal_information).performClick();
		// The chat intent carries the second expert's IM id and is checked by resolving it through
		// the package manager rather than by an explicit component.
		Intent chat = waitForStart(experts);
		assertEquals("doctor_li", chat.getStringExtra(ChattingStandInActivity.EXTRA_USER_ID));
		assertEquals(ChattingStandInActivity.class.getName(),
				experts.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
	}
}
