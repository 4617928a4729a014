/*
 * Checks the channel list, with its sale badges and paging, focusing the channel a detail page
 * names, and the pay dialog that ENTER opens on a channel with its three ways to pay. channels
 * opens the list from the main screen, and payDialog then presses ENTER on the first channel. The
 * QR test moves the clock forward so the app's polling of the order runs. The pay-stop test flips
 * a static switch and puts it back in finally.
 */
package com.lorvirel.edu.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ImageView;

import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.TvTestCase;
import com.lorvirel.edu.student.util.ConstantUtil;
import com.lorvirel.edu.student.util.GlobalMethod;
import com.lorvirel.edu.tv.Tv;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

public class SemesterBookActivityTest extends TvTestCase {

	private Tv channels() throws Exception {
		Tv tv = mainScreen();
		focus(tv, "RIGHT", "semester_book");
		tv.press("ENTER");
		assertEquals(SemesterBookActivity.class, tv.top().getClass());
		return tv;
	}

	/** The pay dialog of the first channel, 魔法英语. */
	private Tv payDialog() throws Exception {
		Tv tv = channels();
		tv.press("ENTER");
		assertNotNull(tv.dialog().findViewById(R.id.dialog_pay_rb));
		return tv;
	}

	private static int badge(GridView grid, int position) {
		// The badge is the level of the sale image's background drawable; the first three channels
		// show levels 0, 2 and 1.
		return ((ImageView) grid.getChildAt(position).findViewById(R.id.iv_semmester_sale)).getBackground().getLevel();
	}

	@Test
	public void listsTheChannelsThreeToAGridAndPages() throws Exception {
		Tv tv = channels();
		SemesterBookActivity a = (SemesterBookActivity) tv.top();
		GridView first = (GridView) a.findViewById(R.id.second_gridview1);
		assertEquals(3, first.getAdapter().getCount());
		assertEquals("1/3", text(a, R.id.second_page1));
		assertEquals("2/3", text(a, R.id.second_page2));
		List<String> texts = Tv.texts(first.getChildAt(0));
		assertTrue(texts.toString(), texts.contains("频道：魔法英语") && texts.contains("课程：英语启蒙全套课程")
				&& texts.contains("价格：20"));
		assertEquals(0, badge(first, 0));
		assertEquals(2, badge(first, 1));
		assertEquals(1, badge(first, 2));

		pageToTheLast(tv, a, "3/3");
		// The last page shows one channel in the first grid, so three to a grid over three grids
		// makes 7 channels.
		assertEquals(1, first.getAdapter().getCount());
		pageBackToTheFirst(tv, a);
	}

	@Test
	public void focusesTheChannelThatTheDetailPageNames() throws Exception {
		Tv tv = stage("sync_gao");
		tv.press("ENTER");
		// The first ENTER opens the detail of the last stage's first package, and the second
		// presses its focused buy button. That names semester 401, which sits at position 2 of the
		// second grid.
		tv.press("ENTER");
		assertEquals("401", tv.top().getIntent().getStringExtra("semesterId"));
		assertEquals("second_gridview2", tv.focusName());
		assertEquals(2, ((GridView) tv.top().findViewById(R.id.second_gridview2)).getSelectedItemPosition());
	}

	@Test
	public void withoutAnEduIdAClickSaysSo() throws Exception {
		Tv tv = mainScreen();
		GlobalMethod.savePreference(tv.top(), "eduId", "");
		tv.start(SemesterBookActivity.class.getName());
		tv.press("ENTER");
		assertEquals("您还没有乐学号，请稍后再试！", tv.newToast());
		// Without an id, ENTER only gives a toast and opens no pay dialog.
		assertNull(tv.dialog());
	}

	@Test
	public void aClickRefreshesTheDealAndOffersThreeValidities() throws Exception {
		Tv tv = payDialog();
		// Opening the dialog asks for the channel's current deal again, here for class 8000101.
		assertTrue(lastRequest("student_queryClassChannelInfoByRecommend.ws").contains("classId=8000101"));
		List<String> texts = Tv.texts(tv.window());
		assertTrue(texts.toString(), texts.containsAll(List.of("魔法英语", "课程：英语启蒙全套课程", "包月 20元", "半年 100元", "全年 180元")));
	}

	@Test
	public void qrCodePayWaitsUntilTheServerSaysPaid() throws Exception {
		Tv tv = payDialog();
		pay(tv, "dialog_pay_btn_erweima_buy");
		assertEquals("ORD100001", text(tv.dialog(), R.id.orderId));
		assertNotNull(((ImageView) tv.dialog().findViewById(R.id.qrcode_images)).getDrawable());
		// After 11 seconds the order has been queried and is still unpaid, so the scan hint stays.
		tv.idle(Duration.ofSeconds(11));
		assertTrue(lastRequest("wxp_queryHuanQRorder.ws").contains("orderNum=ORD100001"));
		assertEquals("请用手机扫描二维码支付", text(tv.dialog(), R.id.qrcode_hint));

		server.markQrOrderPaid("ORD100001");
		// Once the stub marks the order paid, six more seconds are enough for the next query to
		// close the dialog.
		tv.idle(Duration.ofSeconds(6));
		assertNull(tv.dialog());
		assertEquals("支付成功！", tv.newToast());
	}

	@Test
	public void onlinePaySavesTheOrderAndGoesToTheCashier() throws Exception {
		Tv tv = payDialog();
		pay(tv, "dialog_pay_btn_online_buy");
		assertTrue(lastRequest("student_saveOrder.ws").contains("entityId=101"));
		assertTrue(lastRequest("wxp_getToken.ws").contains("orderNum=ORD100001"));
		// The order is saved for entity 101, a token is fetched for ORD100001, and the TV's
		// description shows the cashier action's intent.
		assertTrue(tv.describe().contains("act=com.hiveview.pay.cashpay"));
	}

	@Test
	public void phonePayShowsThePhoneAndSmsWays() throws Exception {
		Tv tv = payDialog();
		pay(tv, "dialog_pay_btn_phone_buy");
		assertTrue(text(tv.dialog(), R.id.dialog_pgy_tv_phone_info).contains("魔法英语"));
		assertTrue(text(tv.dialog(), R.id.dialog_pgy_tv_sms_info).contains("DG101"));
	}

	@Test
	public void withPaymentStoppedAClickSaysItIsClosed() throws Exception {
		Tv tv = channels();
		// IS_STOP_PAY is static and shared with later tests, so finally puts it back even when the
		// assert fails.
		ConstantUtil.IS_STOP_PAY = true;
		try {
			tv.press("ENTER");
			assertEquals("对不起暂时无法支付,支付系统正在完善中...敬请期待！", text(tv.dialog(), R.id.dialog_common_hint_content));
		} finally {
			ConstantUtil.IS_STOP_PAY = false;
		}
	}
}
