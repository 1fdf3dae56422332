/*
 * Looks up and edits recognized text lines in parsed result beans, and splits a raw result buffer
 * into an error code, a JSON part parsed with Gson, and trailing image bytes. Lookups search only
 * the first data entry, go through regions and then lines, and return the first match; a miss
 * returns a new empty LinesBean instead of null.
 */
package com.peltavan.utils;

import com.google.gson.Gson;
import com.peltavan.bean.DataListBean;
import com.peltavan.bean.JniOcrRst;
import com.peltavan.bean.JniRst;
import com.peltavan.bean.JniRstBean;
import com.peltavan.bean.JniRstBeanList;
import com.peltavan.bean.LinesBean;
import com.peltavan.bean.RegionsBean;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class ParserJniOcrRst {
    public static String TAG = "ParserJniOcrRst";
    
    /**
     * Requires both the region type and the line type to match. Any exception, such as an empty
     * dataList, also returns an empty LinesBean.
     */
    public static LinesBean getLinesBean(JniOcrRst jniOcrRst,int regionType,int lineType){
    	List<DataListBean> dataList = jniOcrRst.getDataList();
    	LinesBean linesBean=null;
    	try {
    		DataListBean listBean = dataList.get(0);
        	List<RegionsBean> reginList = listBean.getRegions();
        	for(int i = 0; i < reginList.size(); i++){
        		if(reginList.get(i).getRegionType()==regionType){
        			List<LinesBean> linesBeanList = reginList.get(i).getLines();
        			for(int j = 0; j < linesBeanList.size(); j++){
        				if(linesBeanList.get(j).getLineType()==lineType){
        					linesBean=linesBeanList.get(j);
        					return linesBean;
        				}
        			}
        		}
        		
        	}
		} catch (Exception e) {
			return new LinesBean();
		}
    	
    	return new LinesBean();
    }
    
    /**
     * Ignores region type and matches the first line with the given sn_inner.
     */
    public static LinesBean getLinesBean(JniRstBeanList jniOcrRst,int sn_inner){
    	List<JniRstBean> dataList = jniOcrRst.getDataList();
    	LinesBean linesBean=null;
    	try {
    		JniRstBean listBean = dataList.get(0);
        	List<RegionsBean> reginList = listBean.getRegions();
        	for(int i = 0; i < reginList.size(); i++){
        			List<LinesBean> linesBeanList = reginList.get(i).getLines();
        			for(int j = 0; j < linesBeanList.size(); j++){
        				if(linesBeanList.get(j).getSn_Inner()==sn_inner){
        					linesBean=linesBeanList.get(j);
        					return linesBean;
        				}
        			}
        	}
		} catch (Exception e) {
			return new LinesBean();
		}
    	
    	return new LinesBean();
    }
    
    
    /**
     * Has no exception handling, so an empty dataList throws. It sets the content on every
     * matching line, not only the first, and returns the same object it was given, changed in
     * place.
     */
    public static JniRstBeanList setReginContent(JniRstBeanList jniRstBeanList, int sn_inner,String content){
    	
    	List<JniRstBean> dataListBeanList = jniRstBeanList.getDataList();
    	JniRstBean listBean = dataListBeanList.get(0);
    	List<RegionsBean> reginList = listBean.getRegions();
    	for(int i = 0; i < reginList.size(); i++){
    		List<LinesBean> linesBeanList = reginList.get(i).getLines();
    		for(int j = 0; j < linesBeanList.size(); j++){
    			if(linesBeanList.get(j).getSn_Inner()==sn_inner){
    		((LinesBean)((RegionsBean)(jniRstBeanList.getDataList().get(0).getRegions().get(i))).getLines().get(j)).setContent(content);;
				}
    		}
    		
    	}
    	return jniRstBeanList;
    }
    

    
    
   
    
    /**
     * Searches a region list directly; a null list throws instead of returning an empty bean.
     */
    public static LinesBean getLinesBean(List<RegionsBean> reginList,int sn_inner){
        
    	for(int i = 0; i < reginList.size(); i++){
			List<LinesBean> linesBeanList = reginList.get(i).getLines();
			
			for(int j = 0; j < linesBeanList.size(); j++){
				if(linesBeanList.get(j).getSn_Inner()==sn_inner){
					return linesBeanList.get(j);
				}
			}
		}
    	return new LinesBean();
    }
    
    
    
  //JniRst解析
    public static JniRst getJniRst(byte[] tcPhotoRst){
    	
		JniRst jniRst=new JniRst();
		// Header layout: eight bytes at offset 0 hold the error code, and sixteen bytes at offset
		// 8 hold the JSON length; the JSON starts at offset 24.
		byte[] errorData = MyProcessResultUtils.subBytes(tcPhotoRst, 0, 8);
		int interrorData = MyProcessResultUtils.toInt2(errorData);
		jniRst.setErrorCode(interrorData);
 
		// A nonzero error code leaves the JSON and image of the result null.
		if(interrorData==0){
			
			byte[] jsonData = MyProcessResultUtils.subBytes(tcPhotoRst, 8, 16);
			int intjsonData = MyProcessResultUtils.toInt2(jsonData);
			
			byte[] jsonInfo = MyProcessResultUtils.subBytes(tcPhotoRst, 24, intjsonData);

			try {
				// Gson syntax errors are unchecked and are not caught here, so they reach the
				// caller.
				String jsonInfoStr =new String(jsonInfo,"UTF-8");
				
				Gson gson = new Gson();
				JniRstBeanList jniRstBeanList = gson.fromJson(jsonInfoStr, JniRstBeanList.class);
				
				jniRst.setJniRstJson(jniRstBeanList);
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		  // Everything after the JSON is image data: a 1000-byte buffer with a JSON length of 100
		  // yields 876 image bytes, starting at offset 124.
		  byte[] imageData = MyProcessResultUtils.subBytes(tcPhotoRst, intjsonData+24, tcPhotoRst.length-(intjsonData+24));
		
		  jniRst.setJniData(imageData);
    	
		}
		return jniRst;
    }
    
}
