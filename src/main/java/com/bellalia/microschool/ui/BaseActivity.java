package com.bellalia.microschool.ui;

import com.bellalia.common.BellaLiaBaseActivity;

/** Base of the micro-school screens: the app's common activity (progress dialog, status bar). */
public class BaseActivity extends BellaLiaBaseActivity {
}
