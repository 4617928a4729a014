/*
 * Stand-in for the TV platform's billing SDK (tv.huan.sdk.pay2.jar), which cannot be had here.
 * It takes the calls that the app makes and answers every payment unpaid; only a test's own
 * call to setAnswerPaid makes it answer paid.
 */
package tv.huan.sdk.pay2.jar;

import android.content.Context;
import android.os.Handler;

public class HuanPayManager {

	private static boolean answerPaid = false;

	private final Handler handler;

	private HuanPayManager(Handler handler) {
		this.handler = handler;
	}

	public static HuanPayManager getInstance(Context context, Handler handler) {
		return new HuanPayManager(handler);
	}

	/** For tests only: whether the next payments answer paid. */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public void onResume() {
	}

	public void destory() {
	}

	/**
	 * Asks the platform to pay for an order; the answer is whether it was paid. The handler given
	 * to getInstance also hears it, as what 1 for paid and 0 for unpaid.
	 */
	public boolean pay(String huanId, String orderNum, String productName, String price) {
		if (handler != null) {
			handler.sendEmptyMessage(answerPaid ? 1 : 0);
		}
		return answerPaid;
	}
}
