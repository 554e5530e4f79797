/*
 * BaseSearch subtype that adds no fields or methods.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class DoctorEntity extends BaseSearch {
    // 用于搜索的
}
