/*
 * Checks the recommended-channel screen, started directly over the main screen: the channel, its
 * package grid paged six at a time by keys and page buttons, opening a package, and buying online
 * through the platform pay manager. The recommended helper gives the buy button the focus itself,
 * so every test starts from the same place. The platform's answer is switched by a static flag,
 * and the last test resets it in finally because the flag outlives the test.
 */
package com.lorvirel.edu.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ImageView;

import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.TvTestCase;
import com.lorvirel.edu.tv.Tv;

import org.junit.Test;

import tv.huan.sdk.pay2.jar.HuanPayManager;

public class SecondKillActivityTest extends TvTestCase {

	private Tv recommended() throws Exception {
		Tv tv = mainScreen();
		tv.start(SecondKillActivity.class.getName());
		assertEquals(SecondKillActivity.class, tv.top().getClass());
		// The screen gives the buy button the focus once the channel has come, unless the
		// window's first focus comes later; then the user moves to it.
		tv.top().findViewById(R.id.featured_recommend_btn_buy).requestFocus();
		return tv;
	}

	@Test
	public void showsTheRecommendedChannelAndPagesItsPackages() throws Exception {
		Tv tv = recommended();
		SecondKillActivity a = (SecondKillActivity) tv.top();
		assertEquals("频道 小学语文", text(a, R.id.featured_recommend_title));
		assertNotNull(((ImageView) a.findViewById(R.id.featured_recommend_img)).getDrawable());
		GridView grid = (GridView) a.findViewById(R.id.second_gridview2);
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("1/3", text(a, R.id.second_page2));

		focus(tv, "RIGHT", "second_gridview2");
		// While a grid item has the focus, the introduce text shows that package's summary. It
		// goes back to the channel's text when the buy button takes the focus again.
		assertEquals("拼音与识字。", text(a, R.id.second_introduce));
		a.findViewById(R.id.featured_recommend_btn_buy).requestFocus();
		assertEquals("小学语文同步课", text(a, R.id.second_introduce));
		focus(tv, "RIGHT", "second_gridview2");
		// RIGHT past the grid's last item pages forward. The loop stops as soon as the count
		// leaves 1/3.
		for (int i = 0; i < 4 && "1/3".equals(text(a, R.id.second_page2)); i++) {
			tv.press("RIGHT");
		}
		assertEquals("2/3", text(a, R.id.second_page2));
		// The page buttons sit below the grid, with previous on the left and next on the right.
		focus(tv, "DOWN", "page_previous");
		focus(tv, "RIGHT", "page_next");
		tv.press("ENTER");
		assertEquals("3/3", text(a, R.id.second_page2));
		// The last page holds 2, so six a page over 3 pages makes 14 packages.
		assertEquals(2, grid.getAdapter().getCount());
		// ENTER on next at the last page keeps the page and gives the last-page toast.
		tv.press("ENTER");
		assertEquals("已经是最后一页了", tv.newToast());
		focus(tv, "LEFT", "page_previous");
		tv.press("ENTER");
		assertEquals("2/3", text(a, R.id.second_page2));
	}

	@Test
	public void aPageThatFailsToComeLeavesTheCountAtTheLastPageShown() throws Exception {
		Tv tv = recommended();
		SecondKillActivity a = (SecondKillActivity) tv.top();
		focus(tv, "RIGHT", "second_gridview2");
		focus(tv, "DOWN", "page_previous");
		focus(tv, "RIGHT", "page_next");
		tv.press("ENTER");
		assertEquals("2/3", text(a, R.id.second_page2));
		// The previous page is asked for while the stub fails, so the count stays at 2/3. The next
		// page asked for afterwards is therefore 3, not 2.
		server.setFailing("student_queryPackageInfoByClassId.ws", true);
		focus(tv, "LEFT", "page_previous");
		tv.press("ENTER");
		server.setFailing("student_queryPackageInfoByClassId.ws", false);
		focus(tv, "RIGHT", "page_next");
		tv.press("ENTER");
		assertEquals("3/3", text(a, R.id.second_page2));
		assertTrue(lastRequest("student_queryPackageInfoByClassId.ws").contains("pageNo=3"));
	}

	@Test
	public void enterOnAPackageOpensItsDetailPage() throws Exception {
		Tv tv = recommended();
		focus(tv, "RIGHT", "second_gridview2");
		tv.press("ENTER");
		assertEquals(DetailActivity.class, tv.top().getClass());
		assertEquals("4101", tv.top().getIntent().getStringExtra("pid"));
		assertEquals(80002, tv.top().getIntent().getIntExtra("flag", -1));
		// The first package, 4101, opens with the second stage's flag and the recommended
		// channel's key 201.
		assertEquals(201, tv.top().getIntent().getIntExtra("keyId", -1));
	}

	@Test
	public void buyingOnlinePaysThroughThePlatformWhichAnswersUnpaid() throws Exception {
		Tv tv = recommended();
		// ENTER on the focused buy button opens the pay dialog.
		tv.press("ENTER");
		pay(tv, "dialog_pay_btn_online_buy");
		assertTrue(lastRequest("student_saveOrder.ws").contains("entityId=201"));
		// The order is saved for entity 201, and the platform answers unpaid by default, which
		// gives the unpaid toast.
		assertEquals("订单尚未支付！", tv.newToast());

		HuanPayManager.setAnswerPaid(true);
		try {
			tv.press("ENTER");
			pay(tv, "dialog_pay_btn_online_buy");
			// This second order saved in the test gets the number ORD100002, and the paid answer
			// turns into the success toast.
			assertTrue(lastRequest("wxp_HuanPay.ws").contains("orderNum=ORD100002"));
			assertEquals("支付成功！", tv.newToast());
		} finally {
			HuanPayManager.setAnswerPaid(false);
		}
	}
}
