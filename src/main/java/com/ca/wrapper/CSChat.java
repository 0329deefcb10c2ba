/*
 * Public chat API that sends text, contacts, locations and files to a contact or group, controls
 * file transfers, sends read receipts and typing state, and reads stored chat data. Most methods
 * look up rows through IAmLiveDao, then hand the payload to SignalingClient for direct and group
 * messages or to ChatMessageSender for files and locations. CallController handles transfer
 * control and downloads. File methods check the WRITE_EXTERNAL_STORAGE permission first and, when
 * it is missing, send a local CSCLIENT_PERMISSION_NEEDED broadcast instead. Message and file sends
 * to a group need the group's row to exist. Most methods catch every exception and return false
 * rather than throw.
 */
package com.ca.wrapper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.ca.dao.CSChatContact;
import com.ca.dao.CSChatLocation;
import com.calbelia.ChatMessageSender;
import com.calbelia.common.AppConfig;
import com.calbelia.common.CommonUtils;
import com.calbelia.db.IAmLiveDao;
import com.calbelia.response.CallController;
import com.calbelia.response.SignalingClient;
import com.calbelia.services.CACommonService;
import com.google.a.o;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class CSChat {

    /**
     * Sends text, contact, read-receipt, presence and typing requests.
     */
    private SignalingClient IAmLiveCoreSendObj = new SignalingClient();
    /**
     * Used for transfer control, downloads and reading stored contact or location payloads.
     */
    private CallController IAmLiveCoreObj = new CallController();
    /**
     * Hands over file and location messages; the send methods return true once the hand-off is
     * made.
     */
    private ChatMessageSender CSFileTransferUtilsObj = new ChatMessageSender();

    /**
     * Cancels with control code 2. The direction comes from the stored isSender flag: 1 gives
     * upload, 0 gives download. A missing row or any other value returns false without a request.
     */
    public boolean cancelTransfer(String chatId)
    {
        try
        {
            int isSender = -1;
            // Only the first row for the chat id is read, and the cursor is closed before the
            // control request is made.
            Cursor chData = IAmLiveDao.getChatsByFieldSorted("chat_id", chatId);
            if(chData.getCount() > 0)
            {
                chData.moveToNext();
                isSender = chData.getInt(chData.getColumnIndexOrThrow("isSender"));
            }
            chData.close();
            String direction = "";
            if(isSender == 1)
            {
                direction = "upload";
            }
            else if(isSender == 0)
            {
                direction = "download";
            }
            else
            {
                return false;
            }
            return IAmLiveCoreObj.controlFileTransfer(chatId,2,direction);
        }
        catch (Exception e)
        {
            CallController.logException(e);
            return false;
        }
    }

    /**
     * Passes filter and field to the DAO in that order; any exception yields false.
     */
    public boolean deleteChatMessagebyfilter(String filter, String field)
    {
        try{
            return IAmLiveDao.deleteChatAndNotify(filter, field);
        } catch(Exception E){
            return false;
        }

    }

    /**
     * Starts a download for a stored chat. A null filePath skips folder creation and the path
     * update, but the download request still goes out with that null target.
     */
    public void downloadFile(String chatId, String filePath)
    {
        try
        {
            if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                if(filePath != null)
                {
                    // The folder structure is created and the target path is stored in
                    // download_file_path before the transfer begins.
                    CallController.createFolderStructure();
                    IAmLiveDao.updateChatField(chatId,"download_file_path",filePath);
                }
                Cursor chData = IAmLiveDao.getChatsByFieldSorted("chat_id", chatId);
                if (chData.getCount() > 0) {
                    chData.moveToNext();
                    // The message column serves as the file key: it is passed to downloadFile and
                    // sent as filekey in the broadcast.
                    String dbPath = chData.getString(chData.getColumnIndexOrThrow("message"));
                    // The download only starts when AppConfig.notificationsEnabled is false.
                    // Otherwise the transfer id is reset to 0 and a CSCHAT_DOWNLOADFILEFAILED
                    // broadcast carries the key, path and chat id.
                    if(!AppConfig.notificationsEnabled)
                    {
                        IAmLiveCoreObj.downloadFile(dbPath,filePath,chatId, 0);
                    }
                    else
                    {
                        IAmLiveDao.updateChatInt(chatId, "chatfiletransferid",0);
                        Intent filedata = new Intent("CSCHAT_DOWNLOADFILEFAILED");
                        filedata.putExtra("filekey",dbPath);
                        filedata.putExtra("filepath",filePath);
                        filedata.putExtra("chatid",chatId);
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(filedata);
                    }
                }
                chData.close();
            }
            else
            {
                // Without storage permission nothing is downloaded; listeners receive the needed
                // permission name, and nothing here retries.
                Intent permission = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                permission.putExtra("neededpermission","WRITE_EXTERNAL_STORAGE");
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(permission);
            }
        }
        catch (Exception e)
        {
            CallController.logException(e);
        }
    }

    public CSChatContact getContactFromChatID(String chatID)
    {
        return IAmLiveCoreObj.getChatContact(chatID);
    }

    /**
     * Builds a fixed description of the folder tree keyed by AppConfig.rootDirectory. The four
     * media folders share one array instance with two entries, while Profile Photos and Thumbnails
     * map to an empty string. An exception is only printed, and whatever was built so far is
     * returned.
     */
    public JSONObject getDirectoryListing()
    {
        JSONObject result = new JSONObject();
        try
        {
            JSONArray codes = new JSONArray();
            codes.put(new o("Sent").b());
            codes.put(new o("Received").b());
            JSONObject folders = new JSONObject();
            folders.put("Images",codes);
            folders.put("Videos",codes);
            folders.put("Audios",codes);
            folders.put("Documents",codes);
            folders.put("Profile Photos","");
            folders.put("Thumbnails","");
            result.put(AppConfig.rootDirectory,folders);
        } catch (Exception E) {
            E.printStackTrace();
        }
        return result;
    }

    public CSChatLocation getLocationFromChatID(String chatID)
    {
        return IAmLiveCoreObj.getChatLocation(chatID);
    }

    /**
     * Any exception from the presence request is reported as false.
     */
    public boolean getPresence(List<String> toList)
    {
        try{
            return  IAmLiveCoreSendObj.checkPresence(toList);
        } catch(Exception E){
            return false;
        }
    }

    /**
     * Same lookup and direction choice as cancelTransfer but with control code 0. Unlike
     * resumeTransfer, it needs no storage permission.
     */
    public boolean pauseTransfer(String chatId)
    {
        try
        {
            int isSender = -1;
            Cursor chData = IAmLiveDao.getChatsByFieldSorted("chat_id", chatId);
            if(chData.getCount() > 0)
            {
                chData.moveToNext();
                isSender = chData.getInt(chData.getColumnIndexOrThrow("isSender"));
            }
            chData.close();
            String direction = "";
            if(isSender == 1)
            {
                direction = "upload";
            }
            else if(isSender == 0)
            {
                direction = "download";
            }
            else
            {
                return false;
            }
            return IAmLiveCoreObj.controlFileTransfer(chatId,0,direction);
        }
        catch (Exception e)
        {
            CallController.logException(e);
            return false;
        }
    }

    /**
     * Resuming needs storage permission, so it is checked first. On denial, a permission broadcast
     * is sent and false returned. Control code 1 uses the same upload/download choice as the other
     * transfer methods.
     */
    public boolean resumeTransfer(String chatId)
    {
        try
        {
            if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                int isSender = -1;
                Cursor chData = IAmLiveDao.getChatsByFieldSorted("chat_id", chatId);
                if(chData.getCount() > 0)
                {
                    chData.moveToNext();
                    isSender = chData.getInt(chData.getColumnIndexOrThrow("isSender"));
                }
                chData.close();
                String direction = "";
                if(isSender == 1)
                {
                    direction = "upload";
                }
                else if(isSender == 0)
                {
                    direction = "download";
                }
                else
                {
                    return false;
                }
                return IAmLiveCoreObj.controlFileTransfer(chatId,1,direction);
            }
            else
            {
                Intent permission = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                permission.putExtra("neededpermission","WRITE_EXTERNAL_STORAGE");
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(permission);
                return false;
            }
        }
        catch (Exception e)
        {
            CallController.logException(e);
            return false;
        }
    }

    /**
     * Hands an audio file to ChatMessageSender with message type 8. It returns true only after the
     * hand-off. A missing file or missing permission gives false, but only the permission case
     * notifies listeners.
     */
    public boolean sendAudio(String destination, String filename, boolean isGroup)
    {
        try {
            if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (isGroup) {
                    // Group sends stop with false when no group row matches, so unknown groups
                    // never reach the sender; the other send methods repeat this check.
                    Cursor cursor = IAmLiveDao.getGroupByField("group_id", destination);
                    if (cursor.getCount() <= 0) {
                        cursor.close();
                        return false;
                    }
                    cursor.close();
                }
                // The file must already exist at the given path; nothing is copied or created.
                File mm = new File(filename);
                if (mm.exists()) {
                    if (isGroup)
                        CSFileTransferUtilsObj.sendFileMessage(destination, filename, 8, "Group");
                    else
                        CSFileTransferUtilsObj.sendFileMessage(destination, filename, 8, "Contact");
                    return true;
                }
            } else {
                Intent permission = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                permission.putExtra("neededpermission", "WRITE_EXTERNAL_STORAGE");
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(permission);
            }
        }
        catch (Exception E)
        {
            return false;
        }
        return false;
    }

    /**
     * Serialises a contact as JSON with name, numbers and labels and sends it as message type 6. A
     * null contact or destination returns false without a request.
     */
    public boolean sendContact(String destination, CSChatContact contact, boolean isGroup)
    {
        try
        {
            if(contact != null && destination != null)
            {
                if (isGroup) {
                    Cursor cursor = IAmLiveDao.getGroupByField("group_id", destination);
                    if (cursor.getCount() <= 0) {
                        cursor.close();
                        return false;
                    }
                    cursor.close();
                }
                String name = contact.getName();
                List<String> numbers = contact.getNumbers();
                List<String> labels = contact.getLabels();
                JSONObject contactObject = new JSONObject();
                contactObject.put("name",name);
                JSONArray numberArray = new JSONArray();
                JSONArray labelsArray = new JSONArray();
                // Numbers and labels are added in list order, each through o(...).b(). A null list
                // throws here, is logged, and the method returns false.
                for(String n : numbers)
                {
                    numberArray.put(new o(n).b());
                }
                for(String l : labels)
                {
                    labelsArray.put(new o(l).b());
                }
                contactObject.put("numbers",numberArray);
                contactObject.put("labels",labelsArray);
                String a = contactObject.toString();
                AppConfig.logger.info("MEssage:"+a);
                if(a.equals(""))
                {
                    return false;
                }
                // Groups use sendGroupMessage and contacts use sendDirectMessage; the flag
                // returned by that call is the result.
                if(isGroup)
                {
                    return IAmLiveCoreSendObj.sendGroupMessage(destination,a,6);
                }
                return IAmLiveCoreSendObj.sendDirectMessage(destination,a,6);
            }
            return false;
        }
        catch (Exception e)
        {
            CallController.logException(e);
            return false;
        }
    }

    /**
     * Documents arrive as a Uri and are first copied to a local file through
     * CommonUtils.copyUriToFile, and that copy's path is what is sent with type 7. A null docuri
     * throws on getPath and yields false.
     */
    public boolean sendDocument(String destination, Uri docuri, boolean isGroup)
    {
        try {
            if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (isGroup) {
                    Cursor cursor = IAmLiveDao.getGroupByField("group_id", destination);
                    if (cursor.getCount() <= 0) {
                        cursor.close();
                        return false;
                    }
                    cursor.close();
                }
                AppConfig.logger.info("docuri is:" + docuri.getPath());
                String filePathToSave = CommonUtils.copyUriToFile(docuri);
                AppConfig.logger.info("filepath is:" + filePathToSave);
                File mm = new File(filePathToSave);
                if (mm.exists()) {
                    if (isGroup)
                        CSFileTransferUtilsObj.sendFileMessage(destination, filePathToSave, 7, "Group");
                    else
                        CSFileTransferUtilsObj.sendFileMessage(destination, filePathToSave, 7, "Contact");
                    return true;
                }
            } else {
                Intent permission = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                permission.putExtra("neededpermission", "WRITE_EXTERNAL_STORAGE");
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(permission);
            }
        }
        catch (Exception E)
        {
            return false;
        }
        return false;
    }

    /**
     * Exactly one of toNumber and groupID gets the destination and the other stays empty. Failures
     * are swallowed with no return value or log.
     */
    public void sendIsTyping(String destination, boolean isGroup, boolean isTyping)
    {
        String toNumber = "";
        String groupID = "";
        if(isGroup)
        {
            groupID = destination;
        }
        else
        {
            toNumber = destination;
        }
        try {
            IAmLiveCoreSendObj.sendTyping(toNumber, groupID, isTyping);
        } catch (Exception e) {
        }
    }

    /**
     * Sends a location as JSON with lat, lon and address. A null latitude or longitude throws on
     * unboxing and yields false.
     */
    public boolean sendLocation(String destination, CSChatLocation location, boolean isGroup) {
        try {
            if(location != null && destination != null)
            {
                if (isGroup) {
                    Cursor cursor = IAmLiveDao.getGroupByField("group_id", destination);
                    if (cursor.getCount() <= 0) {
                        cursor.close();
                        return false;
                    }
                    cursor.close();
                }
                Double lat =location.getLat();
                Double lon =location.getLng();
                String address =location.getAddress();
                JSONObject locationObject = new JSONObject();
                locationObject.put("lat",lat.doubleValue());
                locationObject.put("lon",lon.doubleValue());
                locationObject.put("address",address);
                String a = locationObject.toString();
                AppConfig.logger.info("Final Location before sending:"+a);
                if(a.equals(""))
                {
                    return false;
                }
                // New random ids for the image and its thumbnail are made on each call, so
                // repeated sends of the same place never share them; the thumbnail id has a fixed
                // prefix.
                String server_thumbnailurl = "thumbainal" + UUID.randomUUID().toString();
                String server_imageurl = UUID.randomUUID().toString();
                if(isGroup)
                {
                    CSFileTransferUtilsObj.sendLocationMessageAsync(destination, a, lat, lon, "Group", server_imageurl, server_thumbnailurl);
                }
                else
                {
                    CSFileTransferUtilsObj.sendLocationMessageAsync(destination, a, lat, lon, "Contact", server_imageurl, server_thumbnailurl);
                }
                // Returns true as soon as sendLocationMessageAsync has been called; its outcome
                // does not affect the return value.
                return true;
            }
            return false;
        }
        catch (Exception E)
        {
            return false;
        }
    }

    public boolean sendMessage(String destination, String message, boolean isGroup)
    {
        try{
            // Texts longer than 16000 chars are cut, not rejected: a 20000-char text sends its
            // first 16000 UTF-16 units. A null message throws and yields false.
            if(message.length() > 16000)
            {
                message = message.substring(0,16000);
            }
            if(isGroup)
            {
                // Only group sends do a row lookup first; direct messages go out without one.
                Cursor cursor = IAmLiveDao.getGroupByField("group_id",destination);
                if(cursor.getCount() <= 0)
                {
                    cursor.close();
                    return false;
                }
                cursor.close();
                return IAmLiveCoreSendObj.sendGroupMessage(destination,message,1);
            }
            return IAmLiveCoreSendObj.sendDirectMessage(destination,message,1);
        } catch(Exception E){
            return false;
        }

    }

    /**
     * Photos follow the sendAudio flow with message type 4.
     */
    public boolean sendPhoto(String destination, String photoPath, boolean isGroup)
    {
        try {
            if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (isGroup) {
                    Cursor cursor = IAmLiveDao.getGroupByField("group_id", destination);
                    if (cursor.getCount() <= 0) {
                        cursor.close();
                        return false;
                    }
                    cursor.close();
                }
                File mm = new File(photoPath);
                if (mm.exists()) {
                    if (isGroup)
                        CSFileTransferUtilsObj.sendFileMessage(destination, photoPath, 4, "Group");
                    else
                        CSFileTransferUtilsObj.sendFileMessage(destination, photoPath, 4, "Contact");
                    return true;
                }
            } else {
                Intent permission = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                permission.putExtra("neededpermission", "WRITE_EXTERNAL_STORAGE");
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(permission);
            }
        }
        catch (Exception E)
        {
            return false;
        }
        return false;
    }

    /**
     * Sends a read receipt only for a received message, where isSender is 0. Sent messages and
     * unknown chat ids return false with no request.
     */
    public boolean sendReadReceipt(String chatId)
    {
        try {
            int isReceiver = 0;
            String destination = "";
            boolean isGroup = false;
            Cursor chData = IAmLiveDao.getChatsByFieldSorted("chat_id", chatId);
            if (chData.getCount() > 0) {
                chData.moveToNext();
                int isReceiverT = chData.getInt(chData.getColumnIndexOrThrow("isSender"));
                if (isReceiverT == 0) {
                    isReceiver = 1;
                    int isGroupMessage = chData.getInt(chData.getColumnIndexOrThrow("isGroupMessage"));

                    if (isGroupMessage == 1)
                        isGroup = true;
                    else
                        isGroup = false;
                    // The receipt goes to the stored group id for group messages, otherwise to
                    // destination_number.
                    if (isGroup)
                        destination = chData.getString(chData.getColumnIndexOrThrow("destination_groupid"));
                    else
                        destination = chData.getString(chData.getColumnIndexOrThrow("destination_number"));
                }
            }
            chData.close();
            if (isReceiver == 1) {
                boolean sent;
                if (isGroup) {
                    Cursor cursor = IAmLiveDao.getGroupByField("group_id", destination);
                    if (cursor.getCount() <= 0) {
                        cursor.close();
                        return false;
                    }
                    cursor.close();
                    sent = IAmLiveCoreSendObj.sendGroupReadReceipt(destination, chatId);
                } else {
                    sent = IAmLiveCoreSendObj.sendDirectReadReceipt(destination, chatId);
                }
                // 5 marks the message as read
                IAmLiveDao.updateChatStatusIfGreater(chatId, 5);
                // The local status update above runs whether or not the receipt was sent; only the
                // send result is returned.
                return sent;
            }
        } catch (Exception E) {
            return false;
        }
        return  false;
    }

    /**
     * Videos follow the sendAudio flow with message type 5.
     */
    public boolean sendVideo(String destination, String videoname, boolean isGroup)
    {
        try {
            if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (isGroup) {
                    Cursor cursor = IAmLiveDao.getGroupByField("group_id", destination);
                    if (cursor.getCount() <= 0) {
                        cursor.close();
                        return false;
                    }
                    cursor.close();
                }
                File mm = new File(videoname);
                if (mm.exists()) {
                    if (isGroup)
                        CSFileTransferUtilsObj.sendFileMessage(destination, videoname, 5, "Group");
                    else
                        CSFileTransferUtilsObj.sendFileMessage(destination, videoname, 5, "Contact");
                    return true;
                }
            } else {
                Intent permission = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                permission.putExtra("neededpermission", "WRITE_EXTERNAL_STORAGE");
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(permission);
            }
        }
        catch (Exception E)
        {
            return false;
        }
        return false;
    }
}
