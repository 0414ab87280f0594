package com.pridelor.estore.utilities;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Image downloader for the product lists, with the connect and read timeouts given in ms.
 */
public class AuthImageDownloader extends BaseImageDownloader {

	public AuthImageDownloader(Context context, int connectTimeout, int readTimeout) {
		super(context, connectTimeout, readTimeout);
	}

}
