/*
 * Wraps channel operations such as admin changes, blocking, subscriptions, ratings, reports,
 * search and sharing as private methods that mostly pass their arguments straight to a
 * SignalingClient. Channel creation and picture or description edits go through
 * CallController.updateProfilePic instead, with an action string of "createchannel" or
 * "editchannel". Photo removal also touches local storage: it reads the channel row through
 * IAmLiveDao, releases the cached media, blanks the stored image fields and then sends an edit
 * with an empty image.
 */
package com.ca.wrapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.calbelia.common.AppConfig;
import com.calbelia.db.IAmLiveDao;
import com.calbelia.response.CallController;
import com.calbelia.response.SignalingClient;
import com.calbelia.storage.MediaTransferManager;

import java.util.List;

class CSChannels {
    /**
     * Each instance creates its own signaling and call-controller objects, and every method below
     * uses one of these two.
     */
    private SignalingClient IAmLiveCoreSendObj = new SignalingClient();
    private CallController IAmLiveCoreObj = new CallController();

    private void acceptAdminToChannel(String admin_id, String channel_id, boolean accept) {
        IAmLiveCoreSendObj.acceptAdmin(admin_id,channel_id,accept);
    }

    private void addAdminsToChannel(String channel_id, String admin_id, List<String> users) {
        IAmLiveCoreSendObj.addAdmins(channel_id,admin_id,users, null);
    }

    private void blockUserFromChannel(String channel_id, String blocked) {
        IAmLiveCoreSendObj.blockUser(channel_id,blocked);
    }

    /**
     * The channel id goes in the first argument and the fifth is empty, while the edit calls below
     * do the reverse: they pass "" first and put the local channel id fifth.
     */
    private void createUserChannel(String channel_id, String desciption, int channelType, String channelurl){
        IAmLiveCoreObj.updateProfilePic(
                channel_id,
                desciption,
                channelurl,
                "createchannel",
                "",channelType);
    }

    private void delAdminsToChannel(String channel_id,String admin_id, String users) {
        IAmLiveCoreSendObj.removeAdmins(channel_id,admin_id,users);
    }

    private void deleteChannel(String channel_id){
        IAmLiveCoreSendObj.deleteChannel(channel_id);
    }

    private void deleteChannelPhoto(String channel) {
        try {
            String channel_description = "";
            String channel_image_path = "";
            Cursor channels = IAmLiveDao.getUserChannelById(channel);
            // If no row matches, the description and picture path stay empty, and the clearing
            // steps below still run with an empty path.
            if (channels.getCount() > 0) {
                channels.moveToNext();
                channels.getString(channels.getColumnIndexOrThrow("ChannelName"));
                channel_description = channels.getString(channels.getColumnIndexOrThrow("ChannelDescription"));
                channel_image_path = channels.getString(channels.getColumnIndexOrThrow("ChannelPicURL"));
            }
            channels.close();
            // The stored picture URL is the key both for releasing the cached media and for
            // blanking the image path, thumbnail path and image bytes.
            MediaTransferManager.release(channel_image_path);
            IAmLiveDao.updateImageField(channel_image_path, "imagefilepath", "");
            IAmLiveDao.updateImageField(channel_image_path, "imagefilethumbnailpath","");
            IAmLiveDao.updateImageData(channel_image_path,"imagedata",new byte[0]);
            ContentValues cv = new ContentValues();
            cv.put("ChannelPicURL","");
            // The local row loses its picture URL before the edit goes out. The edit carries the
            // description that was just read, so the server keeps the current description with no
            // image.
            IAmLiveDao.updateUserChannel(channel, cv);
            IAmLiveCoreObj.updateProfilePic("", channel_description, "", "editchannel", channel,0);
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    private void exitAsAdminFromChannel(String channel_id){
        IAmLiveCoreSendObj.exitAsAdmin(channel_id);
    }

    private void getChannelInfo(String channel_id){
        IAmLiveCoreSendObj.getChannelInfo(channel_id);
    }

    private void getChannelNameAvailability(String channel_name){
        IAmLiveCoreSendObj.checkChannelName(channel_name);
    }

    private void getMyChannelNumberofSubscribers(String channel_id){
        IAmLiveCoreSendObj.getSubscriberCount(channel_id);
    }

    /**
     * The from and count paging values are passed on unchanged, with no range check.
     */
    private void getMyChannelSubscribers(String channel_id,int from,int count){
        IAmLiveCoreSendObj.getSubscribers(channel_id,from,count);
    }

    private void getRatingCommentsofChannel(String channel_id,int rating,int from,int count){
        IAmLiveCoreSendObj.getRatingComments(channel_id, rating, from,count);
    }

    private void getRatingDetailsofChannel(String channel_id){
        IAmLiveCoreSendObj.getRatingDetails(channel_id);
    }

    private void giveRatingToChannel(String channel_id, int rating, String comment) {
        // Out-of-range ratings are replaced, not rejected. For example, 0 or 7 is sent as 5, while
        // 3 is sent unchanged.
        if(rating < 1 || rating > 5)
        {
            rating = 5;
        }
        // Ratings and both report kinds are stamped with the time from AppConfig.timeSync, not
        // with the device clock.
        IAmLiveCoreSendObj.giveRating(channel_id, rating, comment, AppConfig.timeSync.getCurrentTime());
    }

    private void likeChannel(String channel_id){
        IAmLiveCoreSendObj.likeChannel(channel_id);
    }

    private void reportChannelAsIllegal(String channel_id, String report_text){
        IAmLiveCoreSendObj.reportIllegal(channel_id,report_text, AppConfig.timeSync.getCurrentTime());
    }

    private void reportChannelasSpam(String channel_id, String report_text){
        IAmLiveCoreSendObj.reportSpam(channel_id,report_text, AppConfig.timeSync.getCurrentTime());
    }

    private void searchChannels(String searchtext, boolean searchtagsexactmatch, boolean searchprefixtags, boolean searchcontainstags, boolean nameprefixmatch, String IAmLiveCountrycode, int count, int chnnelcategory, int channeltype, boolean sortbyasc, boolean sortbypopularity, int minrating, int maxrating){
        // The category and type integers are converted with CallController's static helpers before
        // sending. Every other value goes through as given.
        IAmLiveCoreSendObj.searchChannels(searchtext,searchtagsexactmatch,searchprefixtags,searchcontainstags,nameprefixmatch,IAmLiveCountrycode,count, CallController.toChannelCategory(chnnelcategory), CallController.toChannelType(channeltype),sortbyasc,sortbypopularity,minrating,maxrating);
    }

    private void shareChannelInfoToFriends(String channel_id, String message, List<String> direct, List<String> group) {
        IAmLiveCoreSendObj.shareChannelInfo(channel_id, message, direct, group);
    }

    private void subscribeToChannel(String channel_id){
        IAmLiveCoreSendObj.subscribeChannel(channel_id);
    }

    private void unBlockUserToChannel(String channel_id, String unblocked){
        IAmLiveCoreSendObj.unblockUser(channel_id,unblocked);
    }

    private void unSubscribeToChannel(String channel_id){
        IAmLiveCoreSendObj.unsubscribeChannel(channel_id);
    }

    private void updateChannelInfo(String localid,String cDesc, String cImage) {
        // A null description becomes empty, so both branches below always pass a non-null string.
        if(cDesc == null)
        {
            cDesc = "";
        }
        // A non-empty image sends an edit with the new picture. A null or empty image instead
        // removes the current photo.
        if(!(cImage == null || cImage.equals("")))
        {
            IAmLiveCoreObj.updateProfilePic(
                    "",
                    cDesc,
                    cImage,
                    "editchannel",
                    localid,0);
        }
        else
        {
            // The description is saved locally first because deleteChannelPhoto reads it back from
            // the row, so the edit it sends carries the new description.
            IAmLiveDao.updateUserChannelField(localid,"ChannelDescription",cDesc);
            deleteChannelPhoto(localid);
            IAmLiveDao.updateUserChannelField(localid,"ChannelPicURL","");
        }
    }

}
