/*
 * Holds the parameters for one image operation, all as strings: four corner points, document type,
 * DPI, output type, JPEG quality, resize size, decode, encode, rotate, adjust, OCR and
 * quality-check settings, plus photo metadata. Each constructor fills one group of fields and
 * turns int and float arguments into decimal text, so an int 3 becomes "3" and a float 10 becomes
 * "10.0". Fields a constructor does not set stay null until a setter fills them. Getters and
 * setters just read and write the fields, and toString prints them all.
 */
package com.peltavan.bean;

import android.graphics.RectF;

public class JniOperInfo {
    /**
     * Corner coordinates kept as text. Constructors that take a RectF or floats fill them with
     * Float's decimal form, such as "10.0", and the plain-string constructor and the setters store
     * whatever text they are given.
     */
    private String top_left_x;
    private String top_left_y;
    private String bottom_left_x;
    private String bottom_left_y;
    private String top_right_x;
    private String top_right_y;
    private String bottom_right_x;
    private String bottom_right_y;
    /**
     * The numeric constructors fill docType, stdDpi, return_type and jpg_quality from int
     * arguments, so each holds an integer's decimal text, such as "300".
     */
    private String docType;
    private String stdDpi;
    private String return_type;
    private String jpg_quality;
    private String decodeType;
    private String resizeW;
    private String resizeH;
    /**
     * Only the six-argument RectF constructor and setConfig_path store a value here. The path is
     * kept exactly as passed.
     */
    private String config_path;


    private String ocrType;
    private String ocrDpi;
    private String adjustType;

    private String imageState;
    private String encodeType;

    private String rotateType;
    private String rotateAngle;

    /**
     * Metadata is kept as the caller's text. Latitude, longitude and DPI are not parsed or
     * range-checked.
     */
    private String imageMachine, imageShootTime, imageDpi, imageLocation, imageLatitude, imageLongitude;

    private String QRLocationType;

    /**
     * Set only through setEvaQualityType, since no constructor fills it. It is null on a new
     * object.
     */
    public String getEvaQualityType() {
        return evaQualityType;
    }

    public void setEvaQualityType(String evaQualityType) {
        this.evaQualityType = evaQualityType;
    }

    private String evaQualityType;

    public String getOcrType() {
        return ocrType;
    }

    public void setOcrType(String ocrType) {
        this.ocrType = ocrType;
    }

    public String getImageLatitude() {
        return imageLatitude;
    }

    public void setImageLatitude(String imageLatitude) {
        this.imageLatitude = imageLatitude;
    }

    public String getImageLongitude() {
        return imageLongitude;
    }

    public void setImageLongitude(String imageLongitude) {
        this.imageLongitude = imageLongitude;
    }

    public String getImageLocation() {
        return imageLocation;
    }

    public void setImageLocation(String imageLocation) {
        this.imageLocation = imageLocation;
    }

    public String getImageDpi() {
        return imageDpi;
    }

    public void setImageDpi(String imageDpi) {
        this.imageDpi = imageDpi;
    }

    public String getImageShootTime() {
        return imageShootTime;
    }

    public void setImageShootTime(String imageShootTime) {
        this.imageShootTime = imageShootTime;
    }

    public String getConfig_path() {
        return config_path;
    }

    public void setConfig_path(String config_path) {
        this.config_path = config_path;
    }

    public String getImageMachine() {
        return imageMachine;
    }

    public void setImageMachine(String imageMachine) {
        this.imageMachine = imageMachine;
    }

    public String getQRLocationType() {
        return QRLocationType;
    }

    public void setQRLocationType(String QRLocationType) {
        this.QRLocationType = QRLocationType;
    }

    /**
     * Set only through setModID. It stays null otherwise.
     */
    private String modID;

    /**
     * Leaves every field null, for callers that fill the object through setters alone.
     */
    public JniOperInfo() {
    }


    /**
     * Builds the corners by adding offsets to the RectF's left and top. With left=10, top=20,
     * right=100, bottom=50, the top-right corner becomes ("110.0", "20.0") and the bottom-left
     * becomes ("10.0", "70.0"). The four-argument RectF constructor instead copies right and
     * bottom as they stand.
     */
    public JniOperInfo(RectF rF, int docType, int stdDpi, int return_type, int jpg_quality, String config_path) {

        this.top_left_x = "" + (rF.left);
        this.top_left_y = "" + (rF.top);
        this.bottom_left_x = "" + (rF.left);
        this.bottom_left_y = "" + (rF.top + rF.bottom);
        this.top_right_x = "" + (rF.left + rF.right);
        this.top_right_y = "" + (rF.top);
        this.bottom_right_x = "" + (rF.left + rF.right);
        this.bottom_right_y = "" + (rF.top + rF.bottom);
        this.docType = "" + docType;
        this.stdDpi = "" + stdDpi;
        this.return_type = "" + return_type;
        this.jpg_quality = "" + jpg_quality;
        this.config_path = config_path;
    }

    /**
     * Only resizeW and resizeH are set, each as integer text. For example, 640 and 480 give "640"
     * and "480".
     */
    public JniOperInfo(int resizeW, int resizeH) {
        this.resizeW = "" + resizeW;
        this.resizeH = "" + resizeH;
    }

    /**
     * Java picks this overload for an int argument and the String overload below for a String.
     * Passing a number as text therefore sets adjustType, not decodeType.
     */
    public JniOperInfo(int decodeType) {
        this.decodeType = "" + decodeType;
    }

    /**
     * An int second argument selects this overload and sets imageState and encodeType. A String
     * second argument selects the rotate overload below instead.
     */
    public JniOperInfo(String imageState, int encodeType) {
        this.imageState = imageState;
        this.encodeType = "" + encodeType;
    }

    public JniOperInfo(String adjustType) {
        this.adjustType = adjustType;
    }

    /**
     * Both values are stored as given, with no check that rotateAngle is numeric.
     */
    public JniOperInfo(String rotateType, String rotateAngle) {
        this.rotateType = rotateType;
        this.rotateAngle = rotateAngle;
    }

    /**
     * Arguments bind in the order machine, shoot time, DPI, location, latitude, longitude. Because
     * all six are Strings, swapped arguments still compile and land in the wrong fields.
     */
    public JniOperInfo(String imageMachine, String imageShootTime, String imageDpi, String imageLocation, String imageLatitude, String imageLongitude) {
        this.imageMachine = imageMachine;
        this.imageShootTime = imageShootTime;
        this.imageDpi = imageDpi;
        this.imageLocation = imageLocation;
        this.imageLatitude = imageLatitude;
        this.imageLongitude = imageLongitude;
    }


    /**
     * Stores each string unchanged, without numeric conversion. return_type, jpg_quality and
     * config_path are not parameters here and stay null.
     */
    public JniOperInfo(String top_left_x, String top_left_y, String bottom_left_x, String bottom_left_y, String top_right_x, String top_right_y, String bottom_right_x, String bottom_right_y, String docType, String stdDpi, String resizeW, String resizeH, String decodeType, String imageState, String encodeType) {
        this.top_left_x = top_left_x;
        this.top_left_y = top_left_y;
        this.bottom_left_x = bottom_left_x;
        this.bottom_left_y = bottom_left_y;
        this.top_right_x = top_right_x;
        this.top_right_y = top_right_y;
        this.bottom_right_x = bottom_right_x;
        this.bottom_right_y = bottom_right_y;
        this.docType = docType;
        this.stdDpi = stdDpi;
        this.resizeW = resizeW;
        this.resizeH = resizeH;
        this.decodeType = decodeType;
        this.imageState = imageState;
        this.encodeType = encodeType;
        this.adjustType = adjustType;
    }

    /**
     * Copies right and bottom directly as the far edges. With left=10, top=20, right=100,
     * bottom=50, the bottom-right corner becomes ("100.0", "50.0"). jpg_quality and config_path
     * stay null.
     */
    public JniOperInfo(RectF rF, int docType, int stdDpi, int return_type) {

        this.top_left_x = "" + (rF.left);
        this.top_left_y = "" + (rF.top);
        this.bottom_left_x = "" + (rF.left);
        this.bottom_left_y = "" + (rF.bottom);
        this.top_right_x = "" + (rF.right);
        this.top_right_y = "" + (rF.top);
        this.bottom_right_x = "" + (rF.right);
        this.bottom_right_y = "" + (rF.bottom);
        this.docType = "" + docType;
        this.stdDpi = "" + stdDpi;
        this.return_type = "" + return_type;

    }

    /**
     * The corner parameters come in the order top-left, top-right, bottom-left, bottom-right,
     * which differs from the field order. Passing the bottom-left point second would put it into
     * the top-right fields.
     */
    public JniOperInfo(float leftTopX, float leftTopY, float rightTopX, float rightTopy,
                       float leftBottomX, float leftBottomY, float rightBottomX, float rightBootomY,
                       int docType, int stdDpi, int return_type, int jpg_quality) {

        // Each float goes through Float's decimal text, so 12.5f becomes "12.5" and 3f becomes
        // "3.0".
        this.top_left_x = "" + (leftTopX);
        this.top_left_y = "" + (leftTopY);
        this.bottom_left_x = "" + (leftBottomX);
        this.bottom_left_y = "" + (leftBottomY);
        this.top_right_x = "" + (rightTopX);
        this.top_right_y = "" + (rightTopy);
        this.bottom_right_x = "" + (rightBottomX);
        this.bottom_right_y = "" + (rightBootomY);
        this.docType = "" + docType;
        this.stdDpi = "" + stdDpi;
        this.return_type = "" + return_type;
        this.jpg_quality = "" + jpg_quality;

    }


    /**
     * Setters store their value without checks, so non-numeric text or null passes straight
     * through and skips the integer or float formatting the constructors apply.
     */
    public String getTop_left_x() {
        return top_left_x;
    }

    public void setTop_left_x(String top_left_x) {
        this.top_left_x = top_left_x;
    }

    public String getJpg_quality() {
        return jpg_quality;
    }

    public void setJpg_quality(String jpg_quality) {
        this.jpg_quality = jpg_quality;
    }

    public String getTop_left_y() {
        return top_left_y;
    }

    public void setTop_left_y(String top_left_y) {
        this.top_left_y = top_left_y;
    }

    public String getBottom_left_x() {
        return bottom_left_x;
    }

    public void setBottom_left_x(String bottom_left_x) {
        this.bottom_left_x = bottom_left_x;
    }

    public String getBottom_left_y() {
        return bottom_left_y;
    }

    public void setBottom_left_y(String bottom_left_y) {
        this.bottom_left_y = bottom_left_y;
    }

    public String getTop_right_x() {
        return top_right_x;
    }

    public void setTop_right_x(String top_right_x) {
        this.top_right_x = top_right_x;
    }

    public String getTop_right_y() {
        return top_right_y;
    }

    public void setTop_right_y(String top_right_y) {
        this.top_right_y = top_right_y;
    }

    public String getBottom_right_x() {
        return bottom_right_x;
    }

    public void setBottom_right_x(String bottom_right_x) {
        this.bottom_right_x = bottom_right_x;
    }

    public String getBottom_right_y() {
        return bottom_right_y;
    }

    public void setBottom_right_y(String bottom_right_y) {
        this.bottom_right_y = bottom_right_y;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getRotateType() {
        return rotateType;
    }

    public void setRotateType(String rotateType) {
        this.rotateType = rotateType;
    }

    public String getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(String rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public String getStdDpi() {
        return stdDpi;
    }

    public void setStdDpi(String stdDpi) {
        this.stdDpi = stdDpi;
    }

    public String getResizeW() {
        return resizeW;
    }

    public void setResizeW(String resizeW) {
        this.resizeW = resizeW;
    }

    public String getResizeH() {
        return resizeH;
    }

    public void setResizeH(String resizeH) {
        this.resizeH = resizeH;
    }

    public String getDecodeType() {
        return decodeType;
    }

    public void setDecodeType(String decodeType) {
        this.decodeType = decodeType;
    }

    public String getImageState() {
        return imageState;
    }

    public void setImageState(String imageState) {
        this.imageState = imageState;
    }

    public String getEncodeType() {
        return encodeType;
    }

    public void setEncodeType(String encodeType) {
        this.encodeType = encodeType;
    }

    public String getReturn_type() {
        return return_type;
    }

    public void setReturn_type(String return_type) {
        this.return_type = return_type;
    }

    public String getAdjustType() {
        return adjustType;
    }

    public void setAdjustType(String adjustType) {
        this.adjustType = adjustType;
    }

    public String getOcrDpi() {
        return ocrDpi;
    }

    public void setOcrDpi(String ocrDpi) {
        this.ocrDpi = ocrDpi;
    }

    public String getModID() {
        return modID;
    }

    public void setModID(String modID) {
        this.modID = modID;
    }

    /**
     * Every field is printed quoted, and an unset one shows as 'null'. The print order differs
     * from the order the fields are declared in.
     */
    @Override
    public String toString() {
        return "JniOperInfo{" +
                "top_left_x='" + top_left_x + '\'' +
                ", top_left_y='" + top_left_y + '\'' +
                ", bottom_left_x='" + bottom_left_x + '\'' +
                ", bottom_left_y='" + bottom_left_y + '\'' +
                ", top_right_x='" + top_right_x + '\'' +
                ", top_right_y='" + top_right_y + '\'' +
                ", bottom_right_x='" + bottom_right_x + '\'' +
                ", bottom_right_y='" + bottom_right_y + '\'' +
                ", docType='" + docType + '\'' +
                ", stdDpi='" + stdDpi + '\'' +
                ", jpg_quality='" + jpg_quality + '\'' +
                ", return_type='" + return_type + '\'' +
                ", modID='" + modID + '\'' +
                ", config_path='" + config_path + '\'' +
                ", resizeW='" + resizeW + '\'' +
                ", resizeH='" + resizeH + '\'' +
                ", decodeType='" + decodeType + '\'' +
                ", imageState='" + imageState + '\'' +
                ", encodeType='" + encodeType + '\'' +
                ", rotateType='" + rotateType + '\'' +
                ", rotateAngle='" + rotateAngle + '\'' +
                ", adjustType='" + adjustType + '\'' +
                ", imageMachine='" + imageMachine + '\'' +
                ", imageShootTime='" + imageShootTime + '\'' +
                ", imageDpi='" + imageDpi + '\'' +
                ", imageLocation='" + imageLocation + '\'' +
                ", imageLatitude='" + imageLatitude + '\'' +
                ", imageLongitude='" + imageLongitude + '\'' +
                ", evaQualityType='" + evaQualityType + '\'' +
                ", QRLocationType='" + QRLocationType + '\'' +
                ", ocrType='" + ocrType + '\'' +
                ", ocrDpi='" + ocrDpi + '\'' +
                '}';
    }
}
