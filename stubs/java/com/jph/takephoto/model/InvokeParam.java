/*
 * Stand-in for TakePhoto's InvokeParam (com.jph.takephoto.model), which the registry does not
 * serve: one TakePhoto call held back by the permission proxy, so it can run once allowed.
 */
package com.jph.takephoto.model;

import java.lang.reflect.Method;

public class InvokeParam {
    private Object mTarget;
    private Method mMethod;
    private Object[] mArgs;

    public InvokeParam(Object target, Method method, Object[] args) {
        mTarget = target;
        mMethod = method;
        mArgs = args;
    }

    public Object getTarget() {
        return mTarget;
    }

    public Method getMethod() {
        return mMethod;
    }

    public Object[] getArgs() {
        return mArgs;
    }
}
