/*
 * Turns a custom event-actions XML into (event, action, data) entries and hands them to the
 * IEventActionsStore given to the constructor. An Event start tag sets the current event type.
 * Each Action start tag inside it opens a new Bundle of description, sync flag, name and optional
 * scope, and resets the action kind. A child action element adds extra data on its start tag and
 * sets the action kind on its end tag; the Action end tag then passes all three to the store. The
 * parser also records whether the first-launch event carries one particular action name.
 */
package com.sollevel.data;

import android.os.Bundle;

import com.sollevel.constants.EnumActionType;
import com.sollevel.constants.EnumEventType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EventActionsXml extends XmlConfig {
	//XML tags to be parsed from actions and events
	private final String CUSTOMEVENTACTIONS = "CustomEventActions";
	private final String EVENTS = "Events";
	private final String EVENT = "Event";
	private final String ACTIONS = "Actions";
	private final String ACTION = "Action";
	private final String NOTIFYACTION = "NotifyAction";
	private final String CONNECTACTION = "ConnectAction";
	private final String DEACTIVATEACTION = "DeactivateAction";
	private final String DISCONNECTACTION = "DisconnectAction";
	private final String UPDATEACTION = "UpdateAction";
	private final String NAME = "name";
	private final String ID = "id";
	private final String DESCRIPTION = "description";
	private final String SYNCHRONOUS = "synchronous";
	private final String NETWORK_NAME = "networkname";
	private final String ACTION_SCOPE = "scope";
	
	public static final String ATTR_IS_SYNCHRONOUS = "IsSynchronous";
	public static final String ATTR_NOTIFICATION_ID = "NotificationId";
	public static final String ATTR_DESCRIPTION = "Description";
	public static final String ATTR_SSID = "ssid";
	public static final String ATTR_ACTION_SCOPE = "scope";
	public static final String ATTR_ACTION_NAME = "name";
	
	/**
	 * Tag paths passed to isCurrentPath; every action-kind path is ACTION_PATH plus one child tag.
	 */
	private final String[] EVENT_PATH = { CUSTOMEVENTACTIONS, EVENTS, EVENT };
	private final String[] ACTION_PATH = { CUSTOMEVENTACTIONS, EVENTS, EVENT, ACTIONS,
			ACTION };
	private final String[] NOTIFYACTION_PATH = { CUSTOMEVENTACTIONS, EVENTS, EVENT,
			ACTIONS, ACTION, NOTIFYACTION };
	private final String[] CONNECTACTION_PATH = { CUSTOMEVENTACTIONS, EVENTS, EVENT,
			ACTIONS, ACTION, CONNECTACTION };
	private final String[] DEACTIVATEACTION_PATH = { CUSTOMEVENTACTIONS, EVENTS,
			EVENT, ACTIONS, ACTION, DEACTIVATEACTION };
	private final String[] DISCONNECTACTION_PATH = { CUSTOMEVENTACTIONS, EVENTS,
			EVENT, ACTIONS, ACTION, DISCONNECTACTION };
	private final String[] UPDATEACTION_PATH = { CUSTOMEVENTACTIONS, EVENTS,
			EVENT, ACTIONS, ACTION, UPDATEACTION };

	private EnumEventType mEventType;
	/**
	 * Action kind for the Action being parsed; it stays DoNothing when an Action has no recognized
	 * child.
	 */
	private EnumActionType mAction;
	/**
	 * A new Bundle is created per Action, so each store call receives its own.
	 */
	private Bundle mActionData;
	private IEventActionsStore mEventActionsStore;
	private boolean mHasFirstLaunchAction = false;
	
	public interface IEventActionsStore {
		public void add( EnumEventType eventType, EnumActionType action, Bundle actionData );
	}
	
	public EventActionsXml( IEventActionsStore store ) {
		super();

		mAction = EnumActionType.DoNothing;
		mEventActionsStore = store;
	}

	@Override
	protected boolean processXml( XmlPullParser parser ) throws IOException, XmlPullParserException {
		
		switch( parser.getEventType() ) {
			case XmlPullParser.START_TAG:
				if( isCurrentPath( EVENT_PATH ) ) {
					// handles <Event name="OnAppEnteringForegroundWithWifiOn"> 
					String strEventName = parser.getAttributeValue( null, NAME );
					// Enum.valueOf throws on a name with no matching EnumEventType, or on a
					// missing attribute, so the name must match a constant exactly.
					mEventType = EnumEventType.valueOf( strEventName );
				} else if( isCurrentPath( ACTION_PATH ) ) {
					// Attributes are read before the kind is reset, and the first-launch check
					// inside relies on mEventType already set by the enclosing Event.
					parseActionAtrributes( parser );
					mAction = EnumActionType.DoNothing;
				} else if( isCurrentPath( NOTIFYACTION_PATH ) ) {
					//handles <NotifyAction id="OnWifiStateChangeFalseNotificationId"/>
					mActionData.putString( ATTR_NOTIFICATION_ID, parser.getAttributeValue( null, ID ) );
				} else if( isCurrentPath( CONNECTACTION_PATH ) ) {
					//handles <ConnectAction networkname="sampleSsid"/>
					mActionData.putString( ATTR_SSID, parser.getAttributeValue( null, NETWORK_NAME ) );
				}
				break;
			case XmlPullParser.END_TAG:
				if( isCurrentPath( NOTIFYACTION_PATH ) ) {
					mAction = EnumActionType.NotifyAction;
				} else if( isCurrentPath( CONNECTACTION_PATH ) ) {
					mAction = EnumActionType.ConnectAction;
				} else if( isCurrentPath( DISCONNECTACTION_PATH ) ) {
					mAction = EnumActionType.DisconnectAction;
				} else if( isCurrentPath( DEACTIVATEACTION_PATH ) ) {
					mAction = EnumActionType.DeactivateAction;
				} else if( isCurrentPath( UPDATEACTION_PATH ) ) {
					mAction = EnumActionType.UpdateAction;
				} else if( isCurrentPath( ACTION_PATH ) ) {
					// Any child end tag comes before this one, so mAction already holds the
					// child's kind; an Action with no recognized child is stored as DoNothing with
					// only its attribute data.
					mEventActionsStore.add( mEventType, mAction, mActionData );
				}
				break;
		}
		return true;
	}

	private void parseActionAtrributes( XmlPullParser parser ) {
		mActionData = new Bundle();
		mActionData.putString( ATTR_DESCRIPTION, parser.getAttributeValue( null, DESCRIPTION ) );
		String strSync = parser.getAttributeValue( null, SYNCHRONOUS );
		mActionData.putBoolean( ATTR_IS_SYNCHRONOUS, isSynchronous( strSync ) );
		// Reads the XML attribute "name", the same value as NAME, and stores it under
		// ATTR_ACTION_NAME.
		String actionName = parser.getAttributeValue( null, ATTR_ACTION_NAME );
		mActionData.putString( ATTR_ACTION_NAME, actionName );
		String scope = parser.getAttributeValue( null, ACTION_SCOPE);
		// Scope is stored only when present, so readers must allow the key to be absent;
		// description and name are stored even when null.
		if(scope != null){
			mActionData.putString( ATTR_ACTION_SCOPE, scope  );
		}
		
		//remember whether the first launch event has the terms and conditions action
		if(mEventType == EnumEventType.OnAppFirstLaunch && actionName != null && actionName.equals( "iPass.TermsAndConditions" )) {
			mHasFirstLaunchAction = true;
		}
	}
	
	private boolean isSynchronous( String value ) {
		// Case-insensitive, so "TRUE" and "true" give true, while null, "yes" or "1" give false.
		return ((value != null) && (value.compareToIgnoreCase( "true" ) == 0));
	}
	
	public boolean hasFirstLaunchAction() {
		return mHasFirstLaunchAction;
	}
}
