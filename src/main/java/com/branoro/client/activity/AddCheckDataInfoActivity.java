/*
 * Hosts four form fragments in one container and switches between them with four tab views.
 * onCreate adds the fragments under the tags "0" to "3", matching their position, then wires each
 * tab to select with its index. select looks each fragment up by that tag, shows one, hides the
 * others and marks only the matching tab as selected.
 */
package com.branoro.client.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.branoro.R;
import com.branoro.glob.util.ExitApplication;

/**
 * 添加记录：检测数据、用药、饮食、运动四个页签（DetectFormFragment..SportFormFragment），extra "tag" 是先显示的页签（"0" 为第一个）。
 * 四个 fragment 一次加好，切换时只显示选中的那个，已填的内容不丢。
 */
public class AddCheckDataInfoActivity extends BaseActivity {

	private final int[] tabs = { R.id.add_tab0, R.id.add_tab1, R.id.add_tab2, R.id.add_tab3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.add_check_data_info);
		// After recreation, the fragment manager restores the tagged fragments itself, so they are
		// added only on a first start.
		if (savedInstanceState == null) {
			Fragment[] fragments = { new DetectFormFragment(), new DrugFormFragment(), new DietFormFragment(), new SportFormFragment() };
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < fragments.length; i++) {
				ft.add(R.id.add_content, fragments[i], String.valueOf(i));
			}
			ft.commit();
			// Commit is asynchronous, so this makes the fragments findable by tag before select
			// runs below.
			getSupportFragmentManager().executePendingTransactions();
		}
		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
				}
			});
		}
		String tag = getIntent().getStringExtra("tag");
		// For example, tag "2" shows the third fragment, the diet form.
		select(tag == null ? 0 : Integer.parseInt(tag));
	}

	/**
	 * 显示第 index 个页签的 fragment，隐藏其他的
	 */
	private void select(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			// The tag is the tab index, so tabs and the fragment array must keep the same length
			// and order.
			Fragment f = fm.findFragmentByTag(String.valueOf(i));
			if (i == index) {
				ft.show(f);
			} else {
				ft.hide(f);
			}
			findViewById(tabs[i]).setSelected(i == index);
		}
		ft.commit();
	}
}
