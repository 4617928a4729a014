/*
 * A pass-through shadow for the TV stand-in: it takes the place of Robolectric's own shadow of
 * TabHost (and of its TabSpec) and changes nothing, so that the platform's TabHost runs: its tab
 * bar, one tab's content at a time, and keys that switch the tab.
 */
package com.lorvirel.edu.tv;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class PlatformTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class PlatformTabSpec {
	}
}
