/*
 * Adds nothing to BaseLoadingActivity; it only declares a subclass of it in this package.
 */
package com.beldevo.activity;

import com.zalvoto.f_tvt_base.base.BaseLoadingActivity;

public class BaseActivity extends BaseLoadingActivity {
}
