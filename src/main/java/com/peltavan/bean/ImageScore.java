/*
 * Holds one set of image quality measurements: twelve scores kept as strings, plus the position
 * and size of a QR box as ints. The twelve-argument constructor fills only the scores, and the QR
 * values are set one by one through their setters. toString prints only the scores. No value is
 * parsed or range-checked, so each score is kept exactly as the producer wrote it.
 */
package com.peltavan.bean;

public class ImageScore {

    /**
     * Scores are strings and start null when the no-argument constructor is used; nothing here
     * converts them to numbers.
     */
    private String brightScore;
    private String brightScore_high;
    private String brightScore_low;
    private String brightScore_delta;
    private String contrastScore;
    private String focusScore;
    /**
     * TenenScore, BreScore and RobertScore begin with a capital letter, unlike their parameters,
     * which is why the constructor and setters assign them without this.
     */
    private String TenenScore;
    private String BreScore;
    private String diagScore;
    private String SMDScore;
    private String RobertScore;
    private String latitudeScore;
    /**
     * The QR fields are ints that default to 0, so an unset QR box reads as x 0, y 0, width 0,
     * height 0. This is the same as a box placed at the origin with no size.
     */
    private int QR_x;
    private int QR_y;
    private int QR_width;
    private int QR_height;

    /**
     * Leaves every score null and every QR field 0.
     */
    public ImageScore(){

    }

    /**
     * Arguments are taken in the order the fields are declared. All twelve share the type String,
     * so swapping two of them still compiles without any error. The QR fields stay 0.
     */
    public ImageScore(String brightScore,
                      String brightScore_high,
                      String brightScore_low,
                      String brightScore_delta,
                      String contrastScore,
                      String focusScore,
                      String tenenScore,
                      String breScore,
                      String diagScore,
                      String SMDScore,
                      String robertScore,
                      String latitudeScore) {
        this.brightScore = brightScore;
        this.brightScore_high = brightScore_high;
        this.brightScore_low = brightScore_low;
        this.brightScore_delta = brightScore_delta;
        this.contrastScore = contrastScore;
        this.focusScore = focusScore;
        TenenScore = tenenScore;
        BreScore = breScore;
        this.diagScore = diagScore;
        this.SMDScore = SMDScore;
        RobertScore = robertScore;
        this.latitudeScore = latitudeScore;
    }

    public String getBrightScore() {
        return brightScore;
    }

    public void setBrightScore(String brightScore) {
        this.brightScore = brightScore;
    }

    public String getBrightScore_high() {
        return brightScore_high;
    }

    public void setBrightScore_high(String brightScore_high) {
        this.brightScore_high = brightScore_high;
    }

    public String getBrightScore_low() {
        return brightScore_low;
    }

    public void setBrightScore_low(String brightScore_low) {
        this.brightScore_low = brightScore_low;
    }

    public String getBrightScore_delta() {
        return brightScore_delta;
    }

    public void setBrightScore_delta(String brightScore_delta) {
        this.brightScore_delta = brightScore_delta;
    }

    public String getContrastScore() {
        return contrastScore;
    }

    public void setContrastScore(String contrastScore) {
        this.contrastScore = contrastScore;
    }

    public String getFocusScore() {
        return focusScore;
    }

    public void setFocusScore(String focusScore) {
        this.focusScore = focusScore;
    }

    public String getTenenScore() {
        return TenenScore;
    }

    public void setTenenScore(String tenenScore) {
        TenenScore = tenenScore;
    }

    public String getBreScore() {
        return BreScore;
    }

    public void setBreScore(String breScore) {
        BreScore = breScore;
    }

    public String getDiagScore() {
        return diagScore;
    }

    public void setDiagScore(String diagScore) {
        this.diagScore = diagScore;
    }

    public String getSMDScore() {
        return SMDScore;
    }

    public void setSMDScore(String SMDScore) {
        this.SMDScore = SMDScore;
    }

    public String getRobertScore() {
        return RobertScore;
    }

    public void setRobertScore(String robertScore) {
        RobertScore = robertScore;
    }

    public String getLatitudeScore() {
        return latitudeScore;
    }

    public void setLatitudeScore(String latitudeScore) {
        this.latitudeScore = latitudeScore;
    }

    /**
     * The QR accessors are the only way to read or change the QR box, since neither the
     * constructor nor toString touches it.
     */
    public int getQR_x() {
        return QR_x;
    }

    public void setQR_x(int QR_x) {
        this.QR_x = QR_x;
    }

    public int getQR_y() {
        return QR_y;
    }

    public void setQR_y(int QR_y) {
        this.QR_y = QR_y;
    }

    public int getQR_width() {
        return QR_width;
    }

    public void setQR_width(int QR_width) {
        this.QR_width = QR_width;
    }

    public int getQR_height() {
        return QR_height;
    }

    public void setQR_height(int QR_height) {
        this.QR_height = QR_height;
    }

    @Override
    public String toString() {
        // Reports the twelve scores but none of the QR fields. A null score prints as 'null'
        // inside the quotes, e.g. brightScore='null'.
        return "ImageScore{" +
                "brightScore='" + brightScore + '\'' +
                ", brightScore_high='" + brightScore_high + '\'' +
                ", brightScore_low='" + brightScore_low + '\'' +
                ", brightScore_delta='" + brightScore_delta + '\'' +
                ", contrastScore='" + contrastScore + '\'' +
                ", focusScore='" + focusScore + '\'' +
                ", TenenScore='" + TenenScore + '\'' +
                ", BreScore='" + BreScore + '\'' +
                ", diagScore='" + diagScore + '\'' +
                ", SMDScore='" + SMDScore + '\'' +
                ", RobertScore='" + RobertScore + '\'' +
                ", latitudeScore='" + latitudeScore + '\'' +
                '}';
    }
}
