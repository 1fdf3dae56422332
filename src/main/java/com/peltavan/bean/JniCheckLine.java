/*
 * Holds the result of an image edge and corner detection step: four edge-found flags, the four
 * corner points as float coordinates, and the index, format, length and result code of the
 * returned image data. The accessors are plain. Nothing checks that the corners form a valid
 * quadrilateral or that the flags match the coordinates.
 */
package com.peltavan.bean;

public class JniCheckLine {
	/** 图片切割返回对象 */
	private int		bottom_edge_found;

	/**
	 * The edge flags are ints rather than booleans, with 0 or 1 as the values noted on the other
	 * three flags; all of them are 0 until set.
	 */
	public int		getBottom_edge_found() {
		return bottom_edge_found;
	}

	public void setBottom_edge_found(int bottom_edge_found) {
		this.bottom_edge_found = bottom_edge_found;
	}

	/** 0 1 */
	private int	left_edge_found;

	public int		getLeft_edge_found() {
		return left_edge_found;
	}

	public void setLeft_edge_found(int left_edge_found) {
		this.left_edge_found = left_edge_found;
	}

	/** 0 1 */
	private int	right_edge_found;

	public int		getRight_edge_found() {
		return right_edge_found;
	}

	public void setRight_edge_found(int right_edge_found) {
		this.right_edge_found = right_edge_found;
	}

	/** 0 1 */
	private int	up_edge_found;

	public int		getUp_edge_found() {
		return up_edge_found;
	}

	public void setUp_edge_found(int up_edge_found) {
		this.up_edge_found = up_edge_found;
	}

	/** 浮点型，表示左上顶点横坐标值 */
	private float	top_left_x;

	/**
	 * Corner coordinates are floats, but JniInputBean's corner setters take int. Copying a corner
	 * there needs a cast that drops the fraction, e.g. 12.7f becomes 12.
	 */
	public float	getTop_left_x() {
		return top_left_x;
	}

	public void setTop_left_x(float top_left_x) {
		this.top_left_x = top_left_x;
	}

	/** 浮点型，表示左上顶点纵坐标值 */
	private float	top_left_y;

	public float	getTop_left_y() {
		return top_left_y;
	}

	public void setTop_left_y(float top_left_y) {
		this.top_left_y = top_left_y;
	}

	/** 浮点型，表示右上顶点横坐标值 */
	private float	top_right_x;

	public float	getTop_right_x() {
		return top_right_x;
	}

	public void setTop_right_x(float top_right_x) {
		this.top_right_x = top_right_x;
	}

	/** 浮点型，表示右上顶点纵坐标值 */
	private float	top_right_y;

	public float	getTop_right_y() {
		return top_right_y;
	}

	public void setTop_right_y(float top_right_y) {
		this.top_right_y = top_right_y;
	}

	/** 浮点型，表示右下顶点横坐标值 */
	private float	bottom_right_x;

	public float	getBottom_right_x() {
		return bottom_right_x;
	}

	public void setBottom_right_x(float bottom_right_x) {
		this.bottom_right_x = bottom_right_x;
	}

	/** 浮点型，表示右下顶点纵坐标值 */
	private float	bottom_right_y;

	public float	getBottom_right_y() {
		return bottom_right_y;
	}

	public void setBottom_right_y(float bottom_right_y) {
		this.bottom_right_y = bottom_right_y;
	}

	/** 浮点型，表示左下顶点横坐标值 */
	private float	bottom_left_x;

	public float	getBottom_left_x() {
		return bottom_left_x;
	}

	public void setBottom_left_x(float bottom_left_x) {
		this.bottom_left_x = bottom_left_x;
	}

	/** 浮点型，表示左下顶点纵坐标值 */
	private float	bottom_left_y;

	public float	getBottom_left_y() {
		return bottom_left_y;
	}

	public void setBottom_left_y(float bottom_left_y) {
		this.bottom_left_y = bottom_left_y;
	}

	/** 串行 调用顺序 */
	private int	dataIndex;

	/**
	 * These accessors use fields declared at the end of the class, which Java allows for members.
	 * By the noted formula, a 100 by 50 image with 3 channels gives 100*50*3+16 = 15016.
	 */
	public int		getDataDateLen() {
		return dataDateLen;
	}

	public void setDataDateLen(int dataDateLen) {
		this.dataDateLen = dataDateLen;
	}

	public int getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(int dataFormat) {
		this.dataFormat = dataFormat;
	}

	public int getDataIndex() {
		return dataIndex;
	}

	public void setDataIndex(int dataIndex) {
		this.dataIndex = dataIndex;
	}

	/**
	 * Only 0 means success; every listed failure code is negative, from -11 to -14.
	 */
	public int getProcessRst() {
		return processRst;
	}

	public void setProcessRst(int processRst) {
		this.processRst = processRst;
	}

	/** 处理返回结果：成功保存图片为0,获取图片失败，-12，图片不存在，-11，分割点坐标失败，-13，图片坐标旋转失败-14 */
	private int	processRst;
	/** 实际为(图片像素长度*图片像素宽度*图片channel)+16 */
	private int	dataDateLen;
	/** 1 jpg */
	private int	dataFormat;

}
