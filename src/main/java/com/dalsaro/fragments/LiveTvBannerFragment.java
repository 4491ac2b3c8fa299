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

/**
 * Shows one live TV banner image, loaded by Picasso from App.IMAGEURL_LIVETV_BANNER followed by
 * the image id.
 */
public final class LiveTvBannerFragment extends Fragment {
	private static final String KEY_CONTENT = "TestFragment:Content";
	String imageResourceId, url;
	/**
	 * Values are stored in fields, not in an arguments bundle, so a fragment that the system
	 * rebuilds through the empty constructor has them null.
	 */
	public static LiveTvBannerFragment newInstance(String imageResourceId, String url) {
		LiveTvBannerFragment fragment = new LiveTvBannerFragment();
		new StringBuilder();
		fragment.imageResourceId=imageResourceId;
		fragment.url=url;
		
		return fragment;
	}
	
	Point size = new Point();
	View view;
	
	/**
	 * The framework needs a public no-argument constructor to recreate the fragment.
	 */
	public LiveTvBannerFragment() {}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			view = inflater.inflate(R.layout.fra_banner_livetv, container, false);
			ImageView img = (ImageView) view.findViewById(R.id.imageViewBanner);

		Picasso.with(getActivity())
				.load(App.IMAGEURL_LIVETV_BANNER +imageResourceId)
				.into(img);
		return view;
	}
	
}
