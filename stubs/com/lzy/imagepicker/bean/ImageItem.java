// Stand-in for the lzy image picker library's ImageItem: one picked image as read from MediaStore.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String path;
	public long size;
	public int width;
	public int height;
	public String mimeType;
	public long addTime;

	/** Two items are the same image when their paths are equal. */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ImageItem)) {
			return false;
		}
		String other = ((ImageItem) o).path;
		return path == null ? other == null : path.equals(other);
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}
}
