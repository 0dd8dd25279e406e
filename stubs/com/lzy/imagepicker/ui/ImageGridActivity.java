// Stand-in for the lzy image picker library's ImageGridActivity: a grid of the device's images (MediaStore) to pick from, with an optional camera cell.
package com.lzy.imagepicker.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.loader.ImageLoader;
import com.telvetra.app.qmotor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ImageGridActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private static final int REQUEST_CAMERA = 1001;
	private static final int REQUEST_READ_PERMISSION = 1002;
	private static final int REQUEST_CAMERA_PERMISSION = 1003;
	private static final String[] PROJECTION = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
			MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
			MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED };

	private ImagePicker picker;
	private ImageLoader loader;
	private final ArrayList<ImageItem> images = new ArrayList<ImageItem>();
	private final ArrayList<ImageItem> selected = new ArrayList<ImageItem>();
	private GridAdapter adapter;
	private Button doneButton;
	private TextView emptyView;
	private int cellSize;
	private Uri cameraUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagepicker_activity_grid);
		picker = ImagePicker.getInstance();
		loader = picker.getImageLoader() != null ? picker.getImageLoader() : new GlideImageLoader();
		cellSize = getResources().getDisplayMetrics().widthPixels / 3;
		findViewById(R.id.imagepicker_back).setOnClickListener(this);
		doneButton = (Button) findViewById(R.id.imagepicker_done);
		doneButton.setOnClickListener(this);
		doneButton.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
		emptyView = (TextView) findViewById(R.id.imagepicker_empty);
		GridView grid = (GridView) findViewById(R.id.imagepicker_grid);
		adapter = new GridAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		updateDone();
		String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission }, REQUEST_READ_PERMISSION);
		}
		loadImages();
	}

	/** Reads every image of the external MediaStore, newest first. */
	private void loadImages() {
		images.clear();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null,
					null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				ImageItem item = readItem(cursor);
				if (item.path != null && new File(item.path).exists()) {
					images.add(item);
				}
			}
		} catch (SecurityException e) {
			// No read permission yet: the grid stays empty until it is granted.
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		emptyView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	private static ImageItem readItem(Cursor cursor) {
		ImageItem item = new ImageItem();
		item.path = cursor.getString(0);
		item.name = cursor.getString(1);
		item.size = cursor.getLong(2);
		item.width = cursor.getInt(3);
		item.height = cursor.getInt(4);
		item.mimeType = cursor.getString(5);
		item.addTime = cursor.getLong(6);
		return item;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		if (requestCode == REQUEST_READ_PERMISSION && granted) {
			loadImages();
		} else if (requestCode == REQUEST_CAMERA_PERMISSION && granted) {
			openCamera();
		}
	}

	private boolean hasCameraCell() {
		return picker.isShowCamera();
	}

	private int selectLimit() {
		return Math.max(1, picker.getSelectLimit());
	}

	private void updateDone() {
		doneButton.setText("完成(" + selected.size() + "/" + selectLimit() + ")");
		doneButton.setEnabled(!selected.isEmpty());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imagepicker_back) {
			finish();
		} else if (v.getId() == R.id.imagepicker_done && !selected.isEmpty()) {
			finishWith(new ArrayList<ImageItem>(selected));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (hasCameraCell() && position == 0) {
			if (picker.isMultiMode() && selected.size() >= selectLimit()) {
				Toast.makeText(this, "最多选择" + selectLimit() + "张图片", Toast.LENGTH_SHORT).show();
			} else if (Build.VERSION.SDK_INT >= 23
					&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA_PERMISSION);
			} else {
				openCamera();
			}
			return;
		}
		ImageItem item = adapter.getItem(position);
		if (!picker.isMultiMode()) {
			ArrayList<ImageItem> one = new ArrayList<ImageItem>();
			one.add(item);
			finishWith(one);
			return;
		}
		if (selected.contains(item)) {
			selected.remove(item);
		} else if (selected.size() >= selectLimit()) {
			Toast.makeText(this, "最多选择" + selectLimit() + "张图片", Toast.LENGTH_SHORT).show();
		} else {
			selected.add(item);
		}
		updateDone();
		adapter.notifyDataSetChanged();
	}

	/** The camera writes its photo into a new MediaStore row, which is then read like any image. */
	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		try {
			cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (RuntimeException e) {
			cameraUri = null;
		}
		if (cameraUri == null || intent.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			return;
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA || cameraUri == null) {
			return;
		}
		Uri uri = cameraUri;
		cameraUri = null;
		ImageItem photo = null;
		if (resultCode == RESULT_OK) {
			Cursor cursor = getContentResolver().query(uri, PROJECTION, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					photo = readItem(cursor);
				}
				cursor.close();
			}
		}
		if (photo == null || photo.path == null) {
			getContentResolver().delete(uri, null, null);
			return;
		}
		ArrayList<ImageItem> result = new ArrayList<ImageItem>();
		if (picker.isMultiMode()) {
			result.addAll(selected);
		}
		result.add(photo);
		finishWith(result);
	}

	/** Hands the picked images back; a single pick is cropped first when crop is on. */
	private void finishWith(ArrayList<ImageItem> result) {
		if (!picker.isMultiMode() && picker.isCrop() && result.size() == 1) {
			ImageItem cropped = crop(result.get(0));
			if (cropped != null) {
				result.set(0, cropped);
			}
		}
		Intent data = new Intent();
		data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, result);
		setResult(ImagePicker.RESULT_CODE_ITEMS, data);
		finish();
	}

	/**
	 * Cuts the centre of the image to the focus box's proportions, scaled to the focus size, and
	 * saves it as a JPEG in the cache folder. Null when the image can't be read or written.
	 */
	private ImageItem crop(ImageItem source) {
		int outW = picker.getFocusWidth();
		int outH = picker.getFocusHeight();
		if (outW <= 0 || outH <= 0) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(source.path, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (bounds.outWidth / (options.inSampleSize * 2) >= outW
				&& bounds.outHeight / (options.inSampleSize * 2) >= outH) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(source.path, options);
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int cutW = w;
		int cutH = (int) ((long) w * outH / outW);
		if (cutH > h) {
			cutH = h;
			cutW = (int) ((long) h * outW / outH);
		}
		Bitmap cut = Bitmap.createBitmap(bitmap, (w - cutW) / 2, (h - cutH) / 2, Math.max(1, cutW), Math.max(1, cutH));
		Bitmap scaled = Bitmap.createScaledBitmap(cut, outW, outH, true);
		File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
		ImageItem item = new ImageItem();
		item.path = file.getAbsolutePath();
		item.name = file.getName();
		item.size = file.length();
		item.width = outW;
		item.height = outH;
		item.mimeType = "image/jpeg";
		item.addTime = System.currentTimeMillis() / 1000;
		return item;
	}

	private class GridAdapter extends BaseAdapter {
		private int offset() {
			return hasCameraCell() ? 1 : 0;
		}

		@Override
		public int getCount() {
			return images.size() + offset();
		}

		@Override
		public ImageItem getItem(int position) {
			return position < offset() ? null : images.get(position - offset());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position < offset() ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (getItemViewType(position) == 0) {
				TextView camera = convertView instanceof TextView ? (TextView) convertView : new TextView(ImageGridActivity.this);
				camera.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
				camera.setGravity(Gravity.CENTER);
				camera.setBackgroundColor(0xFF555555);
				camera.setTextColor(0xFFFFFFFF);
				camera.setText("拍照");
				return camera;
			}
			View cell = convertView;
			if (cell == null) {
				cell = getLayoutInflater().inflate(R.layout.imagepicker_grid_item, parent, false);
				cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
			}
			ImageItem item = getItem(position);
			ImageView image = (ImageView) cell.findViewById(R.id.imagepicker_item_image);
			CheckBox check = (CheckBox) cell.findViewById(R.id.imagepicker_item_check);
			loader.displayImage(ImageGridActivity.this, item.path, image, cellSize, cellSize);
			check.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
			check.setChecked(selected.contains(item));
			return cell;
		}
	}
}
