/*
 * Base for activities that talk to a server: subclasses must handle a successful BaseModel result,
 * a failure shows the result's message as a toast, and a cancel does nothing unless overridden.
 */
package com.zenmelia.lezi;

import com.zenmelia.lezi.obj.BaseModel;

/**
 * 需要和后台交互的activity需要继承该类
 * 
 */
public abstract class BaseInteractActivity extends BaseActivity {

	public BaseInteractActivity(int layoutID) {
		super(layoutID);
	}

	public BaseInteractActivity(int layoutID, boolean isHttp) {
		super(layoutID, isHttp);
	}

	public abstract void onSuccess(BaseModel res);

	public void onFail(BaseModel res) {
		showToast(res.getMessage());
	}

	public void onCancel(BaseModel res) {
	}
}
