/*
 * Base for database work: subclasses put their work in execute and may use the helpers to insert
 * an object through its DaoAdapter, clear a table, or take a first result.
 */
package com.talrovel.accuroam.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.talrovel.accuroam.model.DataObject;

import java.util.List;

public abstract class DatabaseCallback<S> {
	
	public abstract S execute(SQLiteDatabase db);
	
	protected <T extends DataObject> boolean add(SQLiteDatabase db, DaoAdapter<T> dao, T obj){
		ContentValues contVal = dao.convertToContentValues(obj);
		// insertOrThrow throws on a failed insert, and the returned row id is stored on obj before
		// the result is checked.
		long newId = db.insertOrThrow(dao.getTableName(), null, contVal);
		obj.setId(newId);
		if(newId > -1)
			return true;
		else
			return false;
	}
	
	protected <T extends DataObject> int deleteAll(SQLiteDatabase db, DaoAdapter<T> dao){
		// The where clause "1" matches every row, so delete returns the number of rows removed.
		return db.delete(dao.getTableName(), "1", null);
	}
	
	protected <T extends DataObject> T singleResult(final List<T> list){
		// An empty list gives null.
		return list.size() > 0 ? list.get(0) : null;
	}
}
