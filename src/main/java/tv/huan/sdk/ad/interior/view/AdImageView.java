/*
 * Shows a clickable image ad that fills its parent and shares one AdManager for ad data and ad
 * type. A touch-down, or an Enter or D-pad-centre key-down, opens the click view through AdsUtils.
 * It does so only once the ad has loaded and its click type is not NO_ACTION. A 5-pixel yellow
 * border is drawn while the view has focus, except for buffer ads, and the manager's values are
 * cleared once the window stops being visible.
 */
package tv.huan.sdk.ad.interior.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tv.huan.sdk.ad.interior.dataprocessing.AdManager;
import tv.huan.sdk.ad.interior.javabean.AdType;
import tv.huan.sdk.ad.interior.javabean.AdsInformation;
import tv.huan.sdk.ad.interior.utils.AdsUtils;

/**
 * 普通图片可点广告样式(缓冲广告样式例外) 继承于ImageView<br/>
 */
public class AdImageView extends ImageView {

	/**
	 * Source of both the ad information checked on input and the ad type checked when drawing.
	 */
	private AdManager mAdManager = null;

	/**
	 * 构造一个图片可点广告View
	 * 
	 * @param context
	 *            上下文
	 * @param adType
	 *            广告样式
	 * @param adManager
	 *            广告管理器
	 */
	public AdImageView(Context context, AdType adType, AdManager adManager) {
		super(context);
		this.mAdManager = adManager;
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		// MATCH_PARENT in both directions makes the image take the full size of whatever container
		// it is added to.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(params);
	}

	/**
	 * 点击广告位时触发，打开广告点击视图<br/>
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdManager != null) {
			AdsInformation adsInformation = mAdManager.getmAdsInformation();
			if (adsInformation != null) {
				boolean hasload = adsInformation.getHasLoaded();
				int clickType = adsInformation.getAdsClickType();
				// The click type is stored as an int, so it is compared with the enum's ordinal;
				// NO_ACTION means the ad has no click behaviour.
				int ordinal = AdManager.AdClickType.NO_ACTION.ordinal();
				boolean isActionDown = ev.getAction() == MotionEvent.ACTION_DOWN;
				// Only ACTION_DOWN opens the click view, so one tap opens it once rather than
				// again on move or up; the event still reaches the base class either way.
				if (hasload && clickType != ordinal && isActionDown) {
					AdsUtils.showClickView(mAdManager);
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	/**
	 * 绘制焦点边框<br/>
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Any drawable set on this view must be a BitmapDrawable for this cast; with no image the
		// cast yields null and no border is drawn.
		BitmapDrawable mDrawable = (BitmapDrawable) this.getDrawable();
		if (mDrawable != null && this.hasFocus() && AdType.IMGAE_BUFFER_ADS != mAdManager.getmAdType()) {
			Paint paint = new Paint();
			paint.setStrokeWidth(5);// 设置画笔的宽度
			paint.setColor(Color.parseColor("#FFCC00"));
			// Lines end at getWidth()-1 and getHeight()-1, the last pixel column and row; a
			// 200x100 view gets its right edge at x=199 and bottom at y=99.
			canvas.drawLine(0, 0, getWidth() - 1, 0, paint);//上
			canvas.drawLine(0, 0, 0, getHeight() - 1, paint);//左
			canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paint);//右
			canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);//下
		}
	}

	/**
	 * 
	 * 点击广告位时触发，打开广告点击视图<br/>
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mAdManager != null) {
			AdsInformation adsInformation = mAdManager.getmAdsInformation();
			if (adsInformation != null) {
				boolean hasload = adsInformation.getHasLoaded();
				int clickType = adsInformation.getAdsClickType();
				int ordinal = AdManager.AdClickType.NO_ACTION.ordinal();
				// Same gate as touch input: loaded ad with a click behaviour.
				if (hasload && clickType != ordinal) {
					if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
						// Only the key-down action opens the click view; key-up passes straight to
						// the base class.
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							AdsUtils.showClickView(mAdManager);
						}
					}
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// Any change to INVISIBLE or GONE clears the manager's values before the base class is
		// told.
		if (visibility != View.VISIBLE) {
			mAdManager.removeAllValue();
		}
		super.onWindowVisibilityChanged(visibility);
	}

}
