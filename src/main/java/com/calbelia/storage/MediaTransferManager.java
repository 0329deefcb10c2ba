/*
 * Moves media between the device and an S3 bucket through the AWS TransferUtility, and saves
 * profile images and thumbnails to local storage. initTransfer must run first, because it builds
 * the static client, bucket name and transfer utility that each transfer uses. Downloads run one
 * at a time: enqueueDownload appends a key to a shared static queue, and processDownloadQueue
 * starts the head only when no download is running. The slot is freed again on error, when a key
 * is rejected, or when saveProfilePicAsync finishes, and that starts the next key. Uploads are not
 * queued. When one completes or fails, a message for its action is built with the key and sent
 * through a new ConnectionHelper.
 */
package com.calbelia.storage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.ca.Utils.CSEvents;
import com.calbelia.common.AppConfig;
import com.calbelia.common.CommonUtils;
import com.calbelia.db.IAmLiveDao;
import com.calbelia.protocol.MessageBuilder;
import com.calbelia.response.CallController;
import com.calbelia.response.ResponseHandler;
import com.calbelia.services.CACommonService;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

public class MediaTransferManager {

    /**
     * These three statics are null or empty until initTransfer sets them.
     */
    static AmazonS3 s3Client;
    static TransferUtility transferUtility;
    static String bucketName = "";

    /**
     * Keys waiting to download, in arrival order. Adding and removing both synchronize on this
     * list.
     */
    static LinkedList<String> pendingDownloads = new LinkedList<>();
    /**
     * Set under the queue lock when a download starts and cleared when it ends.
     * processDownloadQueue starts a download only while this is false.
     */
    static boolean isDownloading = false;

    /**
     * Builds the S3 client from AppConfig values and the configured region. Every upload and
     * download reads these statics, so this must run before enqueueDownload or uploadFile.
     */
    public static void initTransfer(){
        BasicAWSCredentials credentials = new BasicAWSCredentials(AppConfig.deviceId, AppConfig.deviceModel);
        bucketName = AppConfig.appVersion;
        s3Client = new AmazonS3Client(credentials);
        Region region = Region.getRegion(AppConfig.awsRegion);
        AppConfig.logger.info("region:"+region);
        s3Client.setRegion(region);
        // TransferUtility needs an Android context, so CACommonService.appContext must already be
        // set.
        transferUtility = new TransferUtility(s3Client, CACommonService.appContext);
    }

    public static void release(String blobKey){

    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. It requires the file's path
     * to start with the directory's path plus a separator. Example: with dir /s/img, key "a.jpg"
     * gives /s/img/a.jpg and passes, while "../x" gives /s/x and fails. The added separator stops
     * /s/img2/a from counting as inside /s/img.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }


    /**
     * On its own thread, when the setting is 1 and both target paths pass the checks, copies the
     * image to the profile directory under the name blobId. It also writes a JPEG thumbnail with
     * the same name in the thumbnails directory, records both paths with saveImage, and broadcasts
     * CSCLIENT_IMAGESDBUPDATED with the id.
     */
    private void saveProfilePicAsync(final String blobId, final String imagePathName, final boolean deleteFileSource) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppConfig.logger.info("filepath here:"+ imagePathName);
                    // Any value other than 1 skips the save and only logs, but the source deletion
                    // and queue step below still run.
                    int savePicsInDb = IAmLiveDao.getSettingInt("setings_profile_save_in_sdcard");
                    if (savePicsInDb == 1) {
                        AppConfig.logger.info("using sdcard to save profile pics");
                        File profileDir = new File(Environment.getExternalStorageDirectory() + File.separator + AppConfig.profilePhotosDir);
                        File thumbDir = new File(Environment.getExternalStorageDirectory() + File.separator + AppConfig.thumbnailsDir);
                        // If blobId would place either file outside its directory, for example
                        // through "../", the copy, thumbnail, record and broadcast are all
                        // skipped.
                        if (imagePathName != null && new File(imagePathName).exists()
                                && isInsideDir(profileDir, new File(profileDir.getPath() + File.separator + blobId))
                                && isInsideDir(thumbDir, new File(thumbDir.getPath() + File.separator + blobId))) {
                            // The profile directory is created before the copy writes into it.
                            CallController.createAppDirectory(AppConfig.profilePhotosDir);
                            String filename = Environment.getExternalStorageDirectory() + File.separator + AppConfig.profilePhotosDir + File.separator + blobId;
                            CommonUtils.copyFile(new File(imagePathName), new File(filename));
                            String thumbPath = Environment.getExternalStorageDirectory() + File.separator + AppConfig.thumbnailsDir + File.separator + blobId;
                            // A thumbnail failure is caught here, so the full-size copy is still
                            // recorded, and thumbPath is saved even if that file was not written.
                            try {
                                AppConfig.logger.info("profile actual size:"+ new File(imagePathName).length());
                                // The image is decoded through decodeSampledBitmap with 96 by 96
                                // as the size, then compressed at quality 100.
                                Bitmap bmp = IAmLiveDao.decodeSampledBitmap(imagePathName, 96, 96);
                                OutputStream fOut = new BufferedOutputStream(new  FileOutputStream(thumbPath));
                                try {
                                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                } finally {
                                    // Closing in finally releases the stream even when compress
                                    // throws.
                                    fOut.close();
                                }
                                AppConfig.logger.info("profile thumb size:"+ new File(thumbPath).length());
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Stores an empty byte array together with the copied file and
                            // thumbnail paths.
                            IAmLiveDao.saveImage(blobId, new byte[0], true, filename, thumbPath);
                            Intent intent = new Intent(CSEvents.CSCLIENT_IMAGESDBUPDATED);
                            intent.putExtra("imageid", blobId);
                            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                        }
                    }
                    else {
                        AppConfig.logger.info("Error... should use db to save profile pics");
                    }
                    // The source is deleted only when deleteFileSource is true. Downloads pass
                    // true once the copy is made, and uploads pass false so the caller's file is
                    // kept. For downloads the slot is then released and the next queued key is started.
                    if (new File(imagePathName).exists() && deleteFileSource) new File(imagePathName).delete();
                    if (deleteFileSource) {
                        isDownloading = false;
                        processDownloadQueue();
                    }
                }
                catch (Exception ex) {
                    CallController.logException(ex);
                    // A failure also frees the download slot, so one bad file does not stall the
                    // queue.
                    if (deleteFileSource) {
                        isDownloading = false;
                        processDownloadQueue();
                    }
                }
            }
        }
        ).start();
    }

    /**
     * Starts the next download when the queue is not empty, none is running and
     * notificationsEnabled is false. Otherwise it only logs, and queued keys wait for a later
     * call.
     */
    private void processDownloadQueue() {
        synchronized (MediaTransferManager.pendingDownloads) {
            if (!MediaTransferManager.pendingDownloads.isEmpty() && !isDownloading && !AppConfig.notificationsEnabled) {
                // Set while the lock is held, so two threads calling at once cannot both see false
                // and start two downloads.
                isDownloading = true;
                // The head is removed before downloadFile runs, so no other call can start it again.
                downloadFile(MediaTransferManager.pendingDownloads.removeFirst());
            }
            else {
                AppConfig.logger.info("yes in queee");
            }
        }
    }

    /**
     * An empty key starts the next queued entry instead. enqueueDownload never queues one.
     */
    private void downloadFile(final String key) {
        if (key.equals("")) processDownloadQueue();
        else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        CallController.createAppDirectory(AppConfig.imagesDir);
                        // The local file name is the key itself, placed in the images directory.
                        final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+AppConfig.imagesDir + File.separator +key);
                        File imagesDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+AppConfig.imagesDir);
                        // A key that resolves outside the images directory is logged and skipped,
                        // and the slot is freed for the next key.
                        if (!isInsideDir(imagesDir, file)) {
                            AppConfig.logger.info("download key not usable as file name:"+ key);
                            isDownloading = false;
                            processDownloadQueue();
                            return;
                        }
                        final TransferObserver observer = MediaTransferManager.transferUtility.download(MediaTransferManager.bucketName, key, file);
                        observer.setTransferListener(new TransferListener() {
                            @Override
                            public void onStateChanged(int id, TransferState state) {
                                // Only COMPLETED is acted on. The save step then deletes this
                                // downloaded file and frees the slot, passing true for
                                // deleteFileSource.
                                if (state.COMPLETED == state) {
                                    AppConfig.logger.info("download Status completed with id:"+ key);
                                    AppConfig.logger.info("file.getAbsolutePath():"+file.getAbsolutePath());
                                    saveProfilePicAsync(key, file.getAbsolutePath(), true);
                                    // Detaches the listener once the transfer has reached its
                                    // final state.
                                    observer.cleanTransferListener();
                                }
                            }

                            @Override
                            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                            }

                            // On error the slot is freed and the partial file removed. An empty
                            // image record with imagependingdownload set to "1" is saved, the next
                            // key is started and "imagesdbnotupdated" is broadcast.
                            @Override
                            public void onError(int id, Exception ex) {
                                AppConfig.logger.info("Status download completed with error:"+ key);
                                isDownloading = false;
                                if (file.exists()) file.delete();
                                IAmLiveDao.saveImage(key, new byte[0], true, "", "");
                                IAmLiveDao.updateImageField(key, "imagependingdownload", "1");
                                processDownloadQueue();
                                Intent intent = new Intent("imagesdbnotupdated");
                                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                                observer.cleanTransferListener();
                            }
                        });
                    }
                    catch (Exception ex) {
                        CallController.logException(ex);
                    }
                }
            }
            ).start();
        }
    }

    /**
     * Uploads fileName under key on a new thread, and does nothing for an empty fileName. On
     * completion and on error alike, the message for type ("contact", "editgroup", "creategroup",
     * "createchannel" or "editchannel") is built with the key and sent, so a failed upload still
     * sends the change. The edit types need a non-empty groupId, and any other type sends nothing.
     */
    public void uploadFile(final String key, final String fileName, final String phoneNumber, final String description, final String type, final String groupId, final int channelType)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    if (!fileName.equals(""))
                    {
                        AppConfig.logger.info("file length:"+ new File(fileName).length());
                        final TransferObserver observer = MediaTransferManager.transferUtility.upload(MediaTransferManager.bucketName, key, new File(fileName));
                        observer.setTransferListener(new TransferListener() {
                            @Override
                            public void onStateChanged(int id, TransferState state) {
                                ConnectionHelper connectionHelper;
                                ByteArrayOutputStream byteArrayOutputStream;
                                ConnectionHelper connectionHelper1;
                                if (state.COMPLETED == state) {
                                    AppConfig.logger.info("Status upload completed with id:"+ key);
                                    // Passing false keeps the caller's file and leaves the
                                    // download slot alone. The local copy still depends on the
                                    // sdcard setting being 1.
                                    saveProfilePicAsync(key, new File(fileName).getAbsolutePath(), false);
                                    if (type.equals("contact")) {
                                        // Only the contact case stores phoneNumber, description
                                        // and key in the ResponseHandler fields before sending.
                                        ResponseHandler.lastMessage = phoneNumber;
                                        ResponseHandler.lastStatus = description;
                                        ResponseHandler.lastError = key;
                                        connectionHelper = new ConnectionHelper();
                                        byteArrayOutputStream = new MessageBuilder().buildProfileUpdate(phoneNumber, description, key);
                                        connectionHelper.send(byteArrayOutputStream);
                                    }
                                    else if (type.equals("editgroup")) {
                                        if(!groupId.equals("")) {
                                            connectionHelper = new ConnectionHelper();
                                            byteArrayOutputStream = new MessageBuilder().buildEditGroup(groupId, phoneNumber, description, key);
                                            connectionHelper.send(byteArrayOutputStream);
                                        }
                                    }
                                    else if (type.equals("creategroup")) {
                                        connectionHelper1 = new ConnectionHelper();
                                        byteArrayOutputStream = new MessageBuilder().buildCreateGroup(phoneNumber, description, key);
                                        connectionHelper1.send(byteArrayOutputStream);
                                    }
                                    else if (type.equals("createchannel")) {
                                        connectionHelper1 = new ConnectionHelper();
                                        // channelType is converted with
                                        // CallController.toChannelType before the message is
                                        // built.
                                        byteArrayOutputStream = new MessageBuilder().buildCreateChannel(phoneNumber, description, key, CallController.toChannelType(channelType), "");
                                        connectionHelper1.send(byteArrayOutputStream);
                                    }
                                    else if (type.equals("editchannel")) {
                                        if(!groupId.equals("")) {
                                            connectionHelper = new ConnectionHelper();
                                            byteArrayOutputStream = new MessageBuilder().buildEditChannel(groupId, description, key, CallController.toChannelType(channelType), "");
                                            connectionHelper.send(byteArrayOutputStream);
                                        }
                                    }
                                    observer.cleanTransferListener();
                                }
                            }

                            @Override
                            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                            }

                            @Override
                            public void onError(int id, Exception ex) {

                                // Sends the same message as on completion, but skips the local
                                // save and the ResponseHandler fields.
                                AppConfig.logger.info("Status upload completed with error id:"+ key);
                                ConnectionHelper connectionHelper1;
                                ByteArrayOutputStream byteArrayOutputStream;
                                if (type.equals("contact")) {
                                    connectionHelper1 = new ConnectionHelper();
                                    byteArrayOutputStream = new MessageBuilder().buildProfileUpdate(phoneNumber, description, key);
                                    connectionHelper1.send(byteArrayOutputStream);
                                }
                                else if (type.equals("editgroup")) {
                                    if(!groupId.equals("")) {
                                        connectionHelper1 = new ConnectionHelper();
                                        byteArrayOutputStream = new MessageBuilder().buildEditGroup(groupId, phoneNumber, description, key);
                                        connectionHelper1.send(byteArrayOutputStream);
                                    }
                                }
                                else if (type.equals("creategroup")) {
                                    connectionHelper1 = new ConnectionHelper();
                                    byteArrayOutputStream = new MessageBuilder().buildCreateGroup(phoneNumber, description, key);
                                    connectionHelper1.send(byteArrayOutputStream);
                                }
                                else if (type.equals("createchannel")) {
                                    connectionHelper1 = new ConnectionHelper();
                                    byteArrayOutputStream = new MessageBuilder().buildCreateChannel(phoneNumber, description, key, CallController.toChannelType(channelType), "");
                                    connectionHelper1.send(byteArrayOutputStream);
                                }
                                else if (type.equals("editchannel")) {
                                    if(!groupId.equals("")) {
                                        connectionHelper1 = new ConnectionHelper();
                                        byteArrayOutputStream = new MessageBuilder().buildEditChannel(groupId, description, key, CallController.toChannelType(channelType), "");
                                        connectionHelper1.send(byteArrayOutputStream);
                                    }
                                }
                                observer.cleanTransferListener();
                            }
                        });
                    }
                }
                catch (Exception ex) {
                    CallController.logException(ex);
                }
            }
        }
        ).start();
    }

    /**
     * Empty ids are ignored, and an id added twice is downloaded twice. The add is locked against
     * removeFirst, and the next call starts this key at once only if no other download is running.
     */
    public void enqueueDownload(String blobId) {
        if (!blobId.equals("")) {
            synchronized (MediaTransferManager.pendingDownloads) {
                MediaTransferManager.pendingDownloads.add(blobId);
            }
            processDownloadQueue();
        }
    }

}
