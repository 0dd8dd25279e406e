/*
 * Plain public string fields for posting a trip, set and read directly, with no accessors.
 */
package com.telvetra.app.qmotor.modle.send;

/**
 * 我要行程的实体类
 */
public class TripPost {
	
	public String name;
	public String start_time;
	public String total_mileage;
	public String pics;
	public String token;
	
}
