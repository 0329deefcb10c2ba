/*
 * Maps live-stream actions onto one CallController using the call type "stream". Start, join, end,
 * mute audio or video, speaker, viewer list, chat and camera each map to one controller method.
 * Starting and joining create, from CACommonService.appContext, whichever view pair the caller
 * does not supply, so both the broadcaster side and the stream side get a renderer and a frame
 * layout. Boolean methods return true when the controller call returns and false after logging an
 * exception. endStream, exitStream, initiateStream and joinStream drop exceptions silently; the
 * other void methods log them.
 */
package com.ca.wrapper;

import android.content.Intent;

import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.response.CallController;
import com.calbelia.services.CACommonService;

import java.util.ArrayList;

class CSStream {

    /**
     * Created once in the constructor and shared by every method, so all stream calls go through
     * the same controller instance.
     */
    private CallController callController;

    CSStream(){
        callController = new CallController();
    }

    /**
     * The enable flag and stream id are forwarded to setCallMuted. A true result means only that
     * no exception was thrown.
     */
    private boolean enableSpeakerInStream(boolean enable, String streamID) {
        try{
            callController.setCallMuted("stream", enable, streamID);
            return true;
        }
        catch (Exception ex){
            CallController.logException(ex);
            return false;
        }
    }

    private void endStream(String streamID) {
        try{
            // Passes the stream id, with empty strings and 0 in the other slots. exitStream makes
            // the same call with an empty stream id.
            callController.terminateCall("stream", "", streamID, 0, "");
        }
        catch (Exception ex){
            
        }
    }


	private void exitStream() {
        try{
            callController.terminateCall("stream", "", "", 0, "");
        }
        catch (Exception ex){
            
        }
	}
		

	/**
	 * start and limit are passed through unchanged, with the stream id, to hasCameraResolution.
	 * Nothing is returned to the caller.
	 */
	private void getstreamViewingUsers(String streamID, int start, int limit){
        try{
            callController.hasCameraResolution(streamID, start, limit);
        }
        catch (Exception ex){
            CallController.logException(ex);
        }
	}
    private void initiateStream(String streamType, Intent intent, ArrayList<String> audienceIDList,
                                ArrayList<String> audienceNameList, ArrayList<String> audienceTypeList,
                                CSSurfaceViewRenderer broadcasterSurfaceView, CSPercentFrameLayout broadcasterPercentFrameLayout) {

        try{
            // The stream-side renderer and layout are created here, because only the broadcaster
            // views come from the caller.
            CSSurfaceViewRenderer streamSurfaceView = new CSSurfaceViewRenderer(CACommonService.appContext);
            CSPercentFrameLayout streamPercentFrameLayout = new CSPercentFrameLayout(CACommonService.appContext);

            // With an intent, the flag before it is true and the intent is passed; otherwise the
            // flag is false and null is passed. Both forms pass true first and use the fixed
            // strings "number", "sdp" and "callid".
            if (intent != null)
                callController.init(true, "number", "stream", "sdp", "callid", broadcasterSurfaceView, streamSurfaceView, broadcasterPercentFrameLayout, streamPercentFrameLayout, null, audienceIDList, audienceNameList, audienceTypeList, streamType, true, intent);
            else
                callController.init(true, "number", "stream", "sdp", "callid", broadcasterSurfaceView, streamSurfaceView, broadcasterPercentFrameLayout, streamPercentFrameLayout, null, audienceIDList, audienceNameList, audienceTypeList, streamType, false, null);
        }
        catch (Exception ex){

        }
    }

	/**
	 * Mirrors initiateStream: the caller supplies the stream views and the broadcaster views are
	 * created here. false is passed first, streamID takes the slot initiateStream fills with
	 * "callid", and the audience lists, type and intent are null.
	 */
	private void joinStream(String streamID, CSSurfaceViewRenderer streamSurfaceView, CSPercentFrameLayout streamPercentFrameLayout){
        try{
            CSSurfaceViewRenderer broadcasterSurfaceView = new CSSurfaceViewRenderer(CACommonService.appContext);
            CSPercentFrameLayout broadcasterPercentFrameLayout = new CSPercentFrameLayout(CACommonService.appContext);
            callController.init(false, "", "stream", "", streamID, broadcasterSurfaceView, streamSurfaceView, broadcasterPercentFrameLayout, streamPercentFrameLayout, null, null, null, null, null, false, null);
        }
        catch (Exception ex){
        
        }
    }

	private boolean muteAudioInStream(boolean mute, String streamID) {
        try{
            // The trailing false is passed in both the audio and the video mute calls.
            callController.setCallMediaState("stream", mute, streamID, false);
            return true;
        }
        catch (Exception ex){
            CallController.logException(ex);
            return false;
        }
	}

	private boolean muteVideoInStream(boolean mute, String streamID) {
        try{
            callController.setCallRemoteState("stream", mute, streamID, false);
            return true;
        }
        catch (Exception ex){
            CallController.logException(ex);
            return false;
        }
	}

	/**
	 * The chat text and stream id go to updateMyProfile. Exceptions are logged, not returned.
	 */
	private void sendChatInStream(String text, String streamID){
        try{
            callController.updateMyProfile(text, streamID);
        }
        catch (Exception ex){
            CallController.logException(ex);
        }
	}


    /**
     * Toggling maps to stopCall with "stream" and the id. A true result means the call returned
     * without throwing.
     */
    private boolean toggleCameraInStream(String streamID) {
        try{
            callController.stopCall("stream", streamID);
            return true;
        }
        catch (Exception ex){
            CallController.logException(ex);
            return false;
        }
    }
}
