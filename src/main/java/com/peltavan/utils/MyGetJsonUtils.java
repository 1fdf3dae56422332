/*
 * Builds org.json strings from the bean classes: an input description holding a dataList array and
 * a dataNum count, an object naming the operation type, and an object of operation parameters
 * whose keys depend on that type. Each method starts from fresh JSON objects, so calls share no
 * state, and the static int codes decide which branch getOperTypeInfoJson takes. Every
 * JSONException is caught and printed, and the method still returns whatever it had built by then,
 * so a failed put gives a partial object or "{}" instead of an exception.
 */
package com.peltavan.utils;

import com.peltavan.bean.JniInputBean;
import com.peltavan.bean.JniOperInfo;
import com.peltavan.bean.UpRequestJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGetJsonUtils {

	/**
	 * Operation codes that getOperTypeJson writes as a string and getOperTypeInfoJson compares
	 * against; OPERTYPE_SCALE is 4 and OPERTYPE_ADJUSTPIC is 5, although getOperTypeInfoJson tests
	 * them in the opposite order.
	 */
	static public int OPERTYPE_CALIBIMAGE = 0;
	static public int OPERTYPE_ZOOMIMAGE = 1;
	static public int OPERTYPE_DECODEID =2;
	static public int OPERTYPE_ENCRYIMAGE = 3;
	static public int OPERTYPE_SCALE =4;
	static public int OPERTYPE_ADJUSTPIC = 5;
	static public int WRITEEXIF = 6;
	static public int TESTIMAG = 7;
	static public int GETQRCODELOCATION = 8;
	static public int GETOCRINFO = 9;

	/**
	 * Writes one entry per bean, with dataIndex set to the list position as a string: three beans
	 * give dataIndex "0", "1" and "2" and dataNum 3. This method writes dataNum as a number, while
	 * the other input builders write the string "1". An empty list gives an empty dataList and
	 * dataNum 0.
	 */
	public static String getInputJsonByList(ArrayList<JniInputBean> inputList){
		JSONObject inputObject=new JSONObject();
		JSONArray jsonarray= new JSONArray();
	    for(int i=0;i<inputList.size();i++){
	    	JSONObject jsonObj=new JSONObject();
	    	try {
				jsonObj.put("dataIndex", ""+i);
				jsonObj.put("dataFormat",inputList.get(i).getDataFormat());
				jsonObj.put("dataDateLen",inputList.get(i).getDataDateLen());
				jsonObj.put("imageWidth", inputList.get(i).getImageWidth());
				jsonObj.put("imageHeight", inputList.get(i).getImageHeight());
				jsonObj.put("imageNChannels",inputList.get(i).getImageNChannels());
				// The entry is added only after all six puts succeed, so an entry whose put throws
				// is left out of dataList; dataNum still comes from the list size, not from the
				// array length.
				jsonarray.put(jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
		
		try {
			inputObject.put("dataList", jsonarray);
			inputObject.put("dataNum", inputList.size());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return inputObject.toString();
	}
	
	/**
	 * Describes exactly one input at index "0". It adds the four corner points of the bean to the
	 * same six fields that the list variant writes.
	 */
	public static String getInputJsonByBean(JniInputBean inputBean){

		JSONObject inputObject=new JSONObject();
		JSONArray jsonarray= new JSONArray();
	    JSONObject jsonObj=new JSONObject();
		try {
			jsonObj.put("dataIndex", "0");
			jsonObj.put("dataFormat",inputBean.getDataFormat());
			jsonObj.put("dataDateLen",inputBean.getDataDateLen());
			jsonObj.put("imageWidth", inputBean.getImageWidth());
			jsonObj.put("imageHeight", inputBean.getImageHeight());
			jsonObj.put("imageNChannels",inputBean.getImageNChannels());
			jsonObj.put("top_left_x",inputBean.getTop_left_x());
			jsonObj.put("top_left_y",inputBean.getTop_left_y());
			jsonObj.put("top_right_x", inputBean.getTop_right_x());
			jsonObj.put("top_right_y", inputBean.getTop_right_y());
			jsonObj.put("bottom_left_x",inputBean.getBottom_left_x());
			jsonObj.put("bottom_left_y",inputBean.getBottom_left_y());
			jsonObj.put("bottom_right_x", inputBean.getBottom_right_x());
			jsonObj.put("bottom_right_y", inputBean.getBottom_right_y());
			jsonarray.put(jsonObj);
			inputObject.put("dataList", jsonarray);
			inputObject.put("dataNum", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return inputObject.toString();
	}
	/**
	 * Produces a two-key object with serialNumber and IMEI, copied from the bean.
	 */
	public static String getUpRequestJson(UpRequestJson requestJson){
		JSONObject jsonObj=new JSONObject();
		try {
			jsonObj.put("serialNumber", requestJson.getSerialNumber());
			jsonObj.put("IMEI",requestJson.getIMEI());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}	
	
	/**
	 * Describes a text input rather than an image: dataFormat is fixed at "2" and no image fields
	 * are written. dataDateLen is the byte count of the string in the platform default charset, so
	 * "abc" gives "3" and multi-byte characters count for more than one each. The string itself is
	 * not put into the JSON.
	 */
	public static String getInputJsonByString(String inputStr){
		JSONObject inputObject=new JSONObject();
		JSONArray jsonarray= new JSONArray();
	    JSONObject jsonObj=new JSONObject();
	    byte[] strByte=inputStr.getBytes();
		try {
			jsonObj.put("dataIndex", "0");
			jsonObj.put("dataFormat","2");
			jsonObj.put("dataDateLen",""+strByte.length);
			jsonarray.put(jsonObj);
			inputObject.put("dataList", jsonarray);
			inputObject.put("dataNum", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return inputObject.toString();
		
	}
	
	/**
	 * Turns the type into a string value, so type 8 gives {"operType":"8"}.
	 */
	public static String  getOperTypeJson(int type){
		JSONObject optObject=new JSONObject();
		try {
			optObject.put("operType", ""+type);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}	
		return optObject.toString();
	}
	
	/**
	 * Writes the same corner, docType, stdDpi and return_type keys as the calibration branch of
	 * getOperTypeInfoJson, without jpg_quality, the rotate fields, config_path or modID.
	 */
	public static String getCheckLineJson(JniOperInfo operInfo,int type){
		JSONObject optInfoObject=new JSONObject();
			try {
				optInfoObject.put("top_left_x", operInfo.getTop_left_x());
				optInfoObject.put("top_left_y", operInfo.getTop_left_y());
				optInfoObject.put("bottom_left_x", operInfo.getBottom_left_x());
				optInfoObject.put("bottom_left_y",operInfo.getBottom_left_y());
				optInfoObject.put("top_right_x", operInfo.getTop_right_x());
				optInfoObject.put("top_right_y", operInfo.getTop_right_y());
				optInfoObject.put("bottom_right_x", operInfo.getBottom_right_x());
				optInfoObject.put("bottom_right_y", operInfo.getBottom_right_y());
				optInfoObject.put("docType", operInfo.getDocType());
				optInfoObject.put("stdDpi", operInfo.getStdDpi());
				optInfoObject.put("return_type", operInfo.getReturn_type());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return optInfoObject.toString();
	}
	
	/**
	 * Picks the key set from the operation code. A code that no branch matches, for example 99,
	 * returns "{}".
	 */
	public static String  getOperTypeInfoJson(JniOperInfo operInfo,int type){
		JSONObject optInfoObject=new JSONObject();
		if( type == OPERTYPE_CALIBIMAGE){
			try {
				optInfoObject.put("top_left_x", operInfo.getTop_left_x());
				optInfoObject.put("top_left_y", operInfo.getTop_left_y());
				optInfoObject.put("bottom_left_x", operInfo.getBottom_left_x());
				optInfoObject.put("bottom_left_y",operInfo.getBottom_left_y());
				optInfoObject.put("top_right_x", operInfo.getTop_right_x());
				optInfoObject.put("top_right_y", operInfo.getTop_right_y());
				optInfoObject.put("bottom_right_x", operInfo.getBottom_right_x());
				optInfoObject.put("bottom_right_y", operInfo.getBottom_right_y());
				optInfoObject.put("docType", operInfo.getDocType());
				optInfoObject.put("stdDpi", operInfo.getStdDpi());
				optInfoObject.put("return_type", operInfo.getReturn_type());
				optInfoObject.put("jpg_quality", operInfo.getJpg_quality());
				optInfoObject.put("rotateType", operInfo.getRotateType());
				optInfoObject.put("rotateAngle", operInfo.getRotateAngle());
				optInfoObject.put("config_path", operInfo.getConfig_path());
				optInfoObject.put("modID", operInfo.getModID());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		    
		    
		    
			
		}else if(type == OPERTYPE_ZOOMIMAGE){
			try {
				// Zoom takes only the target width and height.
				optInfoObject.put("resizeW", operInfo.getResizeW());
				optInfoObject.put("resizeH", operInfo.getResizeH());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(type == OPERTYPE_DECODEID){
			try {
				optInfoObject.put("decodeType", operInfo.getDecodeType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(type==OPERTYPE_ENCRYIMAGE){
			try {
				optInfoObject.put("imageState", operInfo.getImageState());
				optInfoObject.put("encodeType", operInfo.getEncodeType());
				optInfoObject.toString();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(type==OPERTYPE_ADJUSTPIC){
			try {
				optInfoObject.put("adjustType", operInfo.getAdjustType());
				optInfoObject.toString();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else if(type==OPERTYPE_SCALE){
			try {
				// The scale branch sends the same rotateType and rotateAngle keys that calibration
				// also includes.
				optInfoObject.put("rotateType", operInfo.getRotateType());
				optInfoObject.put("rotateAngle", operInfo.getRotateAngle());
				optInfoObject.toString();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(type==WRITEEXIF){
			try {
				optInfoObject.put("imageMachine", operInfo.getImageMachine());
				optInfoObject.put("imageShootTime", operInfo.getImageShootTime());
				optInfoObject.put("imageDpi", operInfo.getImageDpi());
				optInfoObject.put("imageLocation", operInfo.getImageLocation());
				optInfoObject.put("imageLatitude", operInfo.getImageLatitude());
				optInfoObject.put("imageLongitude", operInfo.getImageLongitude());
				optInfoObject.toString();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(type==TESTIMAG){
			try {
				optInfoObject.put("evaQualityType",operInfo.getEvaQualityType());
				optInfoObject.put("docType",operInfo.getDocType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(type==GETQRCODELOCATION){
			try {
			optInfoObject.put("QRLocationType",operInfo.getEvaQualityType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(type==GETOCRINFO){
			try {
				// OCR shares config_path and modID with calibration, and adds its own type and
				// dpi.
				optInfoObject.put("ocrType", operInfo.getOcrType());
				optInfoObject.put("ocrDpi", operInfo.getOcrDpi());
				optInfoObject.put("config_path", operInfo.getConfig_path());
				optInfoObject.put("modID", operInfo.getModID());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return optInfoObject.toString();
	}
}
