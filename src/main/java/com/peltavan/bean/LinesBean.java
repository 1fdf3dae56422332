package com.peltavan.bean;

import java.io.Serializable;

/**
 * One recognised text line of the engine's OCR result: its field id, type, text and box in
 * source-image pixels. The text is "" until the engine or the user fills it.
 */
public class LinesBean implements Serializable {
    private int sn_inner;
    private int lineType;
    private String content = "";
    private int x;
    private int y;
    private int width;
    private int height;

    public int getSn_Inner() {
        return sn_inner;
    }

    public int getLineType() {
        return lineType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
