/*
 * Wraps the parsed app list and can return only apps whose id is not an installed package, in feed
 * order.
 */
package com.allator.rockalpalo.Pojo;

import android.content.Context;

import com.allator.rockalpalo.extras.Utils;

import java.util.ArrayList;

public class DataApps {
	public ArrayList<App> applist;


	@Override
	public String toString() {
		return "Response [list=" + applist + "]";
	}

	public ArrayList<App> getResults() {
		return applist;
	}

	public ArrayList<App> getResults(Context context) {
		ArrayList<App> data = new ArrayList<App>();
		// itemPos tracks data's size, so each add appends.
		int itemPos = 0;
		int count = applist.size();
		for (int i = 0; i < count; i++) {
			if (!Utils.isPackageInstalled(applist.get(i).getId(), context)) {
				data.add(itemPos, applist.get(i));
				itemPos++;
			}
		}
		return data;
	}
}
