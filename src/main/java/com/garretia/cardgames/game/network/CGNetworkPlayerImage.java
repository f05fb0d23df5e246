package com.garretia.cardgames.game.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import org.apache.http.Header;

public class CGNetworkPlayerImage {

	private static String[] ALLOWED_CONTENT_TYPES = new String[] {
			"image/png", "image/jpeg", "image/gif", "application/octet-stream" };

	// Create a client to perform networking
	private static AsyncHttpClient client = new AsyncHttpClient();

	public interface INetworkPlayerImageListener {
		void onBitmapLoaded(Bitmap bitmap);
	}

	/**
	 * Downloads the image off the main thread and hands it, scaled to size x size, to the listener
	 * on the main thread. A failed download or an image that does not decode gives null.
	 */
	public static void getBitmapFromURL(String url, final int size,
			final INetworkPlayerImageListener listener) {
		client.get(url, new BinaryHttpResponseHandler(ALLOWED_CONTENT_TYPES,
				Looper.getMainLooper()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] binaryData) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0,
						binaryData.length);
				if (bitmap != null)
					bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
				listener.onBitmapLoaded(bitmap);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] binaryData, Throwable error) {
				listener.onBitmapLoaded(null);
			}
		});
	}
}
