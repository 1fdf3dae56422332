/*
 * Gates a photo-collection flow behind an init key, prepares native image-processing resources,
 * then opens the collection screen. Callers run init() and then start(). start() stores the
 * context and starts a background thread. That thread copies eight bundled asset files into the
 * taudio directory on external storage when any is missing, has the native library load its
 * configuration from there, and launches CollectActivity. Collected results live in two static
 * lists that outlive the singleton, and a successful load records the returned model id in MODID.
 */
package com.peltavan.peltavan_caiji;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.github.lazylibrary.util.FileUtils;
import com.peltavan.bean.CollectResultBean;
import com.peltavan.bean.JniInputBean;
import com.peltavan.bean.JniOperInfo;
import com.peltavan.bean.JniRst;
import com.peltavan.bean.JniRstBean;
import com.peltavan.imgprocess.ImgProJni;
import com.peltavan.utils.MyGetJsonUtils;
import com.peltavan.utils.ParserJniOcrRst;

import java.util.ArrayList;
import java.util.List;

public class ImagePicManager {
    /**
     * Written only by loadConfig on success; being static, it survives clear().
     */
    public static  String       MODID;
    /**
     * Set by init(); nothing shown here resets it, so clear() leaves start() usable.
     */
    public static  boolean      HASINIT    = false;
    private        String       appkey     = "25964FD9C5B4974C";
    /**
     * Built once at construction; the asset copy and loadConfig both rely on this directory, so
     * the copied file names and the config path must stay in step.
     */
    private        String       phonePath  = Environment.getExternalStorageDirectory() + "/taudio/";
    /**
     * One native handle per manager instance; a new instance created after clear() gets a new one.
     */
    private        ImgProJni    jni        = new ImgProJni();
    private        Context      mContext;
    /**
     * Handed out by getImagePath; addImagePath writes to mYData, not here.
     */
    private static List<CollectResultBean> mData;
    /**
     * Public and static, so other classes can reach it without the singleton; clear() does not
     * touch it.
     */
    public static  List<CollectResultBean> mYData;


    public OnCollectListener mOnCollectListener;

    private static ImagePicManager mManager;

    private ImagePicManager() {

    }

    /**
     * Lazily builds the instance; after clear() nulls it, the next call returns a fresh manager
     * whose mContext stays unset until start() runs again.
     */
    public static ImagePicManager getInstance() {
        if (mManager == null) {
            mManager = new ImagePicManager();
        }
        return mManager;
    }

    /**
     * Creates the list on first use, so callers get an empty list rather than null.
     */
    public List<CollectResultBean> getImagePath(){
        if (mData == null){
            mData = new ArrayList<>();
        }
        return mData;
    }

    public List<CollectResultBean> getYImagePath(){
        if (mYData == null){
            mYData = new ArrayList<>();
        }
        return mYData;
    }

    /**
     * Appends to the same list getYImagePath returns, creating it first if needed.
     */
    public void addImagePath(CollectResultBean path){
        if (mYData == null){
            mYData = new ArrayList<>();
        }
        mYData.add(path);
    }


    /**
     * Drops mData and the singleton but keeps mYData, MODID and HASINIT, so later screens still
     * see the Y results.
     */
    public void clear(){
        if (mData != null){
            mData.clear();
            mData = null;
        }
        if (mManager != null){
            mManager = null;
        }

    }


    /**
     * Sets HASINIT only for the one expected key; a wrong key leaves an earlier true in place, and
     * a null key throws NullPointerException.
     */
    public void init(String appkey){
        if (appkey.equals("25964FD9C5B4974C")){
            HASINIT = true;
        }
    }

    /**
     * mContext must be stored before copyAndLoadConfig, because the worker thread reads it both to
     * copy assets and to start the activity.
     */
    public void start(Context context){
        if (HASINIT){
            mContext =context;
            copyAndLoadConfig();
        }else {
            Toast.makeText(context,"请填写正确的appkey",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The copy is skipped only when all eight files exist; if even one is missing, coCofig
     * recopies every file.
     */
    private void copyAndLoadConfig() {
        boolean isSunFileExit = FileUtils.isFileExist(Environment.getExternalStorageDirectory() + "/taudio/mysunshine.ogg");
        boolean isLenFileExit = FileUtils.isFileExist(Environment.getExternalStorageDirectory() + "/taudio/lenozzedifigaro.ogg");
        boolean isTurFileExit = FileUtils.isFileExist(Environment.getExternalStorageDirectory() + "/taudio/turandot.ogg");
        boolean isAliceFileExit = FileUtils.isFileExist(Environment.getExternalStorageDirectory() + "/taudio/alice.ogg");
        boolean isFiordaFileExit = FileUtils.isFileExist(Environment.getExternalStorageDirectory() + "/taudio/fiordaliso.ogg");
        boolean isMadFileExit = FileUtils.isFileExist(Environment.getExternalStorageDirectory() + "/taudio/madonna.ogg");
        boolean isStd1 = FileUtils.isFileExist(Environment.getExternalStorageDirectory() + "/taudio/s_std1.cfg");
        boolean isStd2 = FileUtils.isFileExist(Environment.getExternalStorageDirectory() + "/taudio/s_std2.cfg");
        if (isSunFileExit && isLenFileExit && isTurFileExit && isAliceFileExit && isFiordaFileExit && isMadFileExit && isStd1 && isStd2) {
            // CollectActivity is started after loadConfig returns, whatever its result.
            new Thread() {
                @Override
                public void run() {
                    loadConfig(8, phonePath, jni);
                    Intent intent = new Intent(mContext, CollectActivity.class);
                    mContext.startActivity(intent);
                }
            }.start();
        }else {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    coCofig();
                    loadConfig(8, phonePath, jni);
                    Intent intent = new Intent(mContext, CollectActivity.class);
                    mContext.startActivity(intent);

                }
            }.start();
        }
    }

    /**
     * Creates the directory first so the copies have a target, then copies each asset under its
     * own name; this list must match the eight checks in copyAndLoadConfig.
     */
    public void coCofig(){

        //音频配置文件数据加载
        com.peltavan.utils.FileUtils.createFile(Environment.getExternalStorageDirectory() + "/taudio/");
        //拷贝资源文件到sd卡上
        com.peltavan.utils.FileUtils.copyAssetsFileToLocal(mContext, "mysunshine.ogg", Environment.getExternalStorageDirectory() + "/taudio/", "mysunshine.ogg");
        com.peltavan.utils.FileUtils.copyAssetsFileToLocal(mContext, "lenozzedifigaro.ogg", Environment.getExternalStorageDirectory() + "/taudio/", "lenozzedifigaro.ogg");
        com.peltavan.utils.FileUtils.copyAssetsFileToLocal(mContext, "turandot.ogg", Environment.getExternalStorageDirectory() + "/taudio/", "turandot.ogg");
        com.peltavan.utils.FileUtils.copyAssetsFileToLocal(mContext, "alice.ogg", Environment.getExternalStorageDirectory() + "/taudio/", "alice.ogg");
        com.peltavan.utils.FileUtils.copyAssetsFileToLocal(mContext, "fiordaliso.ogg", Environment.getExternalStorageDirectory() + "/taudio/", "fiordaliso.ogg");
        com.peltavan.utils.FileUtils.copyAssetsFileToLocal(mContext, "madonna.ogg", Environment.getExternalStorageDirectory() + "/taudio/", "madonna.ogg");
        com.peltavan.utils.FileUtils.copyAssetsFileToLocal(mContext, "s_std2.cfg", Environment.getExternalStorageDirectory() + "/taudio/", "s_std2.cfg");
        com.peltavan.utils.FileUtils.copyAssetsFileToLocal(mContext, "s_std1.cfg", Environment.getExternalStorageDirectory() + "/taudio/", "s_std1.cfg");
    }



    //根据配置文件，初始化jni对象
    public boolean loadConfig(int ocrType, String configPath, ImgProJni jni) {
        // Empty payload: no image bytes are passed for this configuration-loading operation.
        byte[] importData = {};
        JniInputBean inputBeanLine = new JniInputBean();
        inputBeanLine.setDataFormat("7");
        inputBeanLine.setImageNChannels("0");
        String inputJson = MyGetJsonUtils.getInputJsonByBean(inputBeanLine);

        // ocrType and configPath go into the operation info; configPath is the directory the
        // assets were copied to.
        String optJson = MyGetJsonUtils.getOperTypeJson(11);
        JniOperInfo jniOperInfo = new JniOperInfo();
        jniOperInfo.setOcrType(ocrType + "");
        jniOperInfo.setConfig_path(configPath);
        String optInfoJson0 = MyGetJsonUtils.getOperTypeInfoJson(jniOperInfo, MyGetJsonUtils.GETOCRINFO);

        // Single native call; its raw byte result is parsed into a JniRst below.
        byte[] rstData = jni.TC_PhotoIO_Oper(importData, inputJson, optJson, optInfoJson0);

        JniRst jniRst = ParserJniOcrRst.getJniRst(rstData);

        // A nonzero error code returns false and leaves MODID as it was.
        if (jniRst.getErrorCode() != 0) {
            return false;
        }
        // Reads only the first entry of the data list, so at least one entry must be present.
        JniRstBean jniRstBean = jniRst.getJniRstJson().getDataList().get(0);
        String rlt = jniRstBean.getRlt();
        String modId = jniRstBean.getModID();
        // Succeeds only when rlt is "0" and modId is not "0". With rlt "0" and modId "3", !(true
        // && true) is false, so MODID becomes "3". With rlt "0" and modId "0", or any other rlt,
        // the result is true and the method returns false.
        boolean tempRst = !(rlt.equals("0") && !modId.equals("0"));
        if (tempRst) {
            return false;
        }

        MODID = modId;
        return true;
    }




    public void setOnCollectListener(OnCollectListener onCollectListener) {
        mOnCollectListener = onCollectListener;
    }

    /**
     * Callbacks for three result kinds, each receiving its result as a string; the manager only
     * stores the listener.
     */
    public interface OnCollectListener{
        void onTrainCollectListener(String result);

        void onVatCollectListener(String result);

        void onPlaneCollectListener(String result);
    }
}
