/*
 * Plays a video ad in a dialog, with a spinner until the video is prepared and a top-right
 * countdown row of two texts from AdsUtils around the remaining seconds. show(String) shows the
 * dialog first so onCreate has built the views, then sets the path and listeners on the VideoView.
 * Preparing starts playback and a handler that polls every 100 ms to update the countdown.
 * Completion or error stops the ticks, dismisses the dialog and calls the completion listener.
 * Every dismiss sets AdsUtils.isPlayerVideoAds to true and stops playback.
 */
package tv.huan.sdk.ad.interior.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.huan.sdk.ad.interior.dataprocessing.AdManager;
import tv.huan.sdk.ad.interior.log.AdsLog;
import tv.huan.sdk.ad.interior.utils.AdsUtils;

/**
 * 视频广告Dialog<br/>
 */
public class VideoDialog extends Dialog {

	private FrameLayout mFrameLayout = null;

	private ProgressBar pb;

	private VideoView vv = null;

	private TextView secondText = null;

	/**
	 * -1 means the duration has not been read yet; once it reaches 1 the handler stops
	 * rescheduling.
	 */
	private int second = -1;

	/**
	 * Playback position taken right after start, used as the baseline for elapsed time; -1 before
	 * any video is prepared.
	 */
	private int position = -1;

	private static final int PROGRESS_CHANGED = 0x0;

	private AdManager.OnVideoCompletionListener onVideoCompletionListener = null;
	
	private int textSize;

	// 每100ms刷新一次剩余秒数
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				// First tick after preparing: shows the total duration converted by
				// AdsUtils.toTime.
				if(second == -1) {
					second = AdsUtils.toTime(vv.getDuration());
					secondText.setText(Html.fromHtml("<B>" + second + "</B>"));
					sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
				} else if(second != 1) {
					int newPosition = vv.getCurrentPosition();
					// position is never updated after preparing, so this is time since start: at
					// 600 ms nothing changes, and from 951 ms on every tick recomputes the
					// remaining seconds.
					if (newPosition - position > 450) {
						if (newPosition - position > 950) {
							second = AdsUtils.toTime(vv.getDuration() - newPosition);
							// The shown value is clamped to at least 1, so a remaining value of 0
							// or less displays as 1.
							secondText.setText(Html.fromHtml("<B>" + (second > 0 ? second : 1) + "<B>"));
						}
						sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
					} else {
						sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The listener is later called without a null check, so it must be non-null.
	 */
	public VideoDialog(Context context, int theme, AdManager.OnVideoCompletionListener onVideoCompletionListener, int textSize) {
		super(context, theme);
		this.onVideoCompletionListener = onVideoCompletionListener;
		this.position = -1;
		this.textSize = textSize;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		second = -1;
		mFrameLayout = new FrameLayout(getContext());

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// RIGHT gravity with the padding below places the countdown row at the top-right corner.
		params.gravity = Gravity.RIGHT;
		// 居中的ProgressBar
		pb = new ProgressBar(getContext());

		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setPadding(0,10,30,0);//默认top padding=10，
		ll.setLayoutParams(params); 
		ll.setGravity(Gravity.CENTER);
		
		TextView labelText = new TextView(getContext());
		labelText.setTextColor(Color.WHITE);
		labelText.setTextSize(textSize);
		labelText.setText(Html.fromHtml("<B>" + AdsUtils.getAdsText1() + "</B>"));
		
		TextView unitText = new TextView(getContext());
		unitText.setTextColor(Color.WHITE);
		unitText.setTextSize(textSize);
		unitText.setText(Html.fromHtml("<B>" + AdsUtils.getAdsText2() + "</B>"));
		
		vv = new VideoView(getContext());

		secondText = new TextView(getContext());
		// A fixed 65-pixel width keeps the row from shifting as the number of digits changes.
		secondText.setWidth(65);
		secondText.setGravity(Gravity.CENTER);
		secondText.setTextColor(Color.WHITE);
		secondText.setTextSize(textSize);
		
		ll.addView(labelText);
		ll.addView(secondText);
		ll.addView(unitText);
		// 设置ProgressBar的位置
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER;
		// Add order sets stacking: video at the bottom, countdown row above it, spinner on top.
		mFrameLayout.addView(vv);
		mFrameLayout.addView(ll);
		mFrameLayout.addView(pb, param);
		setContentView(mFrameLayout);
	}

	public void show(String videoPath) {
		// show() triggers onCreate on first display, which must run before vv is used below.
		if (!isShowing()) {
			this.show();
		}
		vv.setDialogState(true, this);
		// A null or empty path leaves the dialog shown with the spinner and no playback.
		if (videoPath != null && !"".equals(videoPath)) {
			// Stopping first makes a reused dialog drop the previous video before the new path is
			// set.
			vv.stopPlayback();
			vv.setVideoPath(videoPath);
			vv.setVideoScale(AdManager.getScreenWidth(), AdManager.getScreenHeight());
			
			vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					pb.setVisibility(View.GONE);
					vv.start();
					
					// Read after start, so the elapsed-time check measures from the actual start.
					position = vv.getCurrentPosition();
					// Each prepared video starts its countdown again, also on a dialog shown anew.
					second = -1;
	                myHandler.sendEmptyMessage(PROGRESS_CHANGED);
				}
			});
			// 播放完成取消当前Dialog,并回调onVideoCompletion方法
			vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					// Completion stops playback and pending ticks, dismisses only if still
					// showing, and always notifies the listener.
					vv.stopPlayback();
					myHandler.removeMessages(PROGRESS_CHANGED);
					if (isShowing()) {
						dismiss();
					}
					onVideoCompletionListener.onCompletion();
				}
			});
			// 播放发生异常取消当前Dialog,并回调onVideoCompletion方法
			vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Errors end the ad the same way as completion, so the listener hears one
					// outcome either way.
					myHandler.removeMessages(PROGRESS_CHANGED);
					if (isShowing()) {
						dismiss();
					}
					onVideoCompletionListener.onCompletion();
					// Returning true tells MediaPlayer the error is handled, so it does not call
					// the completion listener a second time.
					return true;
				}
			});
		}
	}

	/**
	 * 关闭Dialog并停止视频播放<br/>
	 */
	public void dismiss() {
		// Set on every dismiss, whether from completion, error or an outside call.
		AdsUtils.isPlayerVideoAds = true;
		// Removing pending ticks stops the countdown from polling a stopped VideoView.
		myHandler.removeMessages(PROGRESS_CHANGED);
		// vv is null until onCreate has run, so a dismiss before the first show skips playback
		// cleanup.
		if (vv != null) {
			vv.stopPlayback();
			vv.setDialogState(false, this);
		}
		AdsLog.infoLog("video Ads over!");
		super.dismiss();
	}

}
