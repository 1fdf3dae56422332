package com.galnovex.uap.util;

import org.xutils.http.annotation.HttpResponse;

/** Raw text of a reply, for FileResponseCallBack. */
@HttpResponse(parser = ResponseEntityParser.class)
public class ResponseEntity {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
