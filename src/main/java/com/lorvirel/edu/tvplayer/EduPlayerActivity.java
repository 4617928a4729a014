/*
 * Plays a list of media items in a VideoView, starting at the index from the intent and moving on
 * whenever one completes. Without a list the activity finishes at once. Every way out, whether
 * Back, the end of the list or any other call, runs through the overridden finish. That finish
 * hands the caller the index, position, duration and item reached, and may first post the history.
 */
package com.lorvirel.edu.tvplayer;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.util.ConstantUtil;
import com.lorvirel.edu.tvplayer.bean.MediaBean;
import com.lorvirel.edu.tvplayer.util.Log_TvPlayer;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * 播放器: plays playList from playIndex, one item after another, and on leaving reports what was
 * played (and uploads it to the play history when isUploadHistory is set).
 */
public class EduPlayerActivity extends Activity implements MediaPlayer.OnCompletionListener {
	private static final String TAG = EduPlayerActivity.class.getSimpleName();

	/**
	 * playIndex is the position of the item now playing and must name an item of playList.
	 */
	private ArrayList<MediaBean> playList;
	private int playIndex;
	private VideoView videoView;
	private TextView mediaName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edu_tvplayer_activity_videoview);
		videoView = (VideoView) findViewById(R.id.edu_tvplayer_videoview);
		mediaName = (TextView) findViewById(R.id.edu_tvplayer_mediaName);
		videoView.setOnCompletionListener(this);
		playList = getIntent().getParcelableArrayListExtra("playList");
		playIndex = getIntent().getIntExtra("playIndex", 0);
		// With no list there is nothing to play, and finish sees the null list and sets no result.
		if (playList == null) {
			finish();
			return;
		}
		play();
	}

	private void play() {
		MediaBean media = playList.get(playIndex);
		Log_TvPlayer.i(TAG, "play " + playIndex + " " + media.playUrl);
		mediaName.setText(media.name);
		// Each item plays from its playUrl alone, whatever its urlType.
		videoView.setVideoURI(Uri.parse(media.playUrl));
		videoView.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// For example, with three items, completing index 1 plays index 2, and completing index 2
		// finishes the activity.
		if (playIndex + 1 < playList.size()) {
			playIndex++;
			play();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the overridden finish so the result is set first; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// isFinishing is still false on the first call, so the upload and the result happen once
		// even if finish runs again. A missing or empty list sets no result.
		if (playList != null && !playList.isEmpty() && !isFinishing()) {
			if (getIntent().getBooleanExtra("isUploadHistory", false)) {
				uploadHistory();
			}
			Intent data = new Intent();
			data.putExtra("playIndex", playIndex);
			// Position and duration are the VideoView's millisecond ints, widened to long for the
			// extras.
			data.putExtra("playedTime", (long) videoView.getCurrentPosition());
			data.putExtra("durationTime", (long) videoView.getDuration());
			data.putExtra("mediaObject", playList.get(playIndex));
			// Result code 0, the value of RESULT_CANCELED, is sent with the data even after a
			// normal ending.
			setResult(0, data);
		}
		super.finish();
	}

	/** Saves the played item, and the one after it (0 when none), as the package's play history. */
	private void uploadHistory() {
		Intent intent = getIntent();
		// For example, with three items, playIndex 0 sends next index 1 and the second item's
		// name, while playIndex 2 sends 0 and "". A real next index is at least 1, so 0 can only
		// mean none.
		boolean hasNext = playIndex + 1 < playList.size();
		RequestParams params = new RequestParams();
		params.addBodyParameter(ConstantUtil.Param.Key.HUAN_ID, intent.getStringExtra("huanId"));
		params.addBodyParameter(ConstantUtil.Param.Key.PID, intent.getStringExtra("pid"));
		params.addBodyParameter(ConstantUtil.Param.Key.PNAME, intent.getStringExtra("pname"));
		params.addBodyParameter(ConstantUtil.Param.Key.CLASS_ID, intent.getStringExtra("classId"));
		params.addBodyParameter(ConstantUtil.Param.Key.CLASS_NAME, intent.getStringExtra("classNamess"));
		params.addBodyParameter(ConstantUtil.Param.Key.CLASS_KEY_ID, intent.getStringExtra("classKeyId"));
		params.addBodyParameter(ConstantUtil.Param.Key.MUSIC_VIDEO_ID, String.valueOf(playIndex));
		params.addBodyParameter(ConstantUtil.Param.Key.MUSIC_VIDEO_NAME, playList.get(playIndex).name);
		params.addBodyParameter(ConstantUtil.Param.Key.NEXT_MUSIC_VIDEO_ID, String.valueOf(hasNext ? playIndex + 1 : 0));
		params.addBodyParameter(ConstantUtil.Param.Key.NEXT_MUSIC_VIDEO_NAME, hasNext ? playList.get(playIndex + 1).name : "");
		// The answer or failure is only logged, and finish does not wait for it.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, ConstantUtil.Url.HOST + ConstantUtil.Url.SAVE_PLAY_HISTORY, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log_TvPlayer.i(TAG, "savePlayHistory==" + responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log_TvPlayer.i(TAG, "savePlayHistory failed==" + msg);
					}
				});
	}
}
