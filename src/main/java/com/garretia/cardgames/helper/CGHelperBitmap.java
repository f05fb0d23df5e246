/*
 * Fetches an image by URL for a listener, serving it from the app cache directory when a cached
 * copy decodes and otherwise downloading it asynchronously through one shared HTTP client. The
 * cache file name is the MD5 hex of the URL, so the same URL maps to the same file each time. On a
 * cache hit the listener is called before downloadBitmap returns; on a miss it is called later
 * from the HTTP response handler, with either the decoded bitmap or a failure.
 */
package com.garretia.cardgames.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.Header;

public class CGHelperBitmap {

	/**
	 * Handed to BinaryHttpResponseHandler, which checks each response's content type against this
	 * list before treating it as a success.
	 */
	private static String[] ALLOWED_CONTENT_TYPES = new String[] {
			"image/png", "image/jpeg", "application/zip", "audio/mpeg", "*" };

	// Create a client to perform networking
	private static AsyncHttpClient client = new AsyncHttpClient();

	public interface IHelperBitmapListener {
		void onBitmapDownloadsCancelled();

		void onBitmapDownloadsCompleted(Bitmap bitmap);

		void onBitmapDownloadsFailed();
	}

	public static void downloadBitmap(Context context, String url,
			final IHelperBitmapListener helperBitmapListener) {

		final File cacheFile = new File(context.getCacheDir().getPath() + "/"
				+ md5(url));
		Log.d("Card Games", "Path: " + url);
		// decodeFile yields null when the file is absent or cannot be decoded, and that null sends
		// control to the download branch.
		Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
		if (bitmap != null) {
			helperBitmapListener.onBitmapDownloadsCompleted(bitmap);
		} else {
			client.get(url, new BinaryHttpResponseHandler(ALLOWED_CONTENT_TYPES) {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] binaryData) {
							/* success -> decode, notify and cache */
							try {
								// A body that is not a decodable image gives null here and is
								// reported as a failure instead of being cached.
								final Bitmap bitmap = BitmapFactory
										.decodeByteArray(binaryData, 0,
												binaryData.length);
								if (bitmap != null) {
									helperBitmapListener
											.onBitmapDownloadsCompleted(bitmap);
									// The listener is told before the file is written, so a cache
									// that can't be written leaves the download delivered. The cached
									// copy is re-encoded as PNG whatever format was downloaded.
									try (FileOutputStream fOut = new FileOutputStream(
											cacheFile.getAbsoluteFile())) {
										bitmap.compress(Bitmap.CompressFormat.PNG,
												100, fOut);
									} catch (IOException e) {
										e.printStackTrace();
									}
								} else {
									helperBitmapListener
											.onBitmapDownloadsFailed();
								}
							} catch (Exception e) {
								// An exception raised while decoding is logged and reported to the
								// listener as a failure.
								e.printStackTrace();
								helperBitmapListener
										.onBitmapDownloadsFailed();
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] binaryData, Throwable error) {
							// Network and HTTP errors reach the listener only as a failure; the
							// status code and the error are not passed on.
							helperBitmapListener
									.onBitmapDownloadsFailed();
						}

						@Override
						public void onStart() {
							super.onStart();
						}

					});
		}
	}

	/**
	 * Hashes the string's bytes in the platform default charset and appends each digest byte with
	 * Integer.toHexString on its unsigned value (byte & 0xff), so a byte of -1 becomes 255 and
	 * then "ff".
	 */
	private static String md5(String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				int decimal = messageDigest[i] & 0xff;
				hexString.append(Integer.toHexString(decimal));
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
}
