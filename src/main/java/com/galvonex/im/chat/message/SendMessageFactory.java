/*
 * Builds outgoing SendMessageItem objects from cloud file info, local paths, URIs, share-image
 * beans, voice recordings and messages being replied to, setting msgType, a display content string
 * and a JSON param string on each. Local media goes through buildLocalMediaItem, which picks an
 * image item (type 4, compressed when possible) or a file item (type 8) from the extension. The
 * voice helpers move recordings onto paths derived from a message id, and renameVideoFiles moves
 * video files into the video directory under names built from the param. It also stores a group in
 * the message database, and filterRecMessage drops received messages of certain types and states.
 */
package com.galvonex.im.chat.message;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.junxin.yzj.R;
import com.kdweibo.android.config.KdweiboApplication;
import com.kdweibo.android.dao.RobotDataHelper;
import com.kdweibo.android.dao.XTMessageDataHelper;
import com.kdweibo.android.domain.KdFileInfo;
import com.kdweibo.android.image.ImageCompressHelper;
import com.kdweibo.android.util.GifUtils;
import com.kdweibo.android.util.ObjectUtils;
import com.kdweibo.android.util.TextFormatUtils;
import com.kdweibo.android.util.UrlUtils;
import com.kingdee.eas.eclite.cache.Cache;
import com.kingdee.eas.eclite.message.VoiceFileUtils;
import com.kingdee.eas.eclite.model.Group;
import com.kingdee.eas.eclite.model.Me;
import com.kingdee.eas.eclite.model.PersonDetail;
import com.kingdee.eas.eclite.model.RecMessageItem;
import com.kingdee.eas.eclite.model.SendMessageItem;
import com.kingdee.eas.eclite.model.util.EmojiMsgHelper;
import com.kingdee.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.utils.FileUtils2;
import com.galvonex.common.util.UriPathUtils;
import com.galvonex.domain.ContactInfo;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.message.MsgTypeUtils;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.MiniProgramMsgEntity;
import com.galvonex.im.chat.entity.MsgContentConstants;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.utils.StorageUtils;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageFactory {
	/**
	 * Returns null for null input; a JSON failure is only printed, so the item can come back with
	 * msgType set but without content or param.
	 */
	public static SendMessageItem buildFileMessage(KdFileInfo fileInfo) {
	
		if(fileInfo==null)
		{
			return null;
		}
		
		SendMessageItem item = new SendMessageItem();
		String name = fileInfo.getFileName();
		String ext = fileInfo.getFileExt();
		String size = String.valueOf(fileInfo.getFileLength());
		String fileId = fileInfo.getFileId();
		String date = fileInfo.getUploadDate();
		String folderId = fileInfo.getFolderId();
		String folderName = fileInfo.getFolderName();
        boolean isEncrypted = fileInfo.isEncrypted();
		try
		{
			item.msgType = 8;
			JSONObject param = new JSONObject();
			param.put("name", name);
			param.put("ext", ext);
			param.put("size", size);
			param.put("file_id", fileId);
			param.put("mtime", date);
			param.put("isEncrypted", isEncrypted);
			
			if(!TextUtils.isEmpty(folderId))
			{
				param.put("folderId", folderId);
			}
			if(!TextUtils.isEmpty(folderName))
			{
				param.put("folderName", folderName);
			}
			
			// Image extensions get ftype 1; any other file gets ftype 0 and an unreadMonitor flag
			// of "1".
			if(ImageUitls.isImageExt(ext))
			{
				param.put("ftype", 1);
			}
			else
			{
				param.put("ftype", 0);
				param.put("unreadMonitor", "1");
			}
			// Encryption overrides the type chosen above and selects the secure content prefix
			// below; e.g. a plain "a.pdf" gets content FILE_NORMAL_CONTENT + ":a.pdf" and msgLen
			// 5.
			if (isEncrypted){
                item.msgType = 15;
            }			
			if(name!=null)
			{
				item.msgLen = name.length();
			}		
            item.content = (isEncrypted ? SendMessageItem.FILE_SEC_NORMAL_CONTENT : SendMessageItem.FILE_NORMAL_CONTENT) + ":" + name;
            item.param = param.toString();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return item;
	}
	
	/**
	 * Does nothing for a null group or an empty groupId.
	 */
	public static void persistGroup(Group group){
        if(group == null || TextUtils.isEmpty(group.groupId)){
            return;
        }
        group.lastUnReadCount = 1;//设未读消息数为1
        List<Group> groupList = new ArrayList<>();
        groupList.add(group);
        XTMessageDataHelper dao = new XTMessageDataHelper(KdweiboApplication.getContext(), 0,
                null);
        // The ContentValues are built after the unread count is set, so the stored row carries it,
        // and the same values are reused for the second helper below.
        ContentValues cv = dao.toContentValues(group);
        dao.bulkInsert(new ContentValues[]{cv});
        dao.updateGroups(groupList, true);
        // Only external groups are also written through the helper created with 4.
        if (!group.isExtGroup()) {
            return;
        }
        dao =
                new XTMessageDataHelper(KdweiboApplication.getContext(), 4, null);
        dao.bulkInsert(new ContentValues[]{cv});
        dao.updateGroups(groupList, true);
    }


    /**
     * replyMsg must not be null. The reply name falls back from nickname to robot name to contact
     * name, and BOT-11000 is looked up as a person rather than as a robot.
     */
    public static SendMessageItem buildReplyItem(RecMessageItem replyMsg, HashMap<String, ContactInfo> userMap) {

        SendMessageItem item = new SendMessageItem();
        item.msgType = 2;
        item.replyMsgId = replyMsg.msgId;
		String replyPersonName = replyMsg.nickname;
		if (TextUtils.isEmpty(replyPersonName)) {
			PersonDetail replyPerson = null;
			if (MsgTypeUtils.isRobotUser(replyMsg.fromUserId) && !"BOT-11000".equals(replyMsg.fromUserId)){
				RobotCtoModel model = RobotDataHelper.getRobot(replyMsg.groupId, replyMsg.fromUserId);
				if (model != null) {
					replyPersonName = model.getRobotName();
				}
			} else {
				replyPerson = getPersonDetail(replyMsg.fromUserId, userMap);
				if (replyPerson != null) {
					replyPersonName = replyPerson.name;
				}
			}
		}
		item.replyPersonName = replyPersonName;
        item.replyPersonId = replyMsg.fromUserId;

        // Files (types 8 and 15): image-like ones become replyType 2 with an image url, ftypes 0
        // and -1 become replyType 3 with a preview URI, and any other ftype with a non-image
        // extension leaves reply type and summary unset.
        if (replyMsg.msgType == 8 || replyMsg.msgType == 15) {
            FileMsgEntity fileObj = new FileMsgEntity(replyMsg);
            if (replyMsg.ftype == 1 || ImageUitls.isImageExt(fileObj.ext)) {
                item.replyType = 2;
                item.replyImgUrl = YzjRemoteUrlAssembler.getImageUrl(fileObj.fileId, "");
                item.replySummary = ObjectUtils.getString(R.string.reply_image_summary);
            } else if(replyMsg.ftype == 0 || replyMsg.ftype == -1){
                item.replyType = 3;
                item.replySummary = fileObj.name;
                item.replyTitle = ObjectUtils.getString(R.string.file_type_name);
                // Only the file name is URI-encoded; e.g. name "a b.pdf" appears as
                // filename=a%20b.pdf.
                item.replyURI = "cloudhub://filepreview?fileid=" + fileObj.fileId + "&filename=" + Uri.encode(fileObj
                        .name) + "&filesize=" + fileObj.size + "&fileext=" + fileObj.ext;
            }
        } else if (replyMsg.msgType == 7) {
            item.replyType = 3;
            AppShareMsgEntity appShareMsgEntity = new AppShareMsgEntity(replyMsg);
            // An app share without an app name gets the default title instead of the name in
            // brackets.
            if (TextUtils.isEmpty(appShareMsgEntity.appName)) {
                item.replyTitle = ObjectUtils.getString(R.string.default_reply_title);
            } else {
                item.replyTitle = "[" + appShareMsgEntity.appName + "]";
            }
            item.replyURI = "cloudhub://lightapp?appid=" + appShareMsgEntity.lightAppId + "&urlparam=" + UrlUtils
                    .encodeURL(appShareMsgEntity.webpageUrl);
            item.replySummary = appShareMsgEntity.title;
        } else if (replyMsg.msgType == 22) {
            item.replyType = 3;
            MiniProgramMsgEntity miniProgramMsgEntity = new MiniProgramMsgEntity(replyMsg);
            item.replyTitle = "[" + ObjectUtils.getString(R.string.mini_program) + "]";
            item.replyURI = miniProgramMsgEntity.webpageUrl;
            item.replySummary = miniProgramMsgEntity.miniProgramTitle;
        } else if (replyMsg.msgType == 3) {
            // Voice replies are summarised by the voice prefix followed by any recognized text.
            VoiceMsgEntity voiceMsgEntity = new VoiceMsgEntity(replyMsg);
            item.replyType = 1;
            item.replySummary = MsgContentConstants.VOICE_NORMAL_CONTENT;
            if (!TextUtils.isEmpty(voiceMsgEntity.recognizedText)) {
                item.replySummary += voiceMsgEntity.recognizedText;
            }
        } else {
            // Every other type is summarised by the received message itself.
            item.replyType = 1;
            item.replySummary = replyMsg.getSendReplySummary();
        }

        return item;
    }

    /**
     * Accepts String paths, Uri values and ShareImageBean objects; other types and empty paths are
     * skipped, and items get no groupId here.
     */
    public static List<SendMessageItem> buildSendItemsFromObjects(ArrayList<Object> objects, Context context) {

        List<SendMessageItem> sendItems = new ArrayList<>();

        for (int i = 0; i < objects.size(); i++) {
            Object object = objects.get(i);
            String path = "";
            if (object instanceof String) {
                path = (String) object;
            } else if (object instanceof Uri) {
                path = UriPathUtils.getPathFromUri(context, object.toString());
            } else if (object instanceof ShareImageBean) {
                ShareImageBean shareImageBean = (ShareImageBean) object;
                path = shareImageBean.getPath();
            }
            if (!TextUtils.isEmpty(path)) {
                SendMessageItem item = new SendMessageItem();
                File pf = new File(path);
                // A path that is not an existing file is sent as a text message whose content is
                // the path itself.
                if (!pf.exists()) {
                    item.content = path;
                    item.msgType = 2;
                } else {
                    item.content = MsgContentConstants.FILE_NORMAL_CONTENT + pf.getName();
                    item.localPath = path;
                    item.msgType = 8;
                    JSONObject parMap = new JSONObject();
                    // The path is lowercased first, so comparing against these lowercase
                    // extensions ignores case; matches become image items (type 4), the rest file
                    // items whose param name is the full path.
                    String fileExt = FileUtils2.getFileExtension(path.toLowerCase());
                    if (TextUtils.equals(fileExt, "png") || TextUtils.equals(fileExt, "jpeg") || TextUtils
                            .equals(fileExt, "bmp") || TextUtils.equals(fileExt, "webp") || TextUtils
                            .equals(fileExt, "jpg") || TextUtils.equals(fileExt, "gif")) {
                        try {
                            parMap.put("ext", fileExt);
                            parMap.put("ftype", 1);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        item.msgType = 4;
                        item.content = MsgContentConstants.IMAGE_NORMAL_CONTENT;
                    } else {
                        try {
                            parMap.put("ftype", 0);
                            parMap.put("name", path);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    item.param = parMap.toString();
                }
                sendItems.add(item);
            }
        }
        return sendItems;
    }

    /**
     * Returns the current user's own detail for their id, null for an empty id, and otherwise the
     * cached detail.
     */
    public static  PersonDetail getPersonDetail(String id, HashMap<String, ContactInfo> userMap) {
		if (Me.get().isCurrentMe(id))
			return Me.get().getMe();

		PersonDetail detial = null;
		if (!TextUtils.isEmpty(id)) {
			detial = Cache.getPersonDetail(id);
			if (userMap != null && detial != null) {
				// Only external persons with an entry in userMap, keyed by wbUserId, are enriched:
				// workStatus is copied and a non-empty teamName that differs from the name is
				// appended, e.g. "A" with team "Sales" becomes "A(Sales)".
				if (detial.isExtPerson()) {
					// 外部人员
					ContactInfo cinfo = userMap.get(detial.wbUserId);
					if (cinfo != null) {
						detial.workStatus = cinfo.workStatus;
                        if (!TextUtils.equals(cinfo.teamName, detial.name)) {
                            detial.name = TextFormatUtils.isEmpty(cinfo.teamName) ? detial.name : detial.name + "(" + cinfo.teamName + ")";
                        }
					}
				}
			}
		}
		return detial;
	}

	/**
	 * Re-sends a received voice message under a new random msgId, moving its voice and
	 * original-voice files from the old id's paths to the new id's. Existing param keys are kept
	 * and the given recognized text is stored as fixed; errors are only printed, so the result may
	 * be null or partly built.
	 */
	public static SendMessageItem buildVoiceItem(RecMessageItem replyMsg, String recognizedText) {
        SendMessageItem item = null;
        try {
            item = SendMessageItem.changeFromRecMessageItem(replyMsg);
            item.msgId = UUID.randomUUID().toString();
            File voice = new File(VoiceFileUtils.getVoiceFilePath(replyMsg.msgId));
            if (voice.exists()) {
                String destPath = VoiceFileUtils.getVoiceFilePath(item.msgId);
                voice.renameTo(new File(destPath));
                new File(VoiceFileUtils.getOriginalVoicePath(replyMsg.msgId)).renameTo(new File(VoiceFileUtils.getOriginalVoicePath(item.msgId)));
                item.localPath = destPath;
            }
            JSONObject paramObject = null;
            if (TextUtils.isEmpty(item.param)) {
                paramObject = new JSONObject();
            } else {
                paramObject = new JSONObject(item.param);
            }
            paramObject.put("recognizedText", recognizedText);
            paramObject.put("recognizedTextIsFixed", true);
            item.param = paramObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Null or empty input gives an empty list. Uri and ShareImageBean entries go through
     * buildLocalMediaItem; unlike buildSendItemsFromObjects, every String becomes a text item with
     * no file check, and all items get groupId.
     */
    public static List<SendMessageItem> buildSendItems(ArrayList<Object> objects, String groupId) {
        List<SendMessageItem> sendItems = new ArrayList<>();

        if (objects == null || objects.isEmpty()) {
            return sendItems;
        }

        for (int i = 0; i < objects.size(); i++) {
            SendMessageItem item = null;
            Object object = objects.get(i);
            if (object instanceof Uri) {
                Context context = KdweiboApplication.getContext();
                String path = UriPathUtils.getPathFromUri(context, object.toString());
                // A Uri whose path cannot be resolved is skipped.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                item = buildLocalMediaItem(path, groupId);
                if (item == null) {
                    continue;
                }
            } else if (object instanceof String) {
                item = new SendMessageItem();
                item.groupId = groupId;
                item.msgType = 2;
                item.content = (String) object;
                sendItems.add(item);
                continue;
            } else if (object instanceof ShareImageBean) {
                ShareImageBean shareImageBean = (ShareImageBean) object;
                item = buildLocalMediaItem(shareImageBean.getPath(), groupId);
                if (item == null) {
                    continue;
                }
            } else {
                continue;
            }

            if (item != null) {
                sendItems.add(item);
            }
        }
        return sendItems;
    }

    /**
     * Returns null when the path is empty, len is below 1, the file is missing or empty, or the
     * copy fails. itemId names the files below, so it must identify a single message.
     */
    public static SendMessageItem buildVoiceSendItem(String voicePath, String recognizedText, int len,
            String itemId) {

        if (TextUtils.isEmpty(voicePath)) {
            return null;
        }

        if (len < 1) {
            return null;
        }

        File file = new File(voicePath);
        if (!file.exists()) {
            return null;
        }
        long fileLength = file.length();
        if (fileLength <= 0) {
            return null;
        }

        SendMessageItem item = new SendMessageItem();
        item.msgId = itemId;
        item.msgLen = len;
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            item.msgType = 3;
            // The recording is copied to the per-message voice path before the source is renamed
            // below, since that rename moves the source away.
            File voiceFile = new File(VoiceFileUtils.getVoiceFilePath(item.msgId));
            fis = new FileInputStream(file);
            fos = new FileOutputStream(voiceFile);
            VoiceFileUtils.copyStream(fis, fos);

            item.content = MsgContentConstants.VOICE_NORMAL_CONTENT;
            
            // Param is only set when there is recognized text, so it otherwise keeps its default.
            if(!TextUtils.isEmpty(recognizedText)){
                JSONObject param = new JSONObject();
                param.put("recognizedText", recognizedText);
                item.param = param.toString();
            }
            
            item.localPath = voiceFile.getAbsolutePath();
            file.renameTo(new File(VoiceFileUtils.getOriginalVoicePath(item.msgId)));
            
            // 同时移动对应的.xtp文件
            moveVoiceExtraFile(voicePath, item.msgId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // If opening a stream failed it is still null here, and the exception from close() is
            // swallowed by the empty catch.
            try {
                fis.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return item;
    }

    /**
     * 将与语音文件同名的.xtp文件移动到该消息对应的路径
     */
    private static void moveVoiceExtraFile(String oldPath, String msgId) {
        // The companion file is found by swapping every ".amr" in the path for ".xtp"; a path
        // without ".amr" yields the voice path itself, which the caller renames before this call.
        final String oldVoiceExtraFile = oldPath.replace(".amr", ".xtp");
        if (TextUtils.isEmpty(oldVoiceExtraFile))
            return;

        File xtpFile = new File(oldVoiceExtraFile);
        // Empty or missing companion files are left in place.
        if (xtpFile.exists() && xtpFile.length() > 0) {
            xtpFile.renameTo(new File(VoiceFileUtils.getXtpFilePath(msgId)));
        }
    }

    /**
     * Never returns null; the item type depends on the extension of the path.
     */
    public static SendMessageItem buildLocalMediaItem(String path, String groupId) {
        SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.localPath = path;
        File pf = new File(item.localPath);
        String name = pf.getName();
        // The dot test uses the file name, but the extension is the last dot-separated part of the
        // whole path; e.g. "/d/v1.2/photo.JPG" gives "JPG", while "/d/v1.2/readme" has no dot in
        // its name and keeps ext unset instead of getting "2/readme".
        if(!TextUtils.isEmpty(name) && name.contains(".")) {
            String[] parts = item.localPath.split("\\.");
            item.ext = parts[parts.length - 1];
        }
        if (ImageUitls.isImageExt(item.ext)) {
            item.msgType = 4;
            item.content = MsgContentConstants.IMAGE_NORMAL_CONTENT;
            // When compression yields a path the item sends that file, while the GIF check and
            // oriPath still use the original path; name and size in param describe the file
            // actually sent.
            String cp = ImageCompressHelper.compressImage(path, item.ext);
            if (null != cp) {// 使用压缩后的图片
                item.localPath = cp;
            }
            item.isGif = GifUtils.isGif(KdweiboApplication.getContext(), path) ? 1 : 0;
            File imgFile = new File(item.localPath);
            try {
                JSONObject paramObject = new JSONObject();
                paramObject.put("isEncrypted", false);
                paramObject.put("name", imgFile.getName());
                paramObject.put("size", imgFile.length());
                paramObject.put("ftype", 1);
                paramObject.put("ext", item.ext);
                paramObject.put("oriPath", path);
                paramObject.put("sendOriginImg", true);
                item.param = paramObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            item.msgType = 8;
            // Unlike buildFileMessage, the content prefix is joined to the name with no colon.
            item.content = MsgContentConstants.FILE_NORMAL_CONTENT + pf.getName();

            try {
                JSONObject paramObject = new JSONObject();
                paramObject.put("name", name);
                paramObject.put("size", pf.length());
                paramObject.put("ftype", 0);
                paramObject.put("ext", item.ext);
                paramObject.put("unreadMonitor", "1");
                item.param = paramObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    /**
     * Returns null for messages to drop and the same object otherwise: types 13, 14 and 16, status
     * 5, original emoji and ftype 2 always; types 3, 5 and 7 in group chats; ftype 3 in one-to-one
     * chats.
     */
    public static RecMessageItem filterRecMessage(RecMessageItem msg, boolean isGroupChat) {
        if (msg == null)
            return null;

        int msgType = msg.msgType;

        if (msgType == 13
                || msgType == 14
                || msgType == 16) {
            return null;
        }
        // 过滤掉status值为5的消息
        if (msg.status == 5) {
            return null;
        }

        if (EmojiMsgHelper.isOriginalEmoji(msg)) {
            return null;
        }

        if (msg.ftype == 2) {
            return null;
        }

        if (isGroupChat) {
            if (msgType == 3
                    || msgType == 7
                    || msgType == 5) {
                return null;
            }
        } else {
            if (msg.ftype == 3)
                return null;

        }
        return msg;
    }

    // 将mp4、mov文件重命名到视频目录下
    public static void renameVideoFiles(SendMessageItem item) {
        // Needs a JSON param holding file_id and name; a null filePath list ends in the catch and
        // moves nothing.
        if (item == null ||
                TextUtils.isEmpty(item.param)) {
            return;
        }
        try {
            List<String> filPaths = item.filePath;
            JSONObject jsonObject = new JSONObject(item.param);
            String fileId = jsonObject.optString("file_id");
            String fileName = jsonObject.optString("name");
            String dir = StorageUtils.getVideoDir();
            for (String oldFilePath : filPaths) {
                if (TextUtils.isEmpty(oldFilePath)) {
                    continue;
                }
                // The extension is compared lowercased, but the new name keeps its original case;
                // e.g. "/tmp/clip.MOV" with name "demo" and file_id "f9" becomes dir +
                // "demo_f9.MOV".
                String ext = FilenameUtils.getExtension(oldFilePath).toLowerCase();
                if ("mp4".equals(ext) || "mov".equals(ext)) {
                    File file = new File(oldFilePath);
                    if (!file.exists()) {
                        continue;
                    }
                    String[] parts = oldFilePath.split("\\.");
                    String newExt = parts[parts.length - 1];
                    file.renameTo(new File(dir + fileName + "_" + fileId + "." + newExt));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

		
}
