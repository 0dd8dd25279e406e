/*
 * Shows a chained province/city/district picker built from a list of Cityinfo trees, with the
 * district column present only in mode 3. onFinishInflate inflates the two- or three-column
 * layout, fills each ScrollerNumberPicker through the shared CitycodeUtil starting at index 0, and
 * wires end-of-scroll listeners that reload the columns below when a higher column changes. The
 * last settled index of each column is kept in the temp fields, and after each completed scroll a
 * REFRESH_VIEW message makes the handler call the OnSelectingListener. getCity_string and
 * getCity_id then read the current choice as names or as comma-separated indexes.
 */
package com.telvetra.app.qmotor.ui.address;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.telvetra.app.project.widget.ScrollerNumberPicker;
import com.telvetra.app.qmotor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityPicker extends LinearLayout {
	private Context context;
	private static ArrayList<String> province_list_code = new ArrayList<String>();
	private static ArrayList<String> city_list_code = new ArrayList<String>();
	private static ArrayList<String> couny_list_code = new ArrayList<String>();
	private CitycodeUtil citycodeUtil;
	private String city_string;
	private String city_id;
	private String city_code_string;

	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker counyPicker;
	private int mode;
	private static final int REFRESH_VIEW = 0x001;
	private OnSelectingListener onSelectingListener;
	/**
	 * -1 means the column has not finished a scroll yet. Readers treat it as index 0, which is the
	 * default set in onFinishInflate.
	 */
	private int tempProvinceIndex = -1;
	private int temCityIndex = -1;
	private int tempCounyIndex = -1;
	private List<Cityinfo> province_list = new ArrayList<Cityinfo>();
	private HashMap<String, List<Cityinfo>> city_map = new HashMap<String, List<Cityinfo>>();
	private HashMap<String, List<Cityinfo>> couny_map = new HashMap<String, List<Cityinfo>>();

	/**
	 * The handler is bound to the creating thread's looper, so selected(true) runs on a later pass
	 * of that looper and not inside the picker's own callback.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case REFRESH_VIEW:
					if (onSelectingListener != null)
						onSelectingListener.selected(true);
					break;
				default:
					break;
			}
		}
	};

	public CityPicker(Context context, List<Cityinfo> province_list) {
		super(context);
		this.context = context;
		this.province_list = province_list;
		// Both constructors read mode from the static field in SelectAddressWindow, so that field
		// has to be set before this view is built.
		mode = SelectAddressWindow.mode;
	}
	
	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The XML constructor has no list argument and takes the static list held by
		// SelectAddressWindow.
		province_list = SelectAddressWindow.province_list;
		mode = SelectAddressWindow.mode;
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		citycodeUtil = CitycodeUtil.getSingleton();

		// mode is expected to be 2 or 3, because the setup after these blocks uses provincePicker
		// and cityPicker, and only these two layouts supply them.
		if (mode == 3) {
			LayoutInflater.from(getContext()).inflate(R.layout.city_picker3,
					this);
			provincePicker = (ScrollerNumberPicker) this
					.findViewById(R.id.province);
			cityPicker = (ScrollerNumberPicker) this.findViewById(R.id.city);
			counyPicker = (ScrollerNumberPicker) this.findViewById(R.id.couny);

		}

		if (mode == 2) {
			LayoutInflater.from(getContext()).inflate(R.layout.city_picker2,
					this);
			provincePicker = (ScrollerNumberPicker) this
					.findViewById(R.id.province);
			cityPicker = (ScrollerNumberPicker) this.findViewById(R.id.city);
		}

		// The initial state is the first province, its first city and, in mode 3, that city's
		// first district, which matches the -1 defaults being read as 0.
		provincePicker
				.setData(citycodeUtil.getProvince(province_list));
		provincePicker.setDefault(0);
		cityPicker.setData(citycodeUtil.getCity(province_list, 0));
		cityPicker.setDefault(0);
		if (mode == 3) {
			counyPicker.setData(citycodeUtil.getCouny(province_list, 0, 0));
			counyPicker.setDefault(0);
		}

		provincePicker
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
					@Override
					public void endSelect(int id, String text) {
						System.out.println("id-->" + id + "text----->" + text);
						if (text == null || text.equals(""))
							return;
						// A new province reloads the city column with that province's entries and
						// resets it to index 0, and in mode 3 it does the same for the district
						// column. If the city or district column shows no text, the method returns
						// before it records the index or notifies the listener.
						if (tempProvinceIndex != id) {
							System.out.println("endselect");
							String selectDay = cityPicker.getSelectedText();
							if (selectDay == null || selectDay.equals(""))
								return;
							cityPicker.setData(citycodeUtil.getCity(province_list, id));
							cityPicker.setDefault(0);
							temCityIndex = 0;
							if (mode == 3) {
								String selectMonth = counyPicker
										.getSelectedText();
								if (selectMonth == null
										|| selectMonth.equals(""))
									return;
								counyPicker.setData(citycodeUtil
										.getCouny(province_list, id, 0));
								counyPicker.setDefault(0);
								tempCounyIndex = 0;
							}
							// If the reported id is larger than the column size, the selection
							// moves to the last entry. For a 30-entry list, id 31 becomes 29.
							int lastDay = Integer.valueOf(provincePicker
									.getListSize());
							if (id > lastDay) {
								provincePicker.setDefault(lastDay - 1);
							}
						}
						tempProvinceIndex = id;
						Message message = new Message();
						message.what = REFRESH_VIEW;
						handler.sendMessage(message);
					}

					@Override
					public void selecting(int id, String text) {
					}
				});
		cityPicker
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
					@Override
					public void endSelect(int id, String text) {
						if (text == null || text.equals(""))
							return;
						if (temCityIndex != id) {
							String selectDay = provincePicker.getSelectedText();

							if (selectDay == null || selectDay.equals(""))
								return;
							if (mode == 3) {
								String selectMonth = counyPicker
										.getSelectedText();
								if (selectMonth == null
										|| selectMonth.equals(""))
									return;
								// A tempProvinceIndex of -1 falls back to 0, because the province
								// column is still on its default first entry.
								counyPicker.setData(citycodeUtil
										.getCouny(province_list, tempProvinceIndex == -1 ? 0 : tempProvinceIndex, id));
								counyPicker.setDefault(0);
							}
							int lastDay = Integer.valueOf(cityPicker
									.getListSize());
							if (id > lastDay) {
								cityPicker.setDefault(lastDay - 1);
							}
						}
						temCityIndex = id;
						Message message = new Message();
						message.what = REFRESH_VIEW;
						handler.sendMessage(message);
					}

					@Override
					public void selecting(int id, String text) {
					}
				});

		if (mode == 3) {
			counyPicker
					.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
						@Override
						public void endSelect(int id, String text) {
							if (text == null || text.equals(""))
								return;
							if (tempCounyIndex != id) {
								String selectDay = provincePicker
										.getSelectedText();
								if (selectDay == null || selectDay.equals(""))
									return;
								String selectMonth = cityPicker
										.getSelectedText();
								if (selectMonth == null
										|| selectMonth.equals(""))
									return;

								// The district code is read at index id from the code list held by
								// the CitycodeUtil singleton, so it depends on the list that
								// singleton last built.
								city_code_string = citycodeUtil
										.getCouny_list_code().get(id);
								int lastDay = Integer.valueOf(counyPicker
										.getListSize());
								if (id > lastDay) {
									counyPicker.setDefault(lastDay - 1);
								}
							}
							tempCounyIndex = id;
							Message message = new Message();
							message.what = REFRESH_VIEW;
							handler.sendMessage(message);
						}

						@Override
						public void selecting(int id, String text) {
						}
					});
		}

	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	public interface OnSelectingListener {
		void selected(boolean selected);
	}

	/**
	 * This stays null until a district scroll has completed in mode 3.
	 */
	public String getCity_code_string() {
		return city_code_string;
	}

	public String getCity_string() {
		if (mode == 3) {
			city_string = provincePicker.getSelectedText() + " "
					+ cityPicker.getSelectedText() + " "
					+ counyPicker.getSelectedText();
		} else {
			city_string = provincePicker.getSelectedText() + " "
					+ cityPicker.getSelectedText();
		}
		return city_string;
	}

	/**
	 * Returns positions, not region ids. With province 2, city 5 and an untouched district, the
	 * result is "2,5,0" in mode 3 and "2,5" in mode 2.
	 */
	public String getCity_id() {
		if(mode == 3){
			city_id = (tempProvinceIndex == -1 ? 0: tempProvinceIndex) + ","
					+ (temCityIndex == -1 ? 0 : temCityIndex) + ","
					+ (tempCounyIndex == -1 ? 0 : tempCounyIndex);
		}else{
			city_id = (tempProvinceIndex == -1 ? 0 : tempProvinceIndex) + ","
					+ (temCityIndex == -1 ? 0 : temCityIndex);
		}
		return city_id;
	}

}
