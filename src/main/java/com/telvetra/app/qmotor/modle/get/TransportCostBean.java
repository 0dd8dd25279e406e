/*
 * Holds a reference size (length, width, height) with its price, all as Strings, so comparing it
 * with a bike's actual size needs parsing first.
 */
package com.telvetra.app.qmotor.modle.get;

/** The reference size and price of a transport (getTransportCost). */
public class TransportCostBean {
	private String length, width, height, price;

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
