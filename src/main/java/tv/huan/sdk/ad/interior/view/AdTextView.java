/*
 * Shows a text ad whose clicks, by touch-down or by Enter or D-pad-centre key-down, open the click
 * view through the shared AdManager. They do so only when the ad has loaded and has a click
 * behaviour. Only the AdManager constructor sets focusability, padding and text size; the three
 * framework-style constructors leave the manager null, so such views never open a click view.
 * Drawing adds a 5-pixel yellow frame while focused and a thin white frame otherwise when text is
 * present, and showLinkedText renders the ad text underlined.
 */
package tv.huan.sdk.ad.interior.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import tv.huan.sdk.ad.interior.dataprocessing.AdManager;
import tv.huan.sdk.ad.interior.javabean.AdsInformation;
import tv.huan.sdk.ad.interior.utils.AdsUtils;

/**
 * 文字广告样式 继承于TextView<br/>
 */
public class AdTextView extends TextView {

    /**
     * Null for the three framework-style constructors; input handlers then just pass events to
     * TextView.
     */
    private AdManager mAdManager = null;

    public AdTextView(Context context) {
        super(context);
    }

    /**
     * 构造一个文字广告View
     * 
     * @param context
     *            上下文
     * @param attrs
     *            属性
     * @param defStyle
     *            样式
     */
    public AdTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 构造一个文字广告View
     * 
     * @param context
     *            上下文
     * @param attrs
     *            属性
     */
    public AdTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造一个文字广告View
     * 
     * @param context
     *            上下文
     * @param adManager
     *            广告管理器
     * @param textSize
     *            文字大小
     */
    public AdTextView(Context context, AdManager adManager, float textSize) {
        // Chains to the single-argument constructor so the base TextView is built before the ad
        // settings below are applied.
        this(context);
        this.mAdManager = adManager;
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // 5 pixels of padding on every side match the 5-pixel focus stroke, keeping text clear of
        // the frame.
        this.setPadding(5, 5, 5, 5);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // TextView.setTextSize(float) reads the value in scaled pixels (sp).
        this.setTextSize(textSize);
    }

    /**
     * Final and only delegating, so subclasses cannot change how this view is measured.
     */
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (mAdManager != null) {
            AdsInformation adsInformation = mAdManager.getmAdsInformation();
            if (adsInformation != null) {
                boolean hasload = adsInformation.getHasLoaded();
                int clickType = adsInformation.getAdsClickType();
                int ordinal = AdManager.AdClickType.NO_ACTION.ordinal();
                boolean isActionDown = ev.getAction() == MotionEvent.ACTION_DOWN;
                // Opens the click view only for a loaded ad whose click type is not NO_ACTION, and
                // only on ACTION_DOWN.
                if (hasload && clickType != ordinal && isActionDown) {
                    AdsUtils.showClickView(mAdManager);
                }

            }
        }

        return super.onTouchEvent(ev);
    }

    /**
     * 绘制文字或者焦点框<br/>
     * 
     * @param canvas
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Focused: a yellow frame drawn with a 5-pixel stroke along all four edges.
        if (this.hasFocus()) {
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#FFCC00"));
            paint.setStrokeWidth(5);// 设置画笔的宽度
            canvas.drawLine(0, 0, getWidth() - 1, 0, paint);//上
            canvas.drawLine(0, 0, 0, getHeight() - 1, paint);//左
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paint);//右
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);//下
        } else {
            // Unfocused: the white frame is drawn only when getText() is non-null and not equal to
            // the empty string.
            if (this.getText() != null && !"".equals(this.getText())) {
                Paint paint = new Paint();
                // No stroke width is set here, so Paint's default of 0 draws one-pixel hairlines.
                paint.setColor(Color.WHITE);
                canvas.drawLine(0, 0, getWidth() - 1, 0, paint);//上
                canvas.drawLine(0, 0, 0, getHeight() - 1, paint);//左
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paint);//右
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);//下
            }
        }
    }

    /**
     * 以下划线样式显示广告文字<br/>
     * 
     * @param adText
     *            广告文字
     */
    public void showLinkedText(String adText) {
        // Wrapping in <u> makes Html.fromHtml return an underline span; "Buy" becomes
        // "<u>Buy</u>". Any markup inside adText is interpreted too, and a null adText is rendered
        // as the word null.
        String text = "<u>" + adText + "</u>";
        this.setText(Html.fromHtml(text));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mAdManager != null) {
            AdsInformation adsInformation = mAdManager.getmAdsInformation();
            if (adsInformation != null) {
                boolean hasload = adsInformation.getHasLoaded();
                int clickType = adsInformation.getAdsClickType();
                int ordinal = AdManager.AdClickType.NO_ACTION.ordinal();
                if (hasload && clickType != ordinal) {
                    // Only Enter and D-pad centre act as a click; other keys go straight to
                    // TextView.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            AdsUtils.showClickView(mAdManager);
                        }
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
