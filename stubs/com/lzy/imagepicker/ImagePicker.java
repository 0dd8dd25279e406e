// Stand-in for the lzy image picker library's ImagePicker: the settings (mode, limit, crop) that ImageGridActivity reads, and its result contract.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;

public class ImagePicker {
	/** Result code of ImageGridActivity when images were picked. */
	public static final int RESULT_CODE_ITEMS = 1004;
	/** Extra holding the picked images, an ArrayList of ImageItem. */
	public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

	private static ImagePicker instance;

	private ImageLoader imageLoader;
	private boolean multiMode = true;
	private int selectLimit = 9;
	private boolean crop = false;
	private boolean showCamera = true;
	private boolean saveRectangle = false;
	private int focusWidth = 280;
	private int focusHeight = 280;

	private ImagePicker() {
	}

	public static synchronized ImagePicker getInstance() {
		if (instance == null) {
			instance = new ImagePicker();
		}
		return instance;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public boolean isMultiMode() {
		return multiMode;
	}

	public void setMultiMode(boolean multiMode) {
		this.multiMode = multiMode;
	}

	public int getSelectLimit() {
		return selectLimit;
	}

	public void setSelectLimit(int selectLimit) {
		this.selectLimit = selectLimit;
	}

	public boolean isCrop() {
		return crop;
	}

	public void setCrop(boolean crop) {
		this.crop = crop;
	}

	public boolean isShowCamera() {
		return showCamera;
	}

	public void setShowCamera(boolean showCamera) {
		this.showCamera = showCamera;
	}

	/** Kept for the callers; the crop is always saved as a rectangle. */
	public void setSaveRectangle(boolean saveRectangle) {
		this.saveRectangle = saveRectangle;
	}

	public int getFocusWidth() {
		return focusWidth;
	}

	public void setFocusWidth(int focusWidth) {
		this.focusWidth = focusWidth;
	}

	public int getFocusHeight() {
		return focusHeight;
	}

	public void setFocusHeight(int focusHeight) {
		this.focusHeight = focusHeight;
	}
}
