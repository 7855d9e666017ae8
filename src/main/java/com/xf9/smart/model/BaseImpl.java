/*
 * Holds an optional DBCallBack and lets subclasses report success or failure; with no callback
 * set, the reports are dropped.
 */
package com.xf9.smart.model;

public abstract class BaseImpl {

	public void setDbCallBack(DBCallBack dbCallBack) {
		this.dbCallBack = dbCallBack;
	}

	protected DBCallBack dbCallBack;


	protected void setSuccess() {
		if(dbCallBack != null) {
			dbCallBack.success();
		}
	}

	protected void setFailed() {
		if(dbCallBack != null) {
			dbCallBack.failed();
		}
	}
}
