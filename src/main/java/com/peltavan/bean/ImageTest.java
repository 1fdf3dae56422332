/*
 * Groups a list of ImageScore entries with a count that is kept as a string.
 */
package com.peltavan.bean;

import java.util.List;

public class ImageTest {
    private String dataNum;
    private List<ImageScore> dataList;

    public ImageTest(){

    }

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getDataList.
     */
    public ImageTest(String dataNum, List<ImageScore> dataList) {
        this.dataNum = dataNum;
        this.dataList = dataList;
    }

    public String getDataNum() {
        return dataNum;
    }

    public void setDataNum(String dataNum) {
        this.dataNum = dataNum;
    }

    public List<ImageScore> getDataList() {
        return dataList;
    }

    public void setDataList(List<ImageScore> dataList) {
        this.dataList = dataList;
    }

    @Override
    public String toString() {
        // The list prints through each ImageScore.toString, so the QR fields do not appear.
        return "ImageTest{" +
                "dataNum='" + dataNum + '\'' +
                ", dataList=" + dataList +
                '}';
    }
}
