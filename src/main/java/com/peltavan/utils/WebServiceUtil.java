/*
 * Sends invoice and itinerary checks to two SOAP services through ksoap2. Each public wrapper
 * fills a request bean and serializes it to JSON with Gson. invokeWebservice or
 * invokePlaneWebservice then sends that string as the single parameter "arg0" of a SOAP 1.1 call.
 * The JSON reply, read from the response body or a SOAP fault, is parsed into VatFromService or
 * PlaneFromService. Endpoints come from system properties with built-in defaults. Any thrown
 * exception becomes a bean whose errCode is "NetError". The yzm and windowHandle values are only
 * passed through from the caller.
 */
package com.peltavan.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.peltavan.bean.PlaneFromService;
import com.peltavan.bean.TestPlaneWebService;
import com.peltavan.bean.TestWebService;
import com.peltavan.bean.VatFromService;
import com.peltavan.webservice.MyAndroidHttpTransport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class WebServiceUtil {
	private static String TAG="WebServiceUtil" ;
	/**
	 * 关闭浏览器窗口
	 * @param windowHandle 窗口句柄
	 * @return
	 */
	public static VatFromService desoryWindowHandle(String windowHandle) {
		// Only windowHandle is set, and Gson leaves null fields out of the JSON by default.
		Gson gson=new Gson();
		TestWebService testWebService=new TestWebService();
		testWebService.setWindowHandle(windowHandle);
		String reqXml=gson.toJson(testWebService);
		return invokeWebservice(reqXml, "desoryWindowHandle");
	}

	/**
	 * 验证发票，返回开具金额
	 * @param fpdm
	 * @param fphm
	 * @param kprq 开票日期
	 * @param hjje 合计金额
	 * @param jym 校验码
	 * @return
	 */
	public static VatFromService getKjjeMessage(String fpdm, String fphm,String kprq,String hjje,String jym) {
		Gson gson=new Gson();
		TestWebService testWebService=new TestWebService();
		testWebService.setFpdm(fpdm);
		testWebService.setFphm(fphm);
		testWebService.setKprq(kprq);
		testWebService.setHjje(hjje);
		//校验码为空时默认为"111111"
		if(TextUtils.isEmpty(jym)){
			// TextUtils.isEmpty treats null and "" alike, so both send "111111" here, whereas
			// checkfp sends "" in the same case.
			testWebService.setJym("111111");
		}else{
			testWebService.setJym(jym);
		}
		String reqXml=gson.toJson(testWebService);
		return invokeWebservice(reqXml,"getKjjeMessage");
	}
	
	/**
	 * 开具发票信息查询验证验证码与窗口句柄
	 * @param fpdm
	 * @param fphm
	 * @param kprq 开票日期
	 * @param hjje 合计金额
	 * @param jym 校验码
	 * @param yzm 验证码
	 * @param windowHandle 窗口句柄
	 * @return
	 */
	public static VatFromService checkfp(String fpdm, String fphm,String kprq,String hjje,String jym ,String yzm, String windowHandle
			,String userNo,String userPassword){
		Gson gson = new Gson();
		TestWebService testWebService = new TestWebService();
		testWebService.setFpdm(fpdm);
		testWebService.setFphm(fphm);
		testWebService.setKprq(kprq);
		testWebService.setHjje(hjje);
		if(TextUtils.isEmpty(jym)){
			testWebService.setJym("");
		}else{
			testWebService.setJym(jym);
		}
		testWebService.setYzm(yzm);
		testWebService.setWindowHandle(windowHandle);
		testWebService.setUserNo(userNo);
		testWebService.setUserPassword(userPassword);
		// reqXml holds the bean's JSON text, user number and password included.
		String reqXml=gson.toJson(testWebService);
		return invokeWebservice(reqXml,"checkfp");
	}
	
	/**
	 * 调用webservice，并访问服务
	 * @param reqXml 软件商与webservice端约定的参数
	 * @param methodName 服务端webservice实现的方法名称
	 * @return
	 */
	public static VatFromService invokeWebservice(String reqXml,String methodName){
		// A new Gson, envelope and transport are built on every call, so nothing carries over
		// between calls.
		Gson gson = new Gson();
		// 命名空间
		String nameSpace = "http://service.tax.selenium.peltavan.com/";
		// EndPoint
		String endPoint = System.getProperty("peltavan.tax.endpoint", "http://ws.example/ChinataxWebHander/services/taxServiceImpl");
		// SOAP Action
		String soapAction = "";
		LogUtil.i(TAG, "soapAction："+soapAction);
		// 指定WebService的命名空间和调用的方法名
		SoapObject rpc = new SoapObject(nameSpace, methodName);
		// 设置需调用WebService接口所传的参数
		rpc.addProperty("arg0",reqXml);
		// 报文中可能含有用户密码，只记录方法名
		LogUtil.i(TAG, "上传报文："+methodName);
		// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		// 设置是否调用的是.Net开发的WebService
		envelope.dotNet = false;
		envelope.setOutputSoapObject(rpc);
		MyAndroidHttpTransport transport = new MyAndroidHttpTransport(endPoint,20000);
		VatFromService vatFromService;
		try {
			// This is a blocking network call, so callers run it off the UI thread. An exception
			// Android raises for network use on that thread would end in "NetError" through the
			// catch below.
			transport.call(soapAction, envelope);
			// 获取返回的数据
			if(envelope.bodyIn instanceof SoapFault){
				// The fault text is itself parsed as JSON. Text that is not JSON makes fromJson
				// throw, which also ends as "NetError".
				String faultString = ((SoapFault) envelope.bodyIn).faultstring;
				LogUtil.i(TAG, "soapfault:"+faultString);
				vatFromService = gson.fromJson(faultString, VatFromService.class);
			}else
			{
				// The reply JSON is read from the first property of the response body. An empty
				// string there makes fromJson return null, so callers can receive null.
				SoapObject resultsRequestSOAP = (SoapObject)envelope.bodyIn;
				LogUtil.i(TAG, "bodyin:"+resultsRequestSOAP.getProperty(0).toString());
				vatFromService = gson.fromJson(resultsRequestSOAP.getProperty(0).toString(), VatFromService.class);
			}
		} catch (Exception e) {
			LogUtil.i(TAG, "错误信息:"+e.toString());
			// Transport, cast and parse failures are handled alike. Only errCode is set, and the
			// other fields keep their defaults.
			vatFromService = new VatFromService();
			vatFromService.setErrCode("NetError");
		}
		return vatFromService;
	}
	
	
	/**
	 * 获取验证码
	 * @return
	 */
	public static PlaneFromService getSkyImageCode() {
		// A null request skips the arg0 parameter, so the call carries only the method element.
		return invokePlaneWebservice(null,"getSkyImageCode");
	}

	/**
	 * 验证行程单
	 * @param xcdh
	 * @param lkxm
 	 * @param yzm
	 * @param windowHandle
	 * @return
	 */
	public static PlaneFromService checkSky(String xcdh, String lkxm,String yzm,String windowHandle) {
		Gson gson=new Gson();
		TestPlaneWebService testPlaneWebService=new TestPlaneWebService();
		testPlaneWebService.xcdh = xcdh;
		testPlaneWebService.lkxm = lkxm;
		testPlaneWebService.yzm = yzm;
		testPlaneWebService.windowHandle = windowHandle;
		String reqXml=gson.toJson(testPlaneWebService);
		// The remote operation is "checkSkyManual", not the Java method name.
		return invokePlaneWebservice(reqXml,"checkSkyManual");
	}
	
	/**
	 * 调用webservice，并访问服务
	 * @param reqXml 软件商与webservice端约定的参数
	 * @param methodName 服务端webservice实现的方法名称
	 * @return
	 */
	public static PlaneFromService invokePlaneWebservice(String reqXml,String methodName){
		// Follows the same steps as invokeWebservice, using its own namespace and the
		// "peltavan.sky.endpoint" property. It also accepts a null request and logs the whole
		// payload.
		Gson gson = new Gson();
		// 命名空间
		String nameSpace = "http://service.sky.selenium.peltavan.com/";
		// EndPoint
		String endPoint = System.getProperty("peltavan.sky.endpoint", "http://ws.example:8080/TravelskyWebHander/services/skyServiceImpl");
		// SOAP Action
		String soapAction = "";
		LogUtil.i(TAG, "soapAction："+soapAction);
		// 指定WebService的命名空间和调用的方法名
		SoapObject rpc = new SoapObject(nameSpace, methodName);
		// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// 设置需调用WebService接口所传的参数
		if(reqXml!=null){
			rpc.addProperty("arg0",reqXml);
			envelope.bodyOut = rpc;
		}
		LogUtil.i(TAG, "上传报文："+reqXml);
		// 设置是否调用的是.Net开发的WebService
		envelope.dotNet = false;
		// setOutputSoapObject sets rpc as the outgoing body even when reqXml is null, so the
		// method element is always sent.
		envelope.setOutputSoapObject(rpc);
		MyAndroidHttpTransport transport = new MyAndroidHttpTransport(endPoint,20000);
		PlaneFromService planeFromService;
		try {
			transport.call(soapAction, envelope);
			// 获取返回的数据
			if(envelope.bodyIn instanceof SoapFault){
				String faultString = ((SoapFault) envelope.bodyIn).faultstring;
				LogUtil.i(TAG, "soapfault:"+faultString);
				planeFromService = gson.fromJson(faultString, PlaneFromService.class);
			}else
			{
				SoapObject resultsRequestSOAP = (SoapObject)envelope.bodyIn;
				LogUtil.i(TAG, "bodyin:"+resultsRequestSOAP.getProperty(0).toString());
				planeFromService = gson.fromJson(resultsRequestSOAP.getProperty(0).toString(), PlaneFromService.class);
			}
		} catch (Exception e) {
			LogUtil.i(TAG, "错误信息:"+e.toString());
			planeFromService = new PlaneFromService();
			planeFromService.errCode = "NetError";
		}
		return planeFromService;
	}
	
	
	
}
