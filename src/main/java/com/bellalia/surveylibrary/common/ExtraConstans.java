/*
 * Holds three string keys, and each value is its own lowercase name.
 */
package com.bellalia.surveylibrary.common;

/**
 * 跳转常量
 */
public class ExtraConstans {
	public static final String EXTRA_IS_LIST = "extra_is_list";//是否为列表
	public static final String EXTRA_FROM = "extra_from";//跳转来源
	public static final String EXTRA_ID = "extra_id";
}
