/*
 * Checks the monthly cost statistics screen, reached from the personal manage screen through the
 * cost list. Four costs are posted through the API: three in the current month (types 1, 2 and 1)
 * and one in the month before (type 3). The screen must show a total row and a pie with one slice
 * per type for the current month. After the month picker is stepped back one month, it must show
 * only the earlier cost.
 */
package com.telvetra.app.qmotor.mine;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.CostStatistical;
import com.telvetra.app.qmotor.ui.club.ClubCostActivity;
import com.telvetra.app.qmotor.ui.manage.PersonManage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Cost statistics of a month. */
public class CostStatisticsTest extends MineBase {

	/**
	 * Formats a yyyy-MM-dd date with a one-based month, and caps the day at 28 so every month has
	 * it; for example, the 31st of a month gives day 28.
	 */
	private static String day(Calendar c) {
		return String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, Math.min(c.get(Calendar.DAY_OF_MONTH), 28));
	}

	private static void cost(String token, String type, String value, String date) {
		// as the add-cost screen of the personal cost list sends it
		api("app/cost/create_user_cost/", "token", token, "value", value, "cost_type_id", type, "remark", "", "create_time", date);
	}

	/**
	 * Position 0 of the adapter is the total row, a plain TextView.
	 */
	private static String total(ListView list) {
		return ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
	}

	@Test
	public void monthPieAndListWithTotal() {
		MenuActivity menu = loginNewUser();
		String token = menu.mSpUtil.getToken();
		Calendar now = Calendar.getInstance();
		Calendar before = Calendar.getInstance();
		before.add(Calendar.MONTH, -1);
		// This month: type 1 gets 120 + 80 = 200 and type 2 gets 35, so the total is 235; the 300
		// of type 3 falls in the month before.
		cost(token, "1", "120", day(now));
		cost(token, "2", "35", day(now));
		cost(token, "1", "80", day(now));
		cost(token, "3", "300", day(before));

		ClubCostActivity costs = next(click(open(PersonManage.class), R.id.person_button_costs), ClubCostActivity.class);
		final CostStatistical stats = next(click(costs, R.id.cost_show_btn), CostStatistical.class);
		final ListView list = (ListView) stats.findViewById(R.id.list);
		waitRows(list, 2);
		assertEquals("共计 235 元", total(list));
		PieData pie = ((PieChart) stats.findViewById(R.id.cost_pieChart)).getData();
		assertEquals("[油费, 餐饮]", pie.getXVals().toString());
		// The first slice is type 1, the sum of 120 and 80.
		assertEquals(200f, pie.getDataSet().getYVals().get(0).getVal(), 0f);

		click(stats, R.id.monthTextview);
		Dialog picker = ShadowDialog.getLatestDialog();
		// From any month but January, one step back is enough; in January the year goes back one
		// and the month is stepped forward 11 times to reach December, assuming the picker starts
		// on the current month.
		if (now.get(Calendar.MONTH) > 0) {
			picker.findViewById(R.id.month_minus).performClick();
		} else {
			picker.findViewById(R.id.year_minus).performClick();
			for (int i = 0; i < 11; i++) {
				picker.findViewById(R.id.month_add).performClick();
			}
		}
		picker.findViewById(R.id.dialog_ok_btn).performClick();
		// The label shows the one-based month number of the month before, followed by a suffix.
		assertEquals((before.get(Calendar.MONTH) + 1) + "月", text(stats, R.id.monthTextview));
		// The data for the new month loads asynchronously, so the test polls until the total
		// changes.
		waitFor("the month before", new Callable<Boolean>() {
			public Boolean call() {
				return "共计 300 元".equals(total(list));
			}
		});
		assertEquals("[住宿]", ((PieChart) stats.findViewById(R.id.cost_pieChart)).getData().getXVals().toString());
	}
}
