/*
 * Holds two status values as strings. Both setters take an int and store its decimal text, so
 * setValid(1) makes isValid() return "1".
 */
package com.peltavan.bean;

import java.io.Serializable;

/** 发票识别 及 新增 返回的 其他返回结果 */
public class IdentifyResult implements Serializable {
	private String	isValid;// 是否有效
	private String	isChecked;// 是否过验真

	public String isValid() {
		return isValid;
	}

	public void setValid(int isValid) {
		this.isValid = isValid + "";
	}

	public String getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(int isChecked) {
		this.isChecked = isChecked + "";
	}

}
