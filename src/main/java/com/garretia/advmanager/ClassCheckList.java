/*
 * Builds the list of ad SDK activity classes that AdvManager.checkActivities resolves one by one.
 * A new list is returned on each call, so callers can change it without affecting later calls.
 */
package com.garretia.advmanager;

import com.google.android.gms.ads.AdActivity;
import com.mopub.common.MoPubBrowser;
import com.mopub.mobileads.MoPubActivity;
import com.mopub.mobileads.MraidActivity;
import com.mopub.mobileads.MraidVideoPlayerActivity;

import java.util.ArrayList;

public class ClassCheckList {
	public static ArrayList<Class<?>> getClassList() {
		ArrayList<Class<?>> list = new ArrayList<Class<?>>();
		list.add(MoPubActivity.class);
		list.add(MraidActivity.class);
		list.add(MoPubBrowser.class);
		list.add(MraidVideoPlayerActivity.class);
		list.add(AdActivity.class);
		return list;
	}
}
