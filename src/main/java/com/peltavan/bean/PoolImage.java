/*
 * Carries one image through the app: its file paths, encoded full-size and thumbnail bytes,
 * capture metadata, selection and upload flags, and links to its serial number, directory, tag,
 * company and line objects. setImage and setThumImage take a Bitmap in and store the byte array
 * that Bimp.bmpToByteArray returns. getBitmap and getThumBitmap decode those bytes with
 * BitmapFactory at a sample size the caller chooses. Only byte arrays are kept in fields, never
 * Bitmap objects, so Java serialization of an instance works as long as the referenced bean types
 * and the linesBeanList collection are serializable too.
 */
package com.peltavan.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.peltavan.utils.Bimp;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

/**
 * 图片对象
 *
 */
public class PoolImage implements Serializable {

    /**
     * 税票图片类型
     */
    public static int TAXTYPE = 1;

    /**
     * 证件照类型
     */
    public static int BUSINESSTYPE = 2;


    /**
     * id is an int that defaults to 0, and nothing in this class assigns it except setId, so a new
     * instance reports 0.
     */
    private int id;

    private String name;// 图片名字

    private String picPath; //图片的路径

    private String thumPath; //缩略图路径

    private PoolSeriNo poolSeriNo; // 图片对应的序列号对象

    private PoolDir poolDir;// 图片所属目录

    private ImageTag imageTag; //图片的标签

    private String barCodeNew; //改后的条形码

    private String barCode;

    /**
     * isChecked is set to false here, and isUpload and isStored below get false from Java's
     * defaults, so a new image starts unselected, not uploaded and not stored.
     */
    private boolean isChecked = false; //true 已选中。false 未选中

    private boolean isUpload;

    private boolean isStored;

    private String imageTitle;// 图片标题

    private Date date;  // 图片日期

    private String imageMachine;

    private String imageShootTime;

    private String imageDpi;

    private String imageLocation;

    private String imageLatitude; //纬度

    private String imageLongitude; //经度

    /**
     * imageDate holds the encoded bytes that getBitmap decodes. getImageDate and setImageDate pass
     * the same array reference in and out, so changing the returned array changes what later
     * decodes produce.
     */
    private byte[] imageDate; //图片的二进制数据

    private byte[] thumData;

    private CompanyInfo companyInfo;
    private Collection<LinesBean> linesBeanList;



    /**
     * companyType and picType are plain ints with no range check; both read 0 until they are set.
     */
    private int companyType;

    private int picType;


    /**
     * The no-arg constructor leaves every reference field null, so getBitmap and getThumBitmap
     * must not be called before their byte arrays are set.
     */
    public PoolImage() {
    }

    public Collection<LinesBean> getLinesBeanList() {
        return linesBeanList;
    }

    public void setLinesBeanList(Collection<LinesBean> linesBeanList) {
        this.linesBeanList = linesBeanList;
    }

    public int getPicType() {
        return picType;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getThumPath() {
        return thumPath;
    }

    public void setThumPath(String thumPath) {
        this.thumPath = thumPath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public boolean isStored() {
        return isStored;
    }

    public void setStored(boolean isStored) {
        this.isStored = isStored;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getImageMachine() {
        return imageMachine;
    }

    public void setImageMachine(String imageMachine) {
        this.imageMachine = imageMachine;
    }

    public String getImageShootTime() {
        return imageShootTime;
    }

    public void setImageShootTime(String imageShootTime) {
        this.imageShootTime = imageShootTime;
    }

    public String getImageDpi() {
        return imageDpi;
    }

    public void setImageDpi(String imageDpi) {
        this.imageDpi = imageDpi;
    }

    public String getImageLocation() {
        return imageLocation;
    }

    public void setImageLocation(String imageLocation) {
        this.imageLocation = imageLocation;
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

    public byte[] getImageDate() {
        return imageDate;
    }

    public void setImageDate(byte[] imageDate) {
        this.imageDate = imageDate;
    }

    public byte[] getThumData() {
        return thumData;
    }

    public void setThumData(byte[] thumData) {
        this.thumData = thumData;
    }

    public PoolSeriNo getPoolSeriNo() {
        return poolSeriNo;
    }

    public void setPoolSeriNo(PoolSeriNo poolSeriNo) {
        this.poolSeriNo = poolSeriNo;
    }

    public String getBarCodeNew() {
        return barCodeNew;
    }

    public void setBarCodeNew(String barCodeNew) {
        this.barCodeNew = barCodeNew;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * 设置缩略图图片数据
     * @param bmp  位图
     * @param rate 压缩参数
     */
    public void setThumImage(Bitmap bmp, int rate){
        // rate is passed straight to Bimp.bmpToByteArray without a check here, and whatever array
        // comes back replaces the previous thumbnail bytes without a null check.
        byte[] imgs = Bimp.bmpToByteArray(bmp, rate);
        this.thumData = imgs;

    }

    /**
     * 设置图片数据
     * @param bmp 位图
     * @param rate 压缩参数
     */
    public void setImage(Bitmap bmp, int rate) {
        // Same conversion as setThumImage, but the result replaces imageDate, so a later getBitmap
        // decodes this new data; the Bitmap passed in is not kept.
        byte[] imgs = Bimp.bmpToByteArray(bmp, rate);
        this.imageDate = imgs;

    }


    /**
     * 获取原始图片
     * @param narrow 缩小倍数
     */
    public Bitmap getBitmap(int narrow) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize makes the decoder subsample. A value of 1 or less decodes at full size, and
        // a larger value shrinks each side, rounded down to a power of two. For example, narrow 4
        // on a 4000x3000 image gives about 1000x750, one sixteenth of the pixels, while narrow 3
        // is treated as 2.
        options.inSampleSize = narrow;
        // Reading this.imageDate.length throws NullPointerException if no image bytes were set,
        // and decodeByteArray returns null when the bytes cannot be decoded, so callers must
        // handle both cases.
        return BitmapFactory.decodeByteArray(this.imageDate, 0, this.imageDate.length, options);
    }

    /**
     * 获取缩略图图片
     * @param narrow 缩小倍数
     */
    public Bitmap getThumBitmap(int narrow) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Uses the same sampling rule as getBitmap, applied to thumData; for example, narrow 2
        // halves each side of the stored thumbnail.
        options.inSampleSize = narrow;
        // thumData must be set first through setThumImage or setThumData, or reading its length
        // throws NullPointerException.
        return BitmapFactory.decodeByteArray(this.thumData, 0, this.thumData.length, options);
    }


    public PoolDir getPoolDir() {
        return poolDir;
    }

    public void setPoolDir(PoolDir poolDir) {
        this.poolDir = poolDir;
    }


    public int getCompanyType() {
        return companyType;
    }

    public void setCompanyType(int companyType) {
        this.companyType = companyType;
    }


    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public ImageTag getImageTag() {
        return imageTag;
    }

    public void setImageTag(ImageTag imageTag) {
        this.imageTag = imageTag;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }
}
