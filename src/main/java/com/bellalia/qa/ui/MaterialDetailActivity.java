/*
 * Uses BaseMaterialDetailActivity's behaviour unchanged, adding no members.
 */
package com.bellalia.qa.ui;

public class MaterialDetailActivity extends BaseMaterialDetailActivity {
}
