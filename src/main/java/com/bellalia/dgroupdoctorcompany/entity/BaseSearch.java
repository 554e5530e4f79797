package com.bellalia.dgroupdoctorcompany.entity;

import java.io.Serializable;

/**
 * 所有POJO定义的基类
 */
public class BaseSearch implements Serializable {
}
