// Stand-in for the Easemob IM SDK's EMValueCallBack: the value of an asynchronous call.
package com.easemob;

public interface EMValueCallBack<T> {
	void onSuccess(T value);

	void onError(int error, String errorMsg);
}
