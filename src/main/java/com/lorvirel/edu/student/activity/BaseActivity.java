/*
 * Base screen for the app's activities: it keeps the activity as mContext, shows the user id from
 * eduId or saved preferences in the navigation bar, and routes the home, semester book and
 * curriculum buttons through one shared click listener. Resume and pause report to MobclickAgent
 * analytics, and resume also sets the logo level. The nav helpers call findViewById, so a subclass
 * must set its layout before calling them. Subclasses also share the toast helpers and the
 * reflective selection helpers.
 */
package com.lorvirel.edu.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.util.ConstantUtil;
import com.lorvirel.edu.student.util.GlobalMethod;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

public class BaseActivity extends Activity {

    /**
     * Set in onCreate to this activity and used as the Context for toasts, intents and preference
     * reads.
     */
    protected Activity mContext;

    /**
     * Empty until initNavItemWithHuanID fills it from the stored preference; subclasses test it to
     * decide whether a user is signed in.
     */
    protected String eduId = "";
    protected boolean isOtherPay = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }
    
    /**
     * Needs a layout with R.id.huanId already set. With no id it shows the not-logged-in text;
     * otherwise it shows only the part before the first underscore, so "abc_01" displays "abc",
     * while an id starting with "_" (index 0) is shown whole.
     */
    protected void initNavItemWithHuanID() {
        if (TextUtils.isEmpty(eduId)) {
            eduId = GlobalMethod.getPreferences(mContext, "eduId");
        }

        if (TextUtils.isEmpty(eduId)) {
            ((TextView) findViewById(R.id.huanId)).setText(getResources().getString(R.string.not_login));
        } else if(eduId.indexOf("_") > 0) {
            ((TextView) findViewById(R.id.huanId)).setText(String.format(getString(R.string.huanId), eduId.substring(0, eduId.indexOf("_"))));
        } else {
            ((TextView) findViewById(R.id.huanId)).setText(String.format(getString(R.string.huanId), eduId));
        }
    }
    protected void initNavItemWithHome() {
        findViewById(R.id.home).setOnClickListener(mNaviClickListener);
        initNavItemExceptHome();
    }

    protected void initNavItemExceptHome() {
        findViewById(R.id.semester_book).setOnClickListener(mNaviClickListener);
        findViewById(R.id.curriculums).setOnClickListener(mNaviClickListener);
    }

    /**
     * The home button closes activities through GlobalMethod and returns without starting
     * anything; the other two buttons open their screens on top of this one.
     */
    protected View.OnClickListener mNaviClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
            case R.id.home:
                GlobalMethod.closeAllActivies(false);
                return;
            case R.id.semester_book:
                intent = new Intent(mContext, SemesterBookActivity.class);
                break;
            case R.id.curriculums:
                intent = new Intent(mContext, CurriculumActivity.class);
                break;
            default:
                break;
            }
            startActivity(intent);
        }
    };

    protected void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    protected void showToast(int resId) {
        Toast.makeText(mContext, getString(resId), Toast.LENGTH_LONG).show();
    }
    
    protected void initCollaboratLogo() {
        if (findViewById(R.id.collaborat_logo) != null) {
            // Chooses the logo image by drawable level, so the background must be a drawable that
            // reacts to setLevel.
            findViewById(R.id.collaborat_logo).getBackground().setLevel(ConstantUtil.COLLBORAT_LOGO_INDEXT);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume call is matched by the onPause call below.
        MobclickAgent.onResume(this);
        initCollaboratLogo();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        
    }
    
    /**
     * Finds every declared method named setSelectionInt through reflection, lifts access checks
     * and calls it on v with -1; any failure, such as v not being a GridView, is printed and
     * otherwise ignored.
     */
    public void clearGridViewSelectionInt(View v){
    	try { 
	        Class cls = Class.forName("android.widget.GridView"); 
	        Method[] methods = cls.getDeclaredMethods(); 
	        for(Method method:methods){
	        	if("setSelectionInt".equals(method.getName())){
	        		method.setAccessible(true);
	        		method.invoke(v, -1);
	        	}
	        } 
    	} catch (Exception e) { 
    		e.printStackTrace();
	    } 
    }
    /**
     * Same reflective call as the GridView helper above, looked up on ListView instead.
     */
    public void clearListViewSelectionInt(View v){
    	try { 
	        Class cls = Class.forName("android.widget.ListView"); 
	        Method[] methods = cls.getDeclaredMethods(); 
	        for(Method method:methods){
	        	if("setSelectionInt".equals(method.getName())){
	        		method.setAccessible(true);
	        		method.invoke(v, -1);
	        	}
	        } 
    	} catch (Exception e) { 
    		e.printStackTrace();
	    } 
    }
}
