/*
 * Holds the parsed list of own ads and filters out those whose id is an installed package, keeping
 * feed order.
 */
package com.allator.rockalpalo.Pojo;

import android.content.Context;

import com.allator.rockalpalo.extras.Utils;

import java.util.ArrayList;

public class AdvertisingOwnData {
	public ArrayList<AdvertisingOwn> ads;


	@Override
	public String toString() {
		return "Response [list=" + ads + "]";
	}

	public ArrayList<AdvertisingOwn> getResults() {
		return ads;
	}

  public ArrayList<AdvertisingOwn> getResults(Context context) {
    ArrayList<AdvertisingOwn> ads = new ArrayList<>();
    // The local list shadows the field; adsPos always equals its size, so each add appends.
    int adsPos = 0;
    int count = this.ads.size();
    for (int i = 0; i < count; i++) {
      if (!Utils.isPackageInstalled(this.ads.get(i).getId(), context)) {
        ads.add(adsPos, this.ads.get(i));
        adsPos++;
      }
    }
    return ads;
  }
}
