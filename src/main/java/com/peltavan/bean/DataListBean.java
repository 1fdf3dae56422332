/*
 * Carries one processing result as plain fields: an index, a format, a data length, a result code,
 * and a list of regions with a separate count.
 */
package com.peltavan.bean;

import java.util.List;

public class DataListBean {
	private int	dataDateLen;
	private int	dataFormat;
	private int	dataIndex;
	private int	processRst;
	/**
	 * regionNum is its own field and neither setter updates the other, so it can differ from the
	 * size of regions; regions stays null until setRegions is called.
	 */
	private int	regionNum;
	private List<RegionsBean>	regions;

	public int getDataDateLen() {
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

	public int getProcessRst() {
		return processRst;
	}

	public void setProcessRst(int processRst) {
		this.processRst = processRst;
	}

	public int getRegionNum() {
		return regionNum;
	}

	public void setRegionNum(int regionNum) {
		this.regionNum = regionNum;
	}

	public List<RegionsBean> getRegions() {
		return regions;
	}

	public void setRegions(List<RegionsBean> regions) {
		this.regions = regions;
	}

}
