/*
 * Turns a Retrofit reply into a typed object. It checks the HTTP status, reads the body as text
 * and parses it once into a JSON tree. It then rejects a reply whose code field is not "1" before
 * Gson maps the tree to the type found by beanType. HTTP problems go through fail with
 * onServerError, and code, parse and empty-bean problems go through fail with onBusinessError.
 * Thrown exceptions go through onFailure. Every path calls the subclass's onFail hook before
 * finishRefresh, except a success, where only finishRefresh follows onSuccess.
 */
package com.calvilin.towermodule.api;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads a raw reply, parses it into T and hands both to onSuccess. A failed call, an HTTP error, a
 * reply whose code is not "1" or a body that does not parse goes to the matching NetworkCallback
 * method and then to onFail. finishRefresh is called on every outcome.
 * <p>
 * T comes from the subclass's type argument; a raw subclass names it as the third parameter of
 * its own handler method.
 */
public abstract class ResponseCallback<T> implements Callback<ResponseBody> {
    /**
     * This object receives every failure report and the closing finishRefresh call.
     */
    private final NetworkCallback networkCallback;

    public ResponseCallback(NetworkCallback networkCallback) {
        this.networkCallback = networkCallback;
    }

    public abstract void onSuccess(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response, @NonNull T bean, @NonNull String body);

    /**
     * Empty by default. It runs after the NetworkCallback method and before finishRefresh, and
     * gets either the original throwable or the ApiException built here.
     */
    public void onFail(Call<ResponseBody> call, Throwable throwable) {
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            // A non-2xx status or a missing body counts as a server error carrying the HTTP code
            // and message, e.g. 500 with its reason phrase.
            if (!response.isSuccessful() || response.body() == null) {
                fail(call, new ApiException(response.code(), response.message()), true);
                return;
            }
            // string() consumes the whole body, so it can be read only once. An IOException here
            // reaches onFailure through the outer catch and is sorted like a network error.
            String body = response.body().string();
            T bean;
            try {
                // The body is parsed once so that the code check and the Gson mapping share one
                // tree. A body that is a JSON array or a primitive skips the code check.
                JsonElement json = JsonParser.parseString(body);
                if (json.isJsonObject()) {
                    JsonObject object = json.getAsJsonObject();
                    // code is compared as text, so both "1" and the number 1 pass. For example,
                    // {"code":"0","msg":"no data"} fails with code 0 and that msg, and {"code":2}
                    // fails with code 2 and the message "code 2". A missing or null code is not
                    // checked.
                    if (object.has("code") && !object.get("code").isJsonNull() && !"1".equals(object.get("code").getAsString())) {
                        String msg = object.has("msg") && !object.get("msg").isJsonNull() ? object.get("msg").getAsString() : "code " + object.get("code").getAsString();
                        fail(call, new ApiException(parseCode(object.get("code").getAsString()), msg), false);
                        return;
                    }
                }
                bean = new Gson().fromJson(json, beanType());
            } catch (RuntimeException e) {
                fail(call, new ApiException(-1, "数据解析错误"), false);
                return;
            }
            // Gson yields null for a body that is JSON null, so onSuccess never receives a null
            // bean.
            if (bean == null) {
                fail(call, new ApiException(-1, "数据为空"), false);
                return;
            }
            onSuccess(call, response, bean, body);
        } catch (Exception e) {
            onFailure(call, e);
            return;
        }
        // Reached only after onSuccess returns normally, because every failure path calls
        // finishRefresh itself and returns.
        networkCallback.finishRefresh();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // A read timeout goes to onResponseTimeOut, a failed connection to onRequestTimeOut, an
        // unresolved host to onHostError and anything else to onUnknownError.
        if (t instanceof SocketTimeoutException) {
            networkCallback.onResponseTimeOut(call, t);
        } else if (t instanceof ConnectException) {
            networkCallback.onRequestTimeOut(call, t);
        } else if (t instanceof UnknownHostException) {
            networkCallback.onHostError(call, t);
        } else {
            networkCallback.onUnknownError(call, t);
        }
        onFail(call, t);
        networkCallback.finishRefresh();
    }

    /**
     * server selects onServerError for HTTP-level problems, and onBusinessError for code, parse
     * and empty-bean failures.
     */
    private void fail(Call<ResponseBody> call, ApiException e, boolean server) {
        if (server) {
            networkCallback.onServerError(call, e);
        } else {
            networkCallback.onBusinessError(call, e);
        }
        onFail(call, e);
        networkCallback.finishRefresh();
    }

    /**
     * A non-numeric code such as "abc" becomes -1, the same value used for parse and empty-bean
     * errors.
     */
    private static int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Walks from the runtime class up towards ResponseCallback and returns the first concrete type
     * argument it finds, so new ApiCallback<UnloaderBean>() {} gives UnloaderBean. A type
     * variable, as in ApiCallback's own ResponseCallback<T>, is skipped and the walk goes on.
     * Argument 0 of each superclass is taken, which matches T only while every class in the chain
     * keeps T first.
     */
    private Type beanType() {
        for (Class<?> c = getClass(); c != ResponseCallback.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (argument instanceof Class || argument instanceof ParameterizedType) {
                    return argument;
                }
            }
        }
        // Only methods declared on the runtime class itself are scanned, and getDeclaredMethods
        // has no fixed order, so with two matching methods the choice is not defined.
        for (Method method : getClass().getDeclaredMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length == 4 && parameters[0] == Call.class && parameters[2] != Object.class) {
                return parameters[2];
            }
        }
        // As a last resort the bean is the reply as a JsonObject, and a reply that is a JSON array
        // then fails as a parse error.
        return JsonObject.class;
    }
}
