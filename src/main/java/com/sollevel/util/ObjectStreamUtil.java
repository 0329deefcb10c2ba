package com.sollevel.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/*
 * Utility class to do serialization/deserialization of Object from/to file stored
 * on the disk.
 */
public class ObjectStreamUtil {

	private ObjectOutputStream mObjectOutputStream = null;
	private ObjectInputStream mObjectInputStream = null;
	private String mFileName;
	private Context mCtxt;

	public ObjectStreamUtil(Context ctxt) {
		mCtxt = ctxt;
	}

	public void SetFileName(String filename) {
		mFileName = filename;
	}

	/**
	 *
	 * serializes an Object to file.
	 *
	 * @param obj class instance. obj should implements java Serializable interface.
	 * @return true indicating the serialization succeeded.
	 */
	public boolean saveToFile(java.lang.Object obj) {
		boolean bFlag = true;
		FileOutputStream fileOut = null;
		try {
			fileOut = mCtxt.openFileOutput(mFileName, Context.MODE_PRIVATE);
			mObjectOutputStream = new ObjectOutputStream(fileOut);
			mObjectOutputStream.writeObject(obj);
			mObjectOutputStream.flush();
			mObjectOutputStream.close();
		} catch(IOException e) {
			Log.i("Error", new Object[] {"got error: " + e.getMessage()});
			e.printStackTrace();
			bFlag = false;
		} finally {
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (IOException e) {
				}
			}
		}
		return bFlag;
	}
	/**
	 * reads the file content as a java.lang.Object
	 *
	 * @return Java.lang.Object instance if it exists or null in case of error or exception
	 */
	public java.lang.Object fileToObject() {
		Object objectInstance;
		FileInputStream fileIn = null;
		try {
			fileIn = mCtxt.openFileInput(mFileName);
			mObjectInputStream = new ObjectInputStream(fileIn);
			objectInstance = mObjectInputStream.readObject();
			mObjectInputStream.close();
		} catch(IOException e) {
			objectInstance = null;
		} catch (ClassNotFoundException e) {
			objectInstance = null;
		} finally {
			if (fileIn != null) {
				try {
					fileIn.close();
				} catch (IOException e) {
				}
			}
		}

		return objectInstance;
	}
}
