/*
 * Saves outgoing chat messages in the local store and then hands them to the network.
 * sendFileMessage makes random names for the file and its thumbnail and saves the message through
 * IAmLiveDao. It then asks CallController to upload the thumbnail, for images and video only, and
 * the file. sendLocationMessageAsync saves a location message on a new thread and sends it through
 * SignalingClient. Both save the message but skip the network step while
 * AppConfig.notificationsEnabled is true, and neither saves nor sends unless msgType is "Contact"
 * or "Group".
 */
package com.calbelia;

import android.net.Uri;

import com.calbelia.common.AppConfig;
import com.calbelia.db.IAmLiveDao;
import com.calbelia.protocol.ProtocolMessages.MessageType;
import com.calbelia.response.CallController;
import com.calbelia.response.SignalingClient;

import java.io.File;
import java.util.UUID;

public class ChatMessageSender {
    private CallController core;
    private SignalingClient messageSender;

    /**
     * Each sender builds its own CallController and SignalingClient.
     */
    public ChatMessageSender(){
        core = new CallController();
        messageSender = new SignalingClient();
    }

    /**
     * In both branches toId fills the recipient slot of saveChatMessage and is the phoneNumber
     * given to uploadFile. For "Group" it also fills the next slot, and the flag before it is 0
     * for Contact and 1 for Group.
     */
    public void sendFileMessage(String toId, String filePathName, int messageType, String msgType){
        String phoneNumber = toId;
        try {
            // The Uri is used only to look up the MIME type.
            Uri imageUri = Uri.fromFile(new File(filePathName));
            String mime = core.getMimeType(imageUri);
            int extIndex = filePathName.lastIndexOf(".");
            // The extension keeps its dot: "/x/photo.jpg" gives ".jpg". A file name with no dot
            // gives "", even in a folder whose name has one.
            String ext = extIndex > filePathName.lastIndexOf("/") ? filePathName.substring(extIndex) : "";
            // The remote name is "file" plus a random UUID, with the extension added when there is
            // one, for example "file<uuid>.jpg".
            String fileName = "file" + UUID.randomUUID().toString();
            if (!ext.equals("")) fileName = "file" + UUID.randomUUID().toString() + ext;
            String thumbName = "thumbainal" + UUID.randomUUID().toString();
            // blobId keys the saved message, and the same id is passed to the thumbnail and file
            // uploads.
            String blobId = UUID.randomUUID().toString();
            AppConfig.logger.info("contenttype:" + mime);
            // The display name is the text after the last slash: "/x/photo.jpg" gives
            // "/photo.jpg", and the replace drops the slash, leaving "photo.jpg".
            String filename = filePathName.substring(filePathName.lastIndexOf("/"));
            filename = filename.replace("/", "");
            AppConfig.logger.info("filename:" + filename);
            if (msgType.equals("Contact")) {
                // The message is saved before any upload, so it exists locally even when
                // notificationsEnabled skips the uploads.
                IAmLiveDao.saveChatMessage(blobId, fileName, AppConfig.timeSync.getCurrentTime(), 0, 1, 0, toId, "", messageType, filePathName, thumbName, mime, filename, new File(filePathName).length(), false);
                // Only images and videos get a thumbnail upload. Every other type sends just the
                // file.
                if (messageType == MessageType.E_IMAGE.ordinal() || messageType == MessageType.E_VIDEO.ordinal()) {
                    if (!AppConfig.notificationsEnabled)
                        core.uploadThumbnail(AppConfig.deviceId, AppConfig.deviceModel, AppConfig.osVersion, thumbName, filePathName, blobId, messageType);
                }
                if (!AppConfig.notificationsEnabled)
                    core.uploadFile(fileName, filePathName, blobId, phoneNumber, messageType, msgType, thumbName, mime, filename, 0);

            }
            else if (msgType.equals("Group")) {
                IAmLiveDao.saveChatMessage(blobId, fileName, AppConfig.timeSync.getCurrentTime(), 0, 1, 1, toId, toId, messageType, filePathName, thumbName, mime, filename, new File(filePathName).length(), false);
                if (messageType == MessageType.E_IMAGE.ordinal() || messageType == MessageType.E_VIDEO.ordinal()) {
                    if (!AppConfig.notificationsEnabled)
                        core.uploadThumbnail(AppConfig.deviceId, AppConfig.deviceModel, AppConfig.osVersion, thumbName, filePathName, blobId, messageType);
                }
                if (!AppConfig.notificationsEnabled)
                    core.uploadFile(fileName, filePathName, blobId, phoneNumber, messageType, msgType, thumbName, mime, filename, 0);
            }
        }
        catch(Exception ex){
            CallController.logException(ex);
        }
    }

    /**
     * Returns at once, because the save and the send run on a new thread whose failures are only
     * logged there. msgTypeId is the id of both the stored row and the sent message, and 3 is the
     * type passed to both.
     */
    public void sendLocationMessageAsync(String toId, String address, Double lat, Double lng, String msgType, String msgTypeId, String imageURL){
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        if (msgType.equals("Contact")) {
                            // The address is stored as the message text, and imageURL goes in the
                            // slot that file messages use for the thumbnail name.
                            IAmLiveDao.saveChatMessage(msgTypeId, address, AppConfig.timeSync.getCurrentTime(), 0, 1, 0, toId, "", 3, "", imageURL, "", "", 0, false);
                        }
                        else if (msgType.equals("Group")) {
                            IAmLiveDao.saveChatMessage(msgTypeId, address, AppConfig.timeSync.getCurrentTime(), 0, 1, 1, toId, toId, 3, "", imageURL, "", "", 0, false);
                        }

                        // The save above always happens. Sending depends on notificationsEnabled,
                        // as in sendFileMessage.
                        if (!AppConfig.notificationsEnabled) {
                            if (msgType.equals("Contact")) messageSender.sendContactMessage(msgTypeId, toId, address, 3, "", imageURL, "", "");
                            else if (msgType.equals("Group")) messageSender.sendGroupMessage(msgTypeId, toId, address, 3, "", imageURL, "", "");
                        }
                    } catch (Exception ex) {
                        CallController.logException(ex);
                    }
                }
            }
            ).start();
        }
        catch(Exception ex){
            // Catches only failures that happen while creating or starting the thread.
            CallController.logException(ex);
        }
    }

}
