package com.valretro.library_base.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * Callback of OkhttpUtils. type is the T of the subclass, read from its generic superclass, so
 * OkhttpUtils knows whether to hand over the raw String or parse the body with Gson.
 */
public abstract class OkhttpCallBack<T> {
    public Type type;

    public OkhttpCallBack() {
        Type superclass = getClass().getGenericSuperclass();
        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(Call call, Exception e);
}
