package com.garretia.cardgames.manager;

import android.content.Context;
import android.util.Log;

import com.garretia.cardgames.CGConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Base of the game's save managers. Objects are written with Java serialization to
 * savePath + fileName under the app's files folder, which subclasses set in their init.
 */
public abstract class CGSaveManager {

	protected String savePath = "/";

	protected CGSaveManager() {
	}

	/**
	 * Runs from onStop and the back key, so I/O errors are only logged.
	 */
	protected void saveObject(Context context, Serializable object, String fileName) {
		File folder = new File(context.getFilesDir() + savePath);
		folder.mkdirs();
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, fileName)));
			try {
				out.writeObject(object);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Log.d(CGConstant.DEBUG_TAG, "CGSaveManager save failed: " + e);
		}
	}

	/**
	 * Returns null when nothing is saved or the file can't be read, for example after a
	 * serialVersionUID change.
	 */
	protected Object loadObject(Context context, String fileName) {
		File file = new File(context.getFilesDir() + savePath, fileName);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.d(CGConstant.DEBUG_TAG, "CGSaveManager load failed: " + e);
			return null;
		}
	}
}
