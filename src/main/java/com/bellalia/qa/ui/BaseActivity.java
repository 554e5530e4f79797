package com.bellalia.qa.ui;

import com.bellalia.common.BellaLiaBaseActivity;

/**
 * Base of the document-centre screens, which draw their own title bars.
 */
public class BaseActivity extends BellaLiaBaseActivity {
}
