package com.sollevel.data;

import java.io.Serializable;

/**
 * One entry from the directory inventory file
 *
 */
public class IpassDirectoryRecord implements Serializable
{

	/**
	 * The class is Serializable, so this id must stay fixed for previously serialized records to
	 * keep deserializing.
	 */
	private static final long serialVersionUID = -2823764235180295041L;

	private String mDirID;
	private String mDirFileName;
	private String mMedia;
    private String mAccount;
    private String mIcon;
    private boolean mUsidEnabled;
    private String mAuthFormat;
    private boolean mForcedAutoConnect;
    private EngineXml.DirectoryACValues mDirAutoConnect;

	/**
	 * One directory entry, filled from the directory inventory file. Values are stored as given,
	 * with no checks, so any of them may be null.
	 */
	public IpassDirectoryRecord(String directoryId, String directoryFileName, String media, String account, String icon,
                                boolean usidEnabled, String authFormat, boolean forcedAutoConnect,
                                EngineXml.DirectoryACValues dirAutoConnect)
	{
		// Every field can be replaced later through its setter, so a record held elsewhere can
		// change after it is built.
		mDirID = directoryId;
		mDirFileName = directoryFileName;
		mMedia = media;
        mAccount = account;
        mIcon = icon;
        mUsidEnabled = usidEnabled;
        this.mAuthFormat = authFormat;
        this.mForcedAutoConnect = forcedAutoConnect;
        this.mDirAutoConnect = dirAutoConnect;
	}

	/**
	 * @return the dirId
	 */
	public String getDirectoryId() {
		return mDirID;
	}

	/**
	 * @param dirId the dirId to set
	 */
	public void setDirectoryId(String dirId) {
		this.mDirID = dirId;
	}

	/**
	 * @return the fileName
	 */
	public String getDirFileName() {
		return mDirFileName;
	}

	/**
	 * @param fileName the fileName to set
	 */
	public void setDirFileName(String fileName) {
		this.mDirFileName = fileName;
	}


	/**
	 * @return the media
	 */
	public String getMedia() {
		return mMedia;
	}

	/**
	 * @param media the media to set
	 */
	public void setMedia(String media) {
		this.mMedia = media;
	}

    /**
     * @return the users account
     */
    public String getAccount() {
        return mAccount;
    }

    /**
     * @param account the account to set
     */
    public void setAccount(String account) {
        this.mAccount = account;
    }
    
    /**
     * @return the icon
     */
    public String getIcon() {
    	return mIcon;
    }

    /**
     * @param icon the icon to set
     */
    public void setIcon(String icon) {
    	this.mIcon = icon;
    }
    
    /**
     * @return the usidEnabled
     */
    public boolean isUsidEnabled() {
        return mUsidEnabled;
    }

    /**
     * @param usidEnabled the usidEnabled to set
     */
    public void setUsidEnabled(boolean usidEnabled) {
        this.mUsidEnabled = usidEnabled;
    }
    
    /**
     * @return the authFormat
     */
    public String getAuthFormat() {
        return this.mAuthFormat;
    }

    /**
     * @param authFormat the authFormat to set
     */
    public void setAuthFormat(String authFormat) {
        this.mAuthFormat = authFormat;
    }

    public void setForcedAutoConnect(boolean enable) {
        this.mForcedAutoConnect = enable;
    }

	/** get the forcedAutoConnect value for profile.
	 */
	public boolean getForcedAutoConnect() {
        // IpassNwRecord.isForcedAutoConnectEnabled reads this flag through
        // Config.getDirectoryRecord, using the network record's directory id.
        return mForcedAutoConnect;
    }

    /**
     * @param dirAutoConnect the dirAutoConnect to set
     */
    public void setDirAutoConnect(EngineXml.DirectoryACValues dirAutoConnect){
        this.mDirAutoConnect = dirAutoConnect;
    }

    /**
     * @return dirAutoConnect
     */
    public EngineXml.DirectoryACValues getDirAutoConnect(){
        return this.mDirAutoConnect;
    }
}
