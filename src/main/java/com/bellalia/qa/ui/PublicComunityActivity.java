/*
 * Declares an empty subclass whose behaviour all comes from BaseMaterialDetailActivity.
 */
package com.bellalia.qa.ui;

public class PublicComunityActivity extends BaseMaterialDetailActivity {
}
