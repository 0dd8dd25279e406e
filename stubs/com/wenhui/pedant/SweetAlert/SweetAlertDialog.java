// Stand-in for the SweetAlert dialog library: a plain Dialog with a title, content, a spinner for the progress type and cancel/confirm buttons.
package com.wenhui.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvetra.app.qmotor.R;

public class SweetAlertDialog extends Dialog implements View.OnClickListener {
	public static final int WARNING_TYPE = 3;
	public static final int PROGRESS_TYPE = 5;

	private int alertType;
	private String titleText;
	private String contentText;
	private String cancelText;
	private String confirmText;
	private boolean showCancel;
	private OnSweetClickListener cancelListener;
	private OnSweetClickListener confirmListener;
	private final ProgressHelper progressHelper = new ProgressHelper();

	private TextView titleView;
	private TextView contentView;
	private ProgressBar progressBar;
	private Button cancelButton;
	private Button confirmButton;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		this.alertType = alertType;
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sweet_alert_dialog);
		titleView = (TextView) findViewById(R.id.sweet_title);
		contentView = (TextView) findViewById(R.id.sweet_content);
		progressBar = (ProgressBar) findViewById(R.id.sweet_progress);
		cancelButton = (Button) findViewById(R.id.sweet_cancel);
		confirmButton = (Button) findViewById(R.id.sweet_confirm);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		progressHelper.bar = progressBar;
		progressHelper.apply();
		refresh();
	}

	/** Puts the kept texts and type on the views, once they exist. */
	private void refresh() {
		if (titleView == null) {
			return;
		}
		titleView.setText(titleText);
		titleView.setVisibility(titleText == null ? View.GONE : View.VISIBLE);
		contentView.setText(contentText);
		contentView.setVisibility(contentText == null ? View.GONE : View.VISIBLE);
		boolean progress = alertType == PROGRESS_TYPE;
		progressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
		cancelButton.setText(cancelText != null ? cancelText : getContext().getString(android.R.string.cancel));
		cancelButton.setVisibility(showCancel && !progress ? View.VISIBLE : View.GONE);
		confirmButton.setText(confirmText != null ? confirmText : getContext().getString(android.R.string.ok));
		confirmButton.setVisibility(progress ? View.GONE : View.VISIBLE);
	}

	public void changeAlertType(int alertType) {
		this.alertType = alertType;
		refresh();
	}

	public SweetAlertDialog setTitleText(String text) {
		titleText = text;
		refresh();
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		contentText = text;
		refresh();
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		cancelText = text;
		refresh();
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		confirmText = text;
		refresh();
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean show) {
		showCancel = show;
		refresh();
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		cancelListener = listener;
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		confirmListener = listener;
		return this;
	}

	public ProgressHelper getProgressHelper() {
		return progressHelper;
	}

	public void dismissWithAnimation() {
		dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v == cancelButton) {
			if (cancelListener != null) {
				cancelListener.onClick(this);
			} else {
				dismissWithAnimation();
			}
		} else if (v == confirmButton) {
			if (confirmListener != null) {
				confirmListener.onClick(this);
			} else {
				dismissWithAnimation();
			}
		}
	}
}
