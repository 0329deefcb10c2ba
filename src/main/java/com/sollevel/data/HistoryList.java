/*
 * Holds a short list of history records backed by a file through ObjectStreamUtil. The constructor
 * loads a saved List if one is read back, or else starts empty, and save writes the whole list
 * back.
 */
package com.sollevel.data;

import android.content.Context;

import com.sollevel.util.ObjectStreamUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryList {
	static final int	HISTORY_RECORD = 10;
	private	ObjectStreamUtil	mObjStreamFile;
	private List<HistoryRecord> mHistoryList = new ArrayList<HistoryRecord>();

	@SuppressWarnings("unchecked")
	public HistoryList(Context ctxt, String fileName){
			mObjStreamFile = new ObjectStreamUtil(ctxt);
			mObjStreamFile.SetFileName(fileName);
			Object obj = mObjStreamFile.fileToObject();
			if (obj != null && obj instanceof List<?>){
				mHistoryList = (List<HistoryRecord>) obj; 
			}
	}
	
	public boolean addItemtoList(HistoryRecord item){
		// Drops the oldest entry when exactly ten are held, so a full list stays at ten; changes
		// persist only when save is called.
		if (mHistoryList != null && mHistoryList.size() == HistoryList.HISTORY_RECORD){
			mHistoryList.remove(0);
		}
		return mHistoryList.add(item);
	}
	
	public void clear(){
		mHistoryList.clear();
	}
	
	public void save(){
		mObjStreamFile.saveToFile(mHistoryList);
	}
	
	public List<HistoryRecord> getList(){
		return mHistoryList;
	}
}
