// Stand-in for the Flyco banner library's BannerItem: one slide (image address, title, id).
package com.flyco.widget;

import java.io.Serializable;

public class BannerItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String imgUrl;
	public String title;
	public String imgId;
}
