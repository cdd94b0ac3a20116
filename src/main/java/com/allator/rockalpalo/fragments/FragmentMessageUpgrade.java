/*
 * Shows an upgrade message with a button that opens a URL, supplied through the fragment
 * arguments, in whatever app handles a view intent for it.
 */
package com.allator.rockalpalo.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.R;

public class FragmentMessageUpgrade extends Fragment {

    /**
     * Bundle key under which newInstance(String) stores the URL and onCreateView reads it back.
     */
    private static final String ARGUMENT_URL = "ARGUMENT_URL";
    private ActivityMain mActivity;

    private View mRootView;
    public Button mBtn;
    private String mUrl;

    public FragmentMessageUpgrade(){ }

    public static FragmentMessageUpgrade newInstance(){
        FragmentMessageUpgrade fragment = new FragmentMessageUpgrade();
        return fragment;
    }

    /**
     * Unlike constructor parameters, fragment arguments survive recreation by the system, so the
     * URL is passed this way.
     */
    public static FragmentMessageUpgrade newInstance(String mUrl){
        FragmentMessageUpgrade fragment = new FragmentMessageUpgrade();

        Bundle args = new Bundle();
        args.putString(ARGUMENT_URL, mUrl);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        mActivity = (ActivityMain) getActivity();
        mUrl = getArguments().getString(ARGUMENT_URL);
        mRootView = inflater.inflate(R.layout.fragment_message_upgrade, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mBtn = mRootView.findViewById(R.id.btn_try_again);
        mBtn.setVisibility(View.VISIBLE);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw action string equals Intent.ACTION_VIEW; Android picks an app able to
                // open the parsed URI, such as a browser for an http link.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(mUrl));
                mActivity.startActivity(intent);

            }
        });
    }
}
