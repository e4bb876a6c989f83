/*
 * Shows one image from a URL in a zoomable PhotoView. newInstance stores the URL in the fragment
 * arguments, and onCreate reads it back and creates the loader. onCreateView finds the views, then
 * onActivityCreated shows the spinner and starts the download; the listener sets the bitmap and
 * hides the spinner. A tap on the photo finishes the host activity, and onDestroy cancels the
 * loader task and recycles the shown bitmap.
 */
package com.solrodor.finance.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.solrodor.finance.R;
import com.solrodor.finance.util.AsyncImageLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoviewDetailFragment extends Fragment {
	private String mImageUrl;
	private PhotoView mImageView;
	private ProgressBar progressBar;
	private AsyncImageLoader imageLoader;

	/**
	 * The URL goes under the "url" argument key, so it is restored when the system recreates the
	 * fragment; onCreate reads the same key.
	 */
	public static PhotoviewDetailFragment newInstance(String imageUrl) {
		final PhotoviewDetailFragment f = new PhotoviewDetailFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment created without newInstance has no arguments and gets a null URL.
		mImageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
		imageLoader = new AsyncImageLoader(getActivity(), true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.photoview_item, container, false);
		mImageView = (PhotoView) v.findViewById(R.id.item_photo);// 获取photoView对象;
		mImageView
				.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

					@Override
					public void onPhotoTap(View view, float x, float y) {
						getActivity().finish();
					}
				});
		progressBar = (ProgressBar) v.findViewById(R.id.photoview_loading);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 异步加载图片;
		progressBar.setVisibility(View.VISIBLE);
		// This runs after onCreateView, so mImageView and progressBar are already set when the
		// listener uses them.
		imageLoader.downloadImage(mImageUrl,
				new AsyncImageLoader.onImageLoaderListener() {

					@Override
					public void onImageLoader(Bitmap bitmap, String url) {

						mImageView.setImageBitmap(bitmap);
						progressBar.setVisibility(View.GONE);

					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imageLoader.cancelTask();
		releaseImageViewResouce();
	}

	/**
	 * 释放图片资源
	 */
	public void releaseImageViewResouce() {
		// mImageView is cleared only when a visible bitmap was found and recycled.
		if (mImageView != null) {
			Bitmap bitmap = mImageView.getVisibleRectangleBitmap();
			if (bitmap != null) {
				bitmap.recycle();
				mImageView = null;
			}
		}
	}

}
