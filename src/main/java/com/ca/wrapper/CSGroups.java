/*
 * Carries out group management by passing each request to a SignalingClient call or to
 * CallController.updateProfilePic, and catches every exception so none reaches the caller.
 * Membership, admin, block, exit and pull requests go straight to the signaling client. Create,
 * edit and photo removal go through updateProfilePic with an action string, "creategroup" or
 * "editgroup". Photo removal first reads the group's row through CSDataProvider, releases its
 * stored picture key, then blanks the matching image record and the group's picture column through
 * IAmLiveDao before sending the edit.
 */
package com.ca.wrapper;

import android.database.Cursor;

import com.calbelia.db.IAmLiveDao;
import com.calbelia.response.CallController;
import com.calbelia.response.SignalingClient;
import com.calbelia.storage.MediaTransferManager;

import java.util.List;

public class CSGroups {

    /**
     * Both clients are built in the constructor and shared by every call on this instance.
     */
    private SignalingClient signalingClient;
    private CallController callController;

    public CSGroups(){
        signalingClient = new SignalingClient();
        callController = new CallController();
    }

    /**
     * The admin list is passed on unchanged, and an exception here ends the call with nothing
     * logged or returned.
     */
    public void addAdminsToGroup(String groupID, List<String> adminIds){
        try{
            signalingClient.addGroupAdmins(groupID, adminIds);
        }
        catch (Exception ex){
            
        }

    }

    public void addMembersToGroup(String groupId, List<String> members){
        try{
            signalingClient.addGroupMembers(groupId, members);
        }
        catch (Exception ex){
            CallController.logException(ex);
            
        }

    }

    public void blockGroup(String groupId){
        try{
            signalingClient.blockGroup(groupId);
        }
        catch (Exception ex){
            
        }

    }

    public void createGroup(String name, String description, String photo){
        try{
            // Nulls become empty strings, so updateProfilePic always receives non-null text.
            if (name == null) name = "";
            if (description == null) description = "";
            if (photo == null) photo = "";
            // The fifth argument, which the edit calls fill with the group id, is empty for
            // "creategroup".
            callController.updateProfilePic(name, description, photo, "creategroup", "", 0);
        }
        catch (Exception ex){
            CallController.logException(ex);
            
        }

    }

    public void deleteAdminFromGroup(String groupId, String adminId){
        try{
            signalingClient.removeGroupAdmin(groupId, adminId);
        }
        catch (Exception ex){
            
        }
    }

    public void deleteGroup(String groupID){
        try{
            signalingClient.deleteGroup(groupID);
        }
        catch (Exception ex){
            CallController.logException(ex);
            
        }
    }

    /**
     * Clears the picture locally and then sends an edit that keeps the stored name and
     * description, so only the picture changes.
     */
    public void deleteGroupPhoto(String groupId){
        try{
            String groupName = "", groupDescription = "", imagePresignedKey = "";
            // Only the first matching row is read. If no row matches, the name, description and
            // key stay empty and every step below still runs with those empty values.
            Cursor c = CSDataProvider.getGroupsCursorByFilter("group_id", groupId);
            if (c.getCount() > 0) {
                c.moveToNext();
                groupName = c.getString(c.getColumnIndexOrThrow("group_name"));
                groupDescription = c.getString(c.getColumnIndexOrThrow("group_dec"));
                imagePresignedKey = c.getString(c.getColumnIndexOrThrow("group_profile_pic"));
            }
            c.close();
            // The key comes from the group row, and the image record with that key then gets both
            // file paths blanked and its data set to an empty array.
            MediaTransferManager.release(imagePresignedKey);
            IAmLiveDao.updateImageField(imagePresignedKey, "imagefilepath", "");
            IAmLiveDao.updateImageField(imagePresignedKey, "imagefilethumbnailpath", "");
            IAmLiveDao.updateImageData(imagePresignedKey, "imagedata", new byte[0]);
            // Blanks the group's own picture column, so later reads of the row show no picture.
            IAmLiveDao.updateGroupField(groupId, "group_profile_pic", "");
            // Sent only after the local rows are cleared, with an empty picture.
            callController.updateProfilePic(groupName, groupDescription, "", "editgroup", groupId, 0);
        }
        catch (Exception exception){
            exception.printStackTrace();
        }
    }

    public void deleteMemberFromGroup(String groupId, String memberId){
        try{
            signalingClient.removeGroupMember(groupId, memberId);
        }
        catch (Exception ex){
            
        }
    }

    public void exitFromGroup(String groupId){
        try{
            signalingClient.exitGroup(groupId);
        }
        catch (Exception ex){
            
        }
    }

    public void pullGroupDetails(String groupId){
        try{
            signalingClient.pullGroupDetails(groupId);
        }
        catch (Exception ex){
            
        }
    }

    /**
     * Gives back what pullGroupsList reports, or false if it throws, so a caller cannot tell a
     * false result from a failure.
     */
    public boolean pullMyGroupsList() {
        try{
            return signalingClient.pullGroupsList();
        }
        catch (Exception ex){
            CallController.logException(ex);
            return false;
        }
    }

    public void unBlockGroup(String groupId){
        try{
            signalingClient.unblockGroup(groupId);
        }
        catch (Exception ex){
            
        }
    }

    public void updateGroupInfo(String name, String description, String profilePic, String groupID){
        try{
            // These null checks run before the clearing step, so an empty or null picture both
            // count as "no picture".
            if (name == null) name = "";
            if (description == null) description = "";
            if (profilePic == null) profilePic = "";
            // The inner try stops a failure while clearing the old picture from skipping the edit
            // below. The outer try covers the edit itself.
            try {
                // An empty picture clears the group's stored picture first
                if (profilePic == null || profilePic.equals("")) {
                    String imagePresignedKey = "";
                    // Same lookup as deleteGroupPhoto, but only the picture key is read.
                    Cursor c = CSDataProvider.getGroupsCursorByFilter("group_id", groupID);
                    if (c.getCount() > 0) {
                        c.moveToNext();
                        imagePresignedKey = c.getString(c.getColumnIndexOrThrow("group_profile_pic"));
                    }
                    c.close();
                    MediaTransferManager.release(imagePresignedKey);
                    IAmLiveDao.updateImageField(imagePresignedKey, "imagefilepath", "");
                    IAmLiveDao.updateImageField(imagePresignedKey, "imagefilethumbnailpath", "");
                    IAmLiveDao.updateImageData(imagePresignedKey, "imagedata", new byte[0]);
                    IAmLiveDao.updateGroupField(groupID, "group_profile_pic", "");
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }

            // Runs whether or not the clearing succeeded. With an empty picture this sends the
            // same edit as deleteGroupPhoto, but with the name and description given here.
            callController.updateProfilePic(name, description, profilePic, "editgroup", groupID, 0);
        }
        catch (Exception ex){
            ex.printStackTrace();;
        }
    }

}
