package com.talrovel.accuroam.dao;

import android.content.ContentValues;

import com.talrovel.accuroam.model.DataObject;

/**
 * Maps one kind of data object onto its table: the table name and the row values of an object.
 */
public interface DaoAdapter<T extends DataObject> {

	String getTableName();

	ContentValues convertToContentValues(T obj);
}
