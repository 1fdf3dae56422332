/*
 * Hands xUtils the raw reply text unchanged, wrapped in a ResponseEntity, whatever result type was
 * asked for; checkResponse accepts every reply.
 */
package com.galnovex.uap.util;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

import java.lang.reflect.Type;

/** Puts the reply text into a ResponseEntity. */
public class ResponseEntityParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest request) throws Throwable {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        ResponseEntity entity = new ResponseEntity();
        entity.setResult(result);
        return entity;
    }
}
