/*
 * Builds Universal Image Loader display options in which every image is downsampled by an integer
 * factor, cached on disc and read with its EXIF parameters, while the finished options show the
 * default profile drawable during loading, for an empty URI and on failure.
 */
package com.brirorex.app;

import android.graphics.Bitmap;

import com.brirorex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class DisplayOptions
{
	public static DisplayImageOptions defaultDisplayOptions()
	{
		return displayOptions(Bitmap.Config.RGB_565);
	}

	public static DisplayImageOptions displayOptions(final Bitmap.Config bitmapConfig)
	{
		return builder(bitmapConfig).showImageOnLoading(R.mipmap.uer_profile_default)
				.showImageForEmptyUri(R.mipmap.uer_profile_default)
				.showImageOnFail(R.mipmap.uer_profile_default).build();
	}

	public static DisplayImageOptions.Builder defaultBuilder()
	{
		return builder(Bitmap.Config.RGB_565);
	}

	public static DisplayImageOptions.Builder builder(final Bitmap.Config bitmapConfig)
	{
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisc(true)
				.considerExifParams(true);
		// A null config leaves the builder's own default bitmap config in place.
		if (bitmapConfig != null)
		{
			builder.bitmapConfig(bitmapConfig);
		}
		return builder;
	}
}
