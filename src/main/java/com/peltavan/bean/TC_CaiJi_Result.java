/*
 * Plain holder for an ocr string, a title, an int andle and a barcode, each with a getter and
 * setter. andle reads 0 and the strings read null until they are set. Unlike RegionsBean, it does
 * not implement Serializable.
 */
package com.peltavan.bean;

public class TC_CaiJi_Result {
    private String ocr;
    private String title;
    private int andle;
    private String barcode;

    public String getOcr() {
        return ocr;
    }

    public void setOcr(String ocr) {
        this.ocr = ocr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAndle() {
        return andle;
    }

    public void setAndle(int andle) {
        this.andle = andle;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
