// Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException: the map app that would navigate is missing.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
