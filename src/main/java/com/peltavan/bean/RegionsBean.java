/*
 * Groups a list of LinesBean with an int lineNum and an int regionType, each behind its own getter
 * and setter. The setters are independent, so nothing keeps lineNum equal to lines.size().
 */
package com.peltavan.bean;

import java.io.Serializable;
import java.util.List;

public class RegionsBean implements Serializable {

    private int lineNum;
    private int regionType;

    private List<LinesBean> lines;

    public int getLineNum() {
        return lineNum;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }

    public int getRegionType() {
        return regionType;
    }

    public void setRegionType(int regionType) {
        this.regionType = regionType;
    }

    public List<LinesBean> getLines() {
        return lines;
    }

    public void setLines(List<LinesBean> lines) {
        this.lines = lines;
    }

    @Override
    public String toString() {
        // lines is printed through the list's own toString, which calls each LinesBean's toString;
        // an unset list prints as null.
        return "RegionsBean{" +
                "lineNum=" + lineNum +
                ", regionType=" + regionType +
                ", lines=" + lines +
                '}';
    }
}
