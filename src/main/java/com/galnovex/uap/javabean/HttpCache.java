/*
 * Holds one cached HTTP call as plain fields: the user, the request's URL, method, header and
 * parameters, and the returned success flag and body, all as strings apart from the numeric id.
 */
package com.galnovex.uap.javabean;

public class HttpCache {

    /** 日志表id */
	Long id;
    /** 用户id */
    private String userId;
    /** 请求接口 */
    private String reqUrl;
    /** 请求method */
    private String reqMethod;
    /** 请求头 */
    private String reqHeader;
    /** 请求参数 */
    private String params;
    /** 接口返回标记 */
    private String succFlag;
    /** 接口返回 */
    private String result;


    /**
     * Sets every field in parameter order; id is a boxed Long, so it may be null.
     */
    public HttpCache(Long id, String userId, String reqUrl, String reqMethod,
                     String reqHeader, String params, String succFlag, String result) {
        this.id = id;
        this.userId = userId;
        this.reqUrl = reqUrl;
        this.reqMethod = reqMethod;
        this.reqHeader = reqHeader;
        this.params = params;
        this.succFlag = succFlag;
        this.result = result;
    }

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public HttpCache() {
    }

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}


	public String getReqUrl() {
		return reqUrl;
	}

	public void setReqUrl(String reqUrl) {
		this.reqUrl = reqUrl;
	}

	public String getReqMethod() {
		return reqMethod;
	}

	public void setReqMethod(String reqMethod) {
		this.reqMethod = reqMethod;
	}

	public String getReqHeader() {
		return reqHeader;
	}

	public void setReqHeader(String reqHeader) {
		this.reqHeader = reqHeader;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getSuccFlag() {
		return succFlag;
	}

	public void setSuccFlag(String succFlag) {
		this.succFlag = succFlag;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}


    
}
