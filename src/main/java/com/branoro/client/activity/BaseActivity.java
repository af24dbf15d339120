package com.branoro.client.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: a support FragmentActivity, so that screens can host fragments.
 */
public class BaseActivity extends FragmentActivity {
}
