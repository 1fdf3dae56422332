/*
 * Holds one process-wide collection result: getInstance creates the single instance on first use,
 * setResult stores a result and getResult reads it back.
 */
package com.peltavan.utils;

import com.peltavan.bean.TC_CaiJi_Result;

/**
 * 采集结果的单例类
 */
public class TC_CaiJiManager {
    //单例实例
    private static TC_CaiJiManager MANAGER;
    /**
     * Null until setResult is called, and replaced on each later call.
     */
    private TC_CaiJi_Result mResult;

    private TC_CaiJiManager(){

    }

    public static TC_CaiJiManager getInstance(){
        if(MANAGER==null){
            MANAGER=new TC_CaiJiManager();
        }
        return MANAGER;
    }

    public TC_CaiJi_Result getResult() {
        return mResult;
    }

    public void setResult(TC_CaiJi_Result result) {
        mResult = result;
    }
}
