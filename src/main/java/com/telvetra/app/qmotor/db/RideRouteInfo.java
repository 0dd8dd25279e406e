/*
 * One point on a ride route: latitude, longitude, speed and a display address, keyed by a Long
 * _id.
 */
package com.telvetra.app.qmotor.db;

public class RideRouteInfo {
	public Long _id;
	public String LanLng = "00:00";
	public double mLantitude;// 纬度
	public double mLongtitude;// 经度
	public float speed;
	public String address = "";// 用于显示

}
