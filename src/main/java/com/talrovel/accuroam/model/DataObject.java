/*
 * Serializable base for stored records, holding a nullable Long id that DatabaseCallback.add fills
 * from the insert's row id.
 */
package com.talrovel.accuroam.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class DataObject implements Serializable {
	
	public static final String COLUMN_ID = "_id";
	
	private static final long serialVersionUID = -2928385608007018041L;
	protected Long id;
	
	public Long getId() {
		return id;
	}
	
	public void setId(final Long id) {
		this.id = id;
	}
	
	/**
	 * Keeps list order; null input gives an empty list, and objects without an id add null
	 * entries.
	 */
	public static final<T extends DataObject> List<Long> getIds(final List<T> dataObjects){
		final List<Long> idList = new ArrayList<Long>();
		
		if(dataObjects != null){
			for(T obj : dataObjects){
				idList.add(obj.getId());
			}
			return idList;
		}
		else
			return idList;
	}
}
