package com.bellalia.qa.activity;

/**
 * The read/unread records of a recommended entry, as the feed rows open them.
 */
public class MyRecommendedActivity extends MyRecommendRecords {
}
