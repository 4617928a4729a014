/*
 * Shows a welcome layout and waits for a key, then opens the activity whose class name came in the
 * launching Intent. The target name is read once in onCreate and used later by onKeyDown. The
 * listed D-pad, Enter and Back keys all lead to that activity; other keys get the default
 * handling.
 */
package com.lorvirel.edu.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.lorvirel.edu.student.R;

/**
 * 文件名：WelcomeActivity.java
 * 类说明：欢迎页面
 */
public class WelcomeActivity extends BaseActivity {
    /**
     * Intent extra key; its value must be a fully qualified activity class name in this
     * application's package.
     */
    public static final String MAIN_ACTIVITY_URL = "mainActivityUrl";
    private String mMainActivityUrl;
    private static final String TAG=WelcomeActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate...");
        Intent i=getIntent();
        // Without the extra there is nowhere to go on, so the screen finishes at once.
        if(i!=null&&i.hasExtra(MAIN_ACTIVITY_URL)){
            mMainActivityUrl=i.getStringExtra(MAIN_ACTIVITY_URL);
        }else{
            finish();
        }
        setContentView(R.layout.activity_lexue_welcome);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        Log.i(TAG, "onCreate...");
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BACK:
                Intent i = new Intent();
                // The class is resolved within this application's package, using this activity as
                // the Context.
                i.setClassName(this, mMainActivityUrl);
                startActivity(i);
                // Finishing removes the welcome screen from the back stack, so Back from the next
                // screen does not return here.
                finish();
                b = true;
                break;
            default:
                b = super.onKeyDown(keyCode, event);
                break;
        }
        return b;
    }
}
