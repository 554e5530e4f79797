package com.bellalia.qa.activity;

/**
 * What I recommended / must-read for me (extra labelName "recommend" | "mustread"): the same
 * screen as MustReadActivity.
 */
public class MyRecommendActivity extends MustReadActivity {
}
