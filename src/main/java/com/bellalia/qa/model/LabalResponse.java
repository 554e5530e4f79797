/*
 * Result subclass carrying a list of MedicalMyLabelModel.DataBean entries through a plain getter
 * and setter; the list is null until set.
 */
package com.bellalia.qa.model;

import com.bellalia.common.media.entity.Result;

import java.util.List;

public class LabalResponse extends Result {

	private List<MedicalMyLabelModel.DataBean> data;

	public List<MedicalMyLabelModel.DataBean> getData() {
		return data;
	}

	public void setData(List<MedicalMyLabelModel.DataBean> data) {
		this.data = data;
	}

	

}
