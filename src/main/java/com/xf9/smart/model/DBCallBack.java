/*
 * All methods have empty defaults, so subclasses override only the outcomes they need.
 */
package com.xf9.smart.model;

public abstract class DBCallBack {
    public void success() {}
    public void failed() {}
    public void setInfo(Object objects) { }
}
