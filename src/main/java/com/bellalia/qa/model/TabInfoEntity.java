/*
 * Subtype of BaseTabInfo that declares no fields or methods of its own.
 */
package com.bellalia.qa.model;

public class TabInfoEntity extends BaseTabInfo {
    // 没有新增字段
}
