/*
 * Shown when there is no internet connection, with a Try Again button that starts out hidden. The
 * static showButton makes the button visible, so other code can reveal it without a reference to
 * the fragment; it relies on onActivityCreated having found the button first. Tapping the button
 * replaces the main container's content with a new home fragment.
 */
package com.allator.rockalpalo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.extras.Config;

public class FragmentNoInternet extends Fragment {

    private ActivityMain mActivity;
    public static Button mTryAgain;

    public static FragmentNoInternet newInstance() {
        return new FragmentNoInternet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        mActivity = (ActivityMain) getActivity();

        return inflater.inflate(R.layout.fragment_no_internet, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Marks the current screen as none of the named fragment kinds.
        Config.CURRENT_FRAGMENT = Config.OTHER;

        // SET THE TOOL BAR
        mActivity.setBackgroundDefaultToolbar();
        mActivity.setTitleToolbar(getResources().getString(R.string.app_name));
        mActivity.showAnimatedToolbar();
        mActivity.showFavoriteItem(false);

        mTryAgain = (Button) mActivity.findViewById(R.id.btn_try_again);
        // Stays hidden until showButton is called.
        mTryAgain.setVisibility(View.GONE);

        mTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager mFM = mActivity.getSupportFragmentManager();
                FragmentHome mHome = new FragmentHome();
                // replace removes this fragment from main_layout, and the transaction is not added
                // to the back stack.
                mFM.beginTransaction().replace(R.id.main_layout, mHome).commit();
            }
        });
    }

    public static void showButton() {
        mTryAgain.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
