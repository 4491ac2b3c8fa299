/*
 * Shows one live-TV banner image that Picasso loads from App.IMAGEURL_LIVETV_BANNER with the given
 * image name appended. newInstance stores both strings in the arguments, onCreate copies them into
 * fields, and onCreateView inflates the layout and starts the load into its ImageView.
 */
package com.dalsaro.fragments;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalsaro.App;
import com.dalsaro.R;
import com.squareup.picasso.Picasso;

public final class LiveTvBannerFragment extends Fragment {
	private static final String KEY_CONTENT = "TestFragment:Content";
	String imageResourceId, url;
	/**
	 * Values go into the arguments bundle, which the system hands back to a fragment that it
	 * rebuilds through the empty constructor; onCreate reads them into the fields.
	 */
	public static LiveTvBannerFragment newInstance(String imageResourceId, String url) {
		LiveTvBannerFragment fragment = new LiveTvBannerFragment();
		Bundle args = new Bundle();
		args.putString("imageResourceId", imageResourceId);
		args.putString("url", url);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	Point size = new Point();
	View view;
	
	/**
	 * The system recreates a fragment through this empty constructor, so its values must come only
	 * from the arguments bundle.
	 */
	public LiveTvBannerFragment() {}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageResourceId = getArguments().getString("imageResourceId");
		url = getArguments().getString("url");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			view = inflater.inflate(R.layout.fra_banner_livetv, container, false);
			ImageView img = (ImageView) view.findViewById(R.id.imageViewBanner);

		// Picasso loads the image in the background and sets it on img when it arrives, so the
		// view is returned before the image appears.
		Picasso.with(getActivity())
				.load(App.IMAGEURL_LIVETV_BANNER +imageResourceId)
				.into(img);
		return view;
	}
	
}
