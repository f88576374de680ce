/*
 * Stores single serializable objects as private files in the app's internal storage and reads them
 * back, one object per file name. save reports success as a boolean. load returns null when the
 * file is missing or cannot be read, so callers treat null as a cache miss.
 */
package com.fenrerio.jyj.cache;

import android.content.Context;

import com.fenrerio.jyj.util.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectFileCache {

	private Context context;
	private static ObjectFileCache instance;

	public static ObjectFileCache getInstance(Context context) {
		if (instance == null) {

			instance = new ObjectFileCache(context);

		}

		return instance;
	}

	public ObjectFileCache(Context context) {

		this.context = context;

	}

	public boolean save(Serializable object, String filename) {

		boolean isSucess = false;

		FileOutputStream fileOutputStream = null;

		ObjectOutputStream objectOutputStream = null;

		try {

			// MODE_PRIVATE replaces any existing file of the same name.
			fileOutputStream = context.openFileOutput(filename,

			Context.MODE_PRIVATE);

			objectOutputStream = new ObjectOutputStream(fileOutputStream);

			objectOutputStream.writeObject(object);

			objectOutputStream.flush();

			objectOutputStream.close();

			fileOutputStream.close();

			// True only when the write, flush and both closes finished without an exception; any
			// failure is logged and false is returned.
			isSucess = true;

		} catch (Exception e) {

			Logger.logThrowable(e);

		}

		return isSucess;

	}

	public Serializable load(String filename) {

		// Checking first turns a plain miss into a quiet null instead of a logged file-not-found
		// exception.
		if (!this.exists(filename)) {

			return null;

		}

		Serializable serializable = null;

		FileInputStream fileInputStream = null;

		ObjectInputStream objectInputStream = null;

		try {

			fileInputStream = context.openFileInput(filename);

			objectInputStream = new ObjectInputStream(fileInputStream);

			serializable = (Serializable) objectInputStream.readObject();

		} catch (Exception e) {

			Logger.logThrowable(e);
			// InvalidClassException means the stored class no longer matches the current one, so
			// the file is deleted and the next load is a clean miss; other errors leave the file
			// in place.
			if (e instanceof InvalidClassException) {

				this.context.getFileStreamPath(filename).delete();

			}

		} finally {

			try {

				if (objectInputStream != null) {

					objectInputStream.close();

				}

				fileInputStream.close();

			} catch (Exception e2) {

				Logger.logThrowable(e2);

			}

		}

		return serializable;

	}

	public boolean delete(String filename) {

		// Returns false when no file of that name exists.
		return this.context.deleteFile(filename);

	}

	private boolean exists(String filename) {

		return this.context.getFileStreamPath(filename).exists();

	}

}
