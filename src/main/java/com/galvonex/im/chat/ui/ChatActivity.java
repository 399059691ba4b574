/*
 * Builds the chat screen of one group. It reads the group and its messages from the local message
 * store and sets up a session and an adapter with one row provider per entity class. It then hands
 * both to ChatMessageList, which turns the stored messages into entities and shows them. After the
 * list is loaded, it asks the server for meetings and overlays a banner for those tied to this
 * group. The activity itself is the click callback for every row type, and most callbacks end by
 * opening a URL through WebLinkUtils.
 */
package com.galvonex.im.chat.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.im.chat.adapter.ChatAdapter;
import com.galvonex.im.chat.adapter.data.ChatSession;
import com.galvonex.im.chat.adapter.listener.FileClickListeners;
import com.galvonex.im.chat.adapter.listener.ImageClickListeners;
import com.galvonex.im.chat.adapter.listener.ImageTextClickListeners;
import com.galvonex.im.chat.adapter.listener.MergeClickListeners;
import com.galvonex.im.chat.adapter.listener.MiniProgramCallback;
import com.galvonex.im.chat.adapter.listener.MsgClickListeners;
import com.galvonex.im.chat.adapter.listener.RedPacketClickListeners;
import com.galvonex.im.chat.adapter.listener.ReplyClickListeners;
import com.galvonex.im.chat.adapter.listener.ShareClickListeners;
import com.galvonex.im.chat.adapter.listener.VoiceClickListeners;
import com.galvonex.im.chat.adapter.provider.businesscard.BusinessCardMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.AdaptiveCardMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.AppShareMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.FileMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.ImageMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.ImageTextMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.JrmfRpMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.MergeMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.MiniProgramMsgProvider;
import com.galvonex.im.chat.adapter.provider.reply.ReplyImageMsgProvider;
import com.galvonex.im.chat.adapter.provider.reply.ReplyLinkMsgProvider;
import com.galvonex.im.chat.adapter.provider.voice.VoiceMsgProvider;
import com.galvonex.im.chat.entity.AdaptiveCardMsgEntity;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.chat.entity.JrmfRpMsgEntity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.entity.MiniProgramMsgEntity;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;
import com.galvonex.im.chat.entity.replyMsg.ReplyImageMsgEntity;
import com.galvonex.im.chat.entity.replyMsg.ReplyLinkMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.meeting.common.banner.MeetingBanner;
import com.galvonex.meeting.common.banner.MultiMeetingBanner;
import com.galvonex.meeting.common.helper.PersonSyncHelper;
import com.galvonex.meeting.common.list.AbsMeetingItem;
import com.galvonex.meeting.common.request.RequestCallback;
import com.galvonex.utils.AsyncUtils;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.junxin.yzj.R;
import com.kdweibo.android.dao.XTMessageDataHelper;
import com.kdweibo.android.util.WebLinkUtils;
import com.kingdee.eas.eclite.model.Me;
import com.kingdee.eas.eclite.model.PersonDetail;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingRequest;
import com.zennoria.meeting.app.unify.MeetingItem;
import com.zennoria.meeting.app.unify.MeetingSingleBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat of a group: its messages from the message store, a row for each message type, and the
 * banner of the group's meetings in progress. Taps on links, shares, files, images and mini
 * programs open their link.
 */
public class ChatActivity extends AppCompatActivity implements ReplyClickListeners.AdaptiveCardCallback,
        ShareClickListeners.AppShareCallback, FileClickListeners.FileClickListener, ImageClickListeners.ImageMsgCallback,
        ImageTextClickListeners.ImageTextCallback, MiniProgramCallback, MsgClickListeners.BusinessCardListener,
        VoiceClickListeners, RedPacketClickListeners.RedPacketCallback<View, JrmfRpMsgEntity>, MergeClickListeners.MergeMsgCallback {
    /**
     * Intent key for the group id; without it the screen closes at once.
     */
    public static final String EXTRA_GROUP_ID = "groupId";

    /**
     * Set in onCreate, and null if the screen finished early for lack of a group id.
     */
    public ChatMessageList messageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        // The list is the whole content view; banners are added over it later with addContentView.
        setContentView(list);
        String groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        if (groupId == null) {
            // Returns after finish so that nothing below runs without a group id.
            finish();
            return;
        }
        // The store is used here only to read the group and its messages.
        XTMessageDataHelper store = new XTMessageDataHelper(this, 0, null);
        // Built from the group id, the stored group, and the current user's id and detail. Its
        // messages list is what ChatMessageList fills.
        ChatSession session = new ChatSession(groupId, store.queryGroup(groupId), null, Me.get().getUserId(), Me.get().getMe());
        // Unread counts are loaded before the adapter is built on this session.
        session.loadUnreadCounts();
        ChatAdapter adapter = new ChatAdapter(session);
        // Every entity class that ChatMessageList.toEntity can return is registered here. A new
        // message type needs both a case there and a provider here.
        adapter.register(AdaptiveCardMsgEntity.class, new AdaptiveCardMsgProvider(this, this));
        adapter.register(ReplyImageMsgEntity.class, new ReplyImageMsgProvider(this, this));
        adapter.register(ReplyLinkMsgEntity.class, new ReplyLinkMsgProvider(this, this));
        adapter.register(VoiceMsgEntity.class, new VoiceMsgProvider(this, this));
        adapter.register(ImageMsgEntity.class, new ImageMsgProvider(this, this));
        adapter.register(ImageTextMsgEntity.class, new ImageTextMsgProvider(this, this));
        adapter.register(AppShareMsgEntity.class, new AppShareMsgProvider(this, this));
        adapter.register(FileMsgEntity.class, new FileMsgProvider(this, this));
        adapter.register(MergeMsgEntitiy.class, new MergeMsgProvider(this, this));
        // BusinessCardMsgEntity extends AppShareMsgEntity but is registered separately with its
        // own provider.
        adapter.register(BusinessCardMsgEntity.class, new BusinessCardMsgProvider(this, this));
        adapter.register(JrmfRpMsgEntity.class, new JrmfRpMsgProvider(this, this));
        adapter.register(MiniProgramMsgEntity.class, new MiniProgramMsgProvider(this, this));
        // The list must exist before load runs, and load runs only after every provider has been
        // registered, so each entity can find its row.
        messageList = new ChatMessageList(list, adapter, session);
        messageList.load(store.queryMessages(groupId));
        showMeetingBanner(groupId);
    }

    /** The banner of the group's meetings in progress, from the server's list: one joins, several list them. */
    private void showMeetingBanner(final String groupId) {
        // The whole meeting list comes back from the server and is filtered here by the related
        // group id.
        MeetingRequest.listMeetings(new RequestCallback<List<MeetingCtoModel>>() {
            @Override
            protected void onSuccess(List<MeetingCtoModel> models) {
                final List<AbsMeetingItem> items = new ArrayList<>();
                for (MeetingCtoModel model : models) {
                    // TextUtils.equals accepts nulls, so a meeting with no related group simply
                    // does not match.
                    if (TextUtils.equals(groupId, model.getRelateGroupId())) {
                        items.add(new MeetingItem(model.getRoomId(), model.getTitle(), model.getHostUserId()));
                    }
                }
                // Two or more matches give a list banner. Exactly one gives a single banner once
                // its creator has been looked up. No match shows nothing.
                if (items.size() > 1) {
                    showBanner(new MultiMeetingBanner(items));
                } else if (items.size() == 1) {
                    // a creator the person lookup doesn't know shows without a name, as an incoming call does
                    AsyncUtils.<PersonDetail>runAsync(emitter -> emitter.onNext(new PersonSyncHelper().fetchPersonDetail(items.get(0).getCreatorId())),
                            creator -> showBanner(new MeetingSingleBanner(items.get(0).getRoomId(), items.get(0).getCreatorId(),
                                    creator == null ? "" : creator.name)), 0);
                }
            }
        });
    }

    private void showBanner(MeetingBanner banner) {
        // Inflated with no parent, so its layout params come from addContentView below.
        TextView view = (TextView) getLayoutInflater().inflate(R.layout.chat_meeting_banner, null);
        view.setText(banner.getContent());
        // The icon goes to the left of the text; the banner supplies it as a resource id.
        view.setCompoundDrawablesWithIntrinsicBounds(banner.getIcon(), 0, 0, 0);
        view.setOnClickListener(v -> banner.join(this));
        // Each call adds a new view over the list, and earlier banners are not removed.
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onLinkClick(String url) {
        // Link spans in text rows and quote taps in reply rows arrive here.
        WebLinkUtils.openUrl(this, url, null);
    }

    @Override
    public void onAppShareClick(AppShareMsgEntity data) {
        // Opens the share's web page link, as parsed by AppShareMsgEntity.
        WebLinkUtils.openUrl(this, data.webpageUrl, null);
    }

    /** Opens the file's download link. */
    @Override
    public void onFileClick(View view, FileMsgEntity data) {
        // The link is assembled from the fileId parsed from the param's file_id key.
        WebLinkUtils.openUrl(this, YzjRemoteUrlAssembler.getImageUrl(data.fileId, ""), null);
    }

    @Override
    public void onImageClick(ImageMsgEntity data) {
        // Uses the same URL builder as files, fed with the image's file id.
        WebLinkUtils.openUrl(this, YzjRemoteUrlAssembler.getImageUrl(data.fileId, ""), null);
    }

    @Override
    public void onImageTextClick(ImageTextMsgEntity data) {
        // Opens the url field from the news message's param.
        WebLinkUtils.openUrl(this, data.url, null);
    }

    @Override
    public void onMiniProgramClick(MiniProgramMsgEntity data) {
        // Opens the share's webpageUrl from its param.
        WebLinkUtils.openUrl(this, data.webpageUrl, null);
    }
}
