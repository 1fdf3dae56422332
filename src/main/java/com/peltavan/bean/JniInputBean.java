/*
 * Describes one image and builds a JSON input string from it. Metadata arrives as strings, through
 * the six-argument constructor or the setters. Corner points arrive as ints and are stored as
 * text. getJson packs the six metadata fields into a one-entry dataList. The corner fields are
 * kept but never written into the JSON or the toString output.
 */
package com.peltavan.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JniInputBean {

	/** 串行 调用顺序 */
	private String	dataIndex;

	/**
	 * Leaves every field null. getJson then produces a dataList entry with no keys, because
	 * org.json drops a key whose value is null.
	 */
	public JniInputBean() {
		super();
	}

	/**
	 * Sets only the six metadata fields; all eight corner fields stay null.
	 */
	public JniInputBean(String dataIndex, String dataFormat, String dataDateLen,
			String imageWidth, String imageHeight, String imageNChannels) {
		super();
		this.dataIndex = dataIndex;
		this.dataFormat = dataFormat;
		this.dataDateLen = dataDateLen;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.imageNChannels = imageNChannels;
	}

	/** 1 jpg */
	private String	dataFormat;

	public String getDataIndex() {
		return dataIndex;
	}

	public void setDataIndex(String dataIndex) {
		this.dataIndex = dataIndex;
	}

	public String getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}

	public String getDataDateLen() {
		return dataDateLen;
	}

	public void setDataDateLen(String dataDateLen) {
		this.dataDateLen = dataDateLen;
	}

	public String getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(String imageWidth) {
		this.imageWidth = imageWidth;
	}

	public String getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(String imageHeight) {
		this.imageHeight = imageHeight;
	}

	public String getImageNChannels() {
		return imageNChannels;
	}

	public void setImageNChannels(String imageNChannels) {
		this.imageNChannels = imageNChannels;
	}

	/** 实际为(图片像素长度*图片像素宽度*图片channel)+16 */
	private String	dataDateLen;
	/**
	 * Width, height and channel count are kept as given strings; nothing checks them against
	 * dataDateLen.
	 */
	private String	imageWidth;
	private String	imageHeight;
	private String	imageNChannels;

	private String	top_left_x;
	private String	top_left_y;
	private String	top_right_x;
	private String	top_right_y;
	private String	bottom_left_x;
	private String	bottom_left_y;
	private String	bottom_right_x;
	private String	bottom_right_y;

	public String getTop_left_x() {
		return top_left_x;
	}

	/**
	 * Stores the int as decimal text, so setTop_left_x(120) leaves "120"; the other corner setters
	 * work the same way.
	 */
	public void setTop_left_x(int top_left_x) {
		this.top_left_x = top_left_x + "";
	}

	public String getTop_left_y() {
		return top_left_y;
	}

	public void setTop_left_y(int top_left_y) {
		this.top_left_y = top_left_y + "";
	}

	public String getTop_right_x() {
		return top_right_x;
	}

	public void setTop_right_x(int top_right_x) {
		this.top_right_x = top_right_x + "";
	}

	public String getTop_right_y() {
		return top_right_y;
	}

	public void setTop_right_y(int top_right_y) {
		this.top_right_y = top_right_y + "";
	}

	public String getBottom_left_x() {
		return bottom_left_x;
	}

	public void setBottom_left_x(int bottom_left_x) {
		this.bottom_left_x = bottom_left_x + "";
	}

	public String getBottom_left_y() {
		return bottom_left_y;
	}

	public void setBottom_left_y(int bottom_left_y) {
		this.bottom_left_y = bottom_left_y + "";
	}

	public String getBottom_right_x() {
		return bottom_right_x;
	}

	public void setBottom_right_x(int bottom_right_x) {
		this.bottom_right_x = bottom_right_x + "";
	}

	public String getBottom_right_y() {
		return bottom_right_y;
	}

	public void setBottom_right_y(int bottom_right_y) {
		this.bottom_right_y = bottom_right_y + "";
	}

	@Override
	public String toString() {
		// Labelled JniImage, and lists only the six metadata fields, not the corners.
		return "JniImage [dataIndex=" + dataIndex + ", dataFormat="
				+ dataFormat + ", dataDateLen=" + dataDateLen + ", imageWidth="
				+ imageWidth + ", imageHeight=" + imageHeight
				+ ", imageNChannels=" + imageNChannels + "]";
	}

	/**
	 * Builds an object whose dataList array holds exactly one entry and whose dataNum is set to 1,
	 * then returns its text.
	 */
	public String getJson() {
		String inputJson = "";
		JSONObject inputObject = new JSONObject();
		JSONArray jsonarray = new JSONArray();
		JSONObject jsonObj = new JSONObject();
		try {
			// Values go in as JSON strings, e.g. "dataFormat":"1", while dataNum is a number; a
			// field that is null is left out.
			jsonObj.put("dataIndex", this.getDataIndex());
			jsonObj.put("dataFormat", this.getDataFormat());
			jsonObj.put("dataDateLen", this.getDataDateLen());
			jsonObj.put("imageWidth", this.getImageWidth());
			jsonObj.put("imageHeight", this.getImageHeight());
			jsonObj.put("imageNChannels", this.getImageNChannels());
			jsonarray.put(jsonObj);
			inputObject.put("dataList", jsonarray);
			inputObject.put("dataNum", 1);
			inputJson = inputObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a JSONException is thrown before toString runs, the stack trace is printed and the
		// empty string is returned instead.
		return inputJson;
	}

}
