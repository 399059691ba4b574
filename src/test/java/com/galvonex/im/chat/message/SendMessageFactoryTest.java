package com.galvonex.im.chat.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.galvonex.domain.ShareImageBean;
import com.google.gson.Gson;
import com.kdweibo.android.config.KdweiboApplication;
import com.kdweibo.android.config.ServerConfig;
import com.kdweibo.android.dao.PersonCacheDao;
import com.kdweibo.android.dao.XTMessageDataHelper;
import com.kdweibo.android.domain.KdFileInfo;
import com.kingdee.eas.eclite.message.VoiceFileUtils;
import com.kingdee.eas.eclite.model.Group;
import com.kingdee.eas.eclite.model.PersonDetail;
import com.kingdee.eas.eclite.model.RecMessageItem;
import com.kingdee.eas.eclite.model.SendMessageItem;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendMessageFactoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static RecMessageItem quoted(int msgType, int ftype, String paramJson) {
        RecMessageItem msg = new RecMessageItem();
        msg.msgId = "q" + msgType + ftype;
        msg.fromUserId = "p1";
        msg.nickname = "Ann";
        msg.msgType = msgType;
        msg.ftype = ftype;
        msg.paramJson = paramJson;
        return msg;
    }

    @Test
    public void cloudFileBecomesFileMessage() throws Exception {
        KdFileInfo info = new Gson().fromJson("{fileId:'f1',fileName:'report.pdf',fileExt:'pdf',fileLength:2048,"
                + "uploadDate:'2026-01-02',folderId:'d1',folderName:'Docs'}", KdFileInfo.class);
        SendMessageItem item = SendMessageFactory.buildFileMessage(info);
        assertEquals(8, item.msgType);
        assertEquals(10, item.msgLen);
        assertEquals("[File]:report.pdf", item.content);
        JSONObject param = new JSONObject(item.param);
        assertEquals("2048", param.get("size"));
        assertEquals("f1", param.getString("file_id"));
        assertEquals("Docs", param.getString("folderName"));
        assertEquals(0, param.getInt("ftype"));
        assertEquals("1", param.getString("unreadMonitor"));

        KdFileInfo secret = new Gson().fromJson("{fileId:'f2',fileName:'a.png',fileExt:'png',encrypted:true}", KdFileInfo.class);
        item = SendMessageFactory.buildFileMessage(secret);
        assertEquals(15, item.msgType);
        assertEquals("[Encrypted file]:a.png", item.content);
        param = new JSONObject(item.param);
        assertEquals(1, param.getInt("ftype"));
        assertTrue(param.getBoolean("isEncrypted"));
        assertFalse(param.has("folderId"));
    }

    @Test
    public void replyCarriesQuotedMessageFields() {
        ServerConfig.ip = "127.0.0.1";
        ServerConfig.port = 8080;
        SendMessageItem image = SendMessageFactory.buildReplyItem(quoted(8, 1, "{file_id:'img1',ext:'jpg'}"), null);
        assertEquals(2, image.replyType);
        assertEquals("http://127.0.0.1:8080/file/download?id=img1", image.replyImgUrl);
        assertEquals("[Image]", image.replySummary);
        assertEquals("q81", image.replyMsgId);
        assertEquals("Ann", image.replyPersonName);
        assertEquals("p1", image.replyPersonId);

        SendMessageItem file = SendMessageFactory.buildReplyItem(quoted(15, 0, "{file_id:'f2',name:'a.pdf',size:'10',ext:'pdf'}"), null);
        assertEquals(3, file.replyType);
        assertEquals("a.pdf", file.replySummary);
        assertEquals("[File]", file.replyTitle);
        assertEquals("cloudhub://filepreview?fileid=f2&filename=a.pdf&filesize=10&fileext=pdf", file.replyURI);

        SendMessageItem share = SendMessageFactory.buildReplyItem(quoted(7, 0,
                "{appName:'Approve',lightAppId:'101',webpageUrl:'http://h/a?b=1',title:'Trip'}"), null);
        assertEquals(3, share.replyType);
        assertEquals("[Approve]", share.replyTitle);
        assertEquals("cloudhub://lightapp?appid=101&urlparam=http%3A%2F%2Fh%2Fa%3Fb%3D1", share.replyURI);
        assertEquals("Trip", share.replySummary);

        SendMessageItem mini = SendMessageFactory.buildReplyItem(quoted(22, 0, "{webpageUrl:'http://m',title:'Shop'}"), null);
        assertEquals("[Mini program]", mini.replyTitle);
        assertEquals("http://m", mini.replyURI);
        assertEquals("Shop", mini.replySummary);

        SendMessageItem voice = SendMessageFactory.buildReplyItem(quoted(3, 0, "{recognizedText:'hello'}"), null);
        assertEquals(1, voice.replyType);
        assertEquals("[Voice]hello", voice.replySummary);

        PersonDetail bob = new PersonDetail();
        bob.id = "p2";
        bob.name = "Bob";
        PersonCacheDao.getInstance().savePerson(bob);
        RecMessageItem text = quoted(2, 0, null);
        text.nickname = null;
        text.fromUserId = "p2";
        text.content = "see you";
        SendMessageItem reply = SendMessageFactory.buildReplyItem(text, null);
        assertEquals(2, reply.msgType);
        assertEquals(1, reply.replyType);
        assertEquals("see you", reply.replySummary);
        assertEquals("Bob", reply.replyPersonName);
    }

    private File jpeg(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < height; y += 4) {
            for (int x = 0; x < width; x += 4) {
                bitmap.setPixel(x, y, random.nextInt());
            }
        }
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    @Test
    public void sharedObjectsAndMediaBecomeMessages() throws Exception {
        File png = folder.newFile("Shot.PNG");
        File txt = folder.newFile("notes.txt");
        List<SendMessageItem> shared = SendMessageFactory.buildSendItemsFromObjects(new ArrayList<>(Arrays.asList(
                "/no/such/file", Uri.fromFile(png), new ShareImageBean(txt.getPath()))), KdweiboApplication.getContext());
        assertEquals(2, shared.get(0).msgType);
        assertEquals("/no/such/file", shared.get(0).content);
        assertEquals(4, shared.get(1).msgType);
        assertEquals("[Image]", shared.get(1).content);
        assertEquals("png", new JSONObject(shared.get(1).param).getString("ext"));
        assertEquals(8, shared.get(2).msgType);
        assertEquals(txt.getPath(), new JSONObject(shared.get(2).param).getString("name"));

        File photo = jpeg("photo.jpg", 2560, 1280);
        File gif = folder.newFile("anim.gif");
        Files.write(gif.toPath(), "GIF89a\u0001\u0000\u0001\u0000".getBytes("ISO-8859-1"));
        List<SendMessageItem> items = SendMessageFactory.buildSendItems(new ArrayList<>(Arrays.asList(
                "hi", Uri.fromFile(photo), new ShareImageBean(gif.getPath()), Uri.fromFile(txt))), "g1");
        assertEquals(4, items.size());
        assertEquals("hi", items.get(0).content);
        assertEquals("g1", items.get(0).groupId);

        SendMessageItem image = items.get(1);
        assertEquals(4, image.msgType);
        assertNotEquals(photo.getPath(), image.localPath);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new ByteArrayInputStream(Files.readAllBytes(new File(image.localPath).toPath())), null, bounds);
        assertEquals(1280, bounds.outWidth);
        assertTrue(new File(image.localPath).length() < photo.length());
        assertEquals(photo.getPath(), new JSONObject(image.param).getString("oriPath"));
        assertEquals(0, image.isGif);

        assertEquals(1, items.get(2).isGif);
        assertEquals(gif.getPath(), items.get(2).localPath);
        assertEquals(8, items.get(3).msgType);
        assertEquals("[File]notes.txt", items.get(3).content);
        assertEquals("txt", new JSONObject(items.get(3).param).getString("ext"));
    }

    @Test
    public void recordedVoiceBecomesVoiceMessageAndResendsUnderNewId() throws Exception {
        File recording = folder.newFile("rec.amr");
        Files.write(recording.toPath(), new byte[]{1, 2, 3});
        File xtp = folder.newFile("rec.xtp");
        Files.write(xtp.toPath(), new byte[]{9});

        SendMessageItem item = SendMessageFactory.buildVoiceSendItem(recording.getPath(), "hi", 3, "m1");
        assertEquals(3, item.msgType);
        assertEquals(3, item.msgLen);
        assertEquals("[Voice]", item.content);
        assertEquals(VoiceFileUtils.getVoiceFilePath("m1"), item.localPath);
        assertEquals(3, new File(item.localPath).length());
        assertFalse(recording.exists());
        assertTrue(new File(VoiceFileUtils.getOriginalVoicePath("m1")).exists());
        assertTrue(new File(VoiceFileUtils.getXtpFilePath("m1")).exists());

        RecMessageItem sent = new RecMessageItem();
        sent.msgId = "m1";
        sent.msgType = 3;
        sent.msgLen = 3;
        sent.paramJson = item.param;
        SendMessageItem again = SendMessageFactory.buildVoiceItem(sent, "hi there");
        assertNotEquals("m1", again.msgId);
        assertEquals(3, again.msgLen);
        assertEquals(VoiceFileUtils.getVoiceFilePath(again.msgId), again.localPath);
        assertTrue(new File(again.localPath).exists());
        assertTrue(new File(VoiceFileUtils.getOriginalVoicePath(again.msgId)).exists());
        assertFalse(new File(VoiceFileUtils.getVoiceFilePath("m1")).exists());
        JSONObject param = new JSONObject(again.param);
        assertEquals("hi there", param.getString("recognizedText"));
        assertTrue(param.getBoolean("recognizedTextIsFixed"));
    }

    @Test
    public void voiceThatCannotBeCopiedIsNotSent() throws Exception {
        File recording = folder.newFile("rec2.amr");
        Files.write(recording.toPath(), new byte[]{1});
        // a folder stands where the copy would go
        assertTrue(new File(VoiceFileUtils.getVoiceFilePath("m2")).mkdirs());
        assertNull(SendMessageFactory.buildVoiceSendItem(recording.getPath(), null, 1, "m2"));
        assertTrue(recording.exists());
    }

    @Test
    public void persistGroupWritesStoresAndReadsBack() {
        Group group = new Group();
        group.groupId = "g-ext";
        group.groupType = 2;
        group.extGroup = true;
        group.paticipantIds.addAll(Arrays.asList("me", "p1_ext"));
        SendMessageFactory.persistGroup(group);
        Group plain = new Group();
        plain.groupId = "g-plain";
        SendMessageFactory.persistGroup(plain);

        XTMessageDataHelper store = new XTMessageDataHelper(KdweiboApplication.getContext(), 0, null);
        XTMessageDataHelper extStore = new XTMessageDataHelper(KdweiboApplication.getContext(), 4, null);
        Group read = store.queryGroup("g-ext");
        assertNotNull(read);
        assertEquals(1, read.lastUnReadCount);
        assertEquals(2, read.groupType);
        assertTrue(read.isExtGroup());
        assertEquals(Arrays.asList("me", "p1_ext"), read.paticipantIds);
        assertEquals(Arrays.asList("me", "p1_ext"), extStore.queryGroup("g-ext").paticipantIds);
        assertNotNull(store.queryGroup("g-plain"));
        assertNull(extStore.queryGroup("g-plain"));
    }
}
