/*
 * Shows the app's own full-screen ads in a transparent dialog, kept as one process-wide instance
 * tied to the first context given to with. The constructor builds the dialog and then loads the ad
 * list. The list comes either from the network, which shuffles it and caches it in preferences, or
 * from that cached JSON. Each newRequest picks the next ad in rotation and loads its image in the
 * background. show opens the dialog only once that image has arrived and the interval check allows
 * it, and every dismissal prepares the following ad before notifying the OnClosedListener.
 */
package com.allator.rockalpalo.advertising;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allator.rockalpalo.Pojo.AdvertisingOwn;
import com.allator.rockalpalo.Pojo.AdvertisingOwnData;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.extras.Config;
import com.allator.rockalpalo.extras.Utils;
import com.allator.rockalpalo.rest.RestClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdsOwnLayer implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
    // LISTENERS

    public interface OnClosedListener {
        void onClosedAds();
    }

    /**
     * Singleton instance; it keeps the context first passed to with until dispose clears it.
     */
    private static AdsOwnLayer mAdsOwnLayer;
    /**
     * Static, so the fetched list outlives instances; an empty list at construction forces a
     * network fetch.
     */
    private static ArrayList<AdvertisingOwn> mAdsList = new ArrayList<AdvertisingOwn>();
    private Context mContext;
    private boolean mAvailableAds = Config.availableOwnAds;
    /**
     * Interval permissions for normal and exit ads, refreshed at the start of each show call.
     */
    private boolean mShow = false, mShowExit = false;
    private Dialog mDialog;
    private RelativeLayout mLayer;
    private ImageView mBtnClose, mAdImage;
    private Bitmap mBitmap;
    /**
     * Set only by the Glide success callback and reset by newRequest, so show refuses until the
     * current ad's image is in memory.
     */
    private boolean mImageLoaded = false;
    private AdvertisingOwn mAdCurrent;
    private OnClosedListener mOnClosedListener;

    public static void initialize(Context context) {
        with(context);
    }

    public static AdsOwnLayer with(Context context) {
        if (mAdsOwnLayer == null) {
            mAdsOwnLayer = new AdsOwnLayer(context);
        }
        return mAdsOwnLayer;
    }

    private AdsOwnLayer(Context context) {
        mContext = context;
        // The dialog is built first because getAds can call newRequest synchronously, and
        // newRequest touches mAdImage and mDialog.
        if (mAvailableAds) {
            initializeDialog(mContext);
            getAds();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The close button, outside or layer touches and an ad click all end in dismissal, so each
        // one queues the next ad before the listener runs.
        newRequest();
        dispatchOnClosed();
    }

    private void initializeDialog(Context context) {
        mDialog = new Dialog(context);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.ads_dialog);
        mDialog.setOnDismissListener(this);
        mDialog.setCanceledOnTouchOutside(true);
        mLayer = (RelativeLayout) mDialog.findViewById(R.id.ads_own_layer);
        mLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDialog.dismiss();
                // Returning false leaves the touch unconsumed after starting the dismissal.
                return false;
            }
        });
        mBtnClose = (ImageView) mDialog.findViewById(R.id.closeAd);
        mBtnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mAdImage = (ImageView) mDialog.findViewById(R.id.imageAd);
    }

    private void getAds() {
        // The network is used when nothing is cached in memory or Config.GetExpireList is set;
        // otherwise the list comes from the JSON stored by shuffleList.
        if (mAdsList.size() == 0 || Config.GetExpireList) {
            Call<AdvertisingOwnData> call = RestClient.getApiService().GetWDGAds();
            call.enqueue(new Callback<AdvertisingOwnData>() {
                @Override
                public void onResponse(Call<AdvertisingOwnData> call, Response<AdvertisingOwnData> response) {
                    if (response.isSuccessful()) {
                        AdvertisingOwnData result = response.body();
                        // An unsuccessful response or an empty body changes nothing, so no ad gets
                        // prepared and show keeps returning false.
                        if (result != null) {
                            mAdsList = result.getResults(mContext);
                            if (mAdsList.size() == 0) {
                                mAvailableAds = false;
                            } else {
                                shuffleList();
                                newRequest();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<AdvertisingOwnData> call, Throwable e) {
                    mAvailableAds = false;
                }
            });
        } else {
            try {
                String list = Config.getPreference().getString(Config.ADVERTISING_LIST_OWN);
                Type type = new TypeToken<ArrayList<AdvertisingOwn>>() {
                }.getType();
                mAdsList = new Gson().fromJson(list, type);
                // An empty stored list disables ads, and the newRequest below then drops the
                // dialog; any exception while reading or parsing also disables ads.
                if (mAdsList.size() == 0) {
                    mAvailableAds = false;
                }
                newRequest();
            } catch (Exception e) {
                mAvailableAds = false;
            }
        }
    }

    private void shuffleList() {
        // The shuffled order is saved so that later instances reading the cache rotate through the
        // same order.
        Collections.shuffle(mAdsList, new Random(System.nanoTime()));
        String adsData = new Gson().toJson(mAdsList);
        Config.getPreference().putString(Config.ADVERTISING_LIST_OWN, adsData);
    }

    private void newRequest() {
        mImageLoaded = false;
        if (mAvailableAds) {
            int index = getIndex();
            if (index < 0) {
                mShow = false;
                return;
            }
            mAdCurrent = mAdsList.get(index);
            mBitmap = null;
            loadAdImage(mAdCurrent.getImage());
            mAdImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + mAdCurrent.getId()));
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Once ads are disabled the dialog is released, which makes every later show call
            // return false.
            mDialog = null;
        }
    }

    // Advances the stored ad index, wrapping back to the first ad
    private int getIndex() {
        if (mAdsList.size() == 0) {
            return -1;
        }
        // The stored index is the last one shown: with three ads a stored 2 becomes 3 and wraps to
        // 0, and the default -1 starts at 0.
        int index = Config.getPreference().getInt(Config.INDEX_ADS_LIST, -1) + 1;
        if (index >= mAdsList.size()) {
            index = 0;
        }
        Config.getPreference().putInt(Config.INDEX_ADS_LIST, index);
        return index;
    }

    public AdsOwnLayer setOnClosedListener(OnClosedListener listener) {
        mOnClosedListener = listener;
        return this;
    }

    private void dispatchOnClosed() {
        if (mOnClosedListener != null) {
            mOnClosedListener.onClosedAds();
        }
    }

    public boolean show() {
        return show(false);
    }

    public boolean show(boolean isForExit) {
        setExpireAd(isForExit);
        // Returns false unless the normal flag is set, or the exit flag for an exit request, and
        // also when no image is loaded or the dialog was released. For example, an exit request
        // with mShow false but mShowExit true passes this check.
        if (!mShow && !(isForExit && mShowExit) || !mImageLoaded || mDialog == null) {
            return false;
        }
        if (mBitmap == null) {
            mAdImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ads_loader));
        } else {
            mAdImage.setImageBitmap(mBitmap);
        }
        // The cast requires the context given to with to be an Activity; a finishing one is
        // skipped so the dialog is not shown over a closing window.
        if (!((Activity) mContext).isFinishing()) {
            mDialog.show();
            return true;
        }
        return false;
    }

    public void dismmiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private void setExpireAd() {
        setExpireAd(false);
    }

    private void setExpireAd(boolean forExit) {
        if (forExit) {
            mShowExit = Utils.setExpireAds(mContext, Config.INTERVAL_ADS_OWN_WHEN_EXIT, Config.intervalAdOwnMinWhenExit);
        } else {
            mShow = Utils.setExpireAds(mContext, Config.INTERVAL_ADS_OWN, Config.intervalAdOwnMin);
        }
    }

    public static void dispose() {
        // After this the next with call builds a new instance, and the emptied list sends it to
        // the network.
        mAdsList.clear();
        mAdsOwnLayer = null;
    }

    private void loadAdImage(String image) {
        try {
            // submit loads into a background target, not into mAdImage, and show applies the
            // bitmap later. A failed load leaves mImageLoaded false, and returning false keeps
            // Glide's default handling.
            Glide.with(mContext).asBitmap().load(image).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                    mBitmap = bitmap;
                    mImageLoaded = true;
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                    return false;
                }
            }).submit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
