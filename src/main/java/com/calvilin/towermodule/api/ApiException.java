/*
 * A Throwable that carries a numeric code next to the message given to its superclass.
 */
package com.calvilin.towermodule.api;

public class ApiException extends Throwable{
    private int code;
    private String message;
    public ApiException(int code, String msg) {
        super(msg);
        this.code=code;
        this.message=msg;
    }
}
