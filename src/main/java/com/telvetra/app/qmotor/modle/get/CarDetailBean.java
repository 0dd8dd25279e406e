/*
 * Holds one rental car record. Every field is a String named after its snake_case key, including
 * the price and both coordinates, so callers must parse any value they treat as a number.
 */
package com.telvetra.app.qmotor.modle.get;

/** A rental car with its merchant coordinates (getCarDetail). */
public class CarDetailBean {
	/**
	 * Latitude and longitude are strings here, unlike the doubles in CarFixBean and
	 * ClubSearchBean. They need parsing before map use, and that parse can fail on an empty or
	 * non-numeric value.
	 */
	private String id, merchant_id, brand_name, name, max_load, price, passenger_capacity, description,
			parameter, type, pic, latitude, longitude;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMax_load(String max_load) {
		this.max_load = max_load;
	}

	/**
	 * The price is text; any arithmetic or comparison needs a parse first.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPassenger_capacity(String passenger_capacity) {
		this.passenger_capacity = passenger_capacity;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * Returned as text; the caller converts it to a coordinate.
	 */
	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
