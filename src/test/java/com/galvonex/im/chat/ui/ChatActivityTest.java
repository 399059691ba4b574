/*
 * Drives ChatActivity for group g1 against a local AppServer, with messages of many types saved to
 * the message store before the activity starts. setUp lays the list out very tall so every row is
 * bound at once. row() finds a row through the message tagged on its bubble, and texts() gathers
 * the visible text under a view. The tests check text and sides, where clicks lead as seen through
 * started intents, and adaptive-card submits reaching the server. They also exercise
 * LinkSpanParser, LocationDialogs and TouchForwardHelper directly.
 */
package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.im.chat.message.LinkSpanParser;
import com.galvonex.im.chat.message.LocationDialogs;
import com.galvonex.im.chat.message.TouchForwardHelper;
import com.junxin.yzj.R;
import com.kdweibo.android.config.ServerConfig;
import com.kdweibo.android.dao.PersonCacheDao;
import com.kdweibo.android.dao.XTMessageDataHelper;
import com.kingdee.eas.eclite.cache.MsgUnreadCacheItem;
import com.kingdee.eas.eclite.model.Me;
import com.kingdee.eas.eclite.model.PersonDetail;
import com.kingdee.eas.eclite.model.RecMessageItem;
import com.zennoria.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * A new server per test: it is started in setUp and stopped in tearDown, and its events record
     * the card clicks it received.
     */
    private final AppServer server = new AppServer();
    /**
     * Collects the seeded messages in order, so they can be saved in one call and iterated in the
     * side check.
     */
    private final List<RecMessageItem> messages = new ArrayList<>();
    private ChatActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        ServerConfig.ip = "127.0.0.1";
        // start(0) takes a free port, and storing it in ServerConfig points the URLs the app
        // builds at this server.
        ServerConfig.port = server.start(0);
        // The sides depend on this id: messages from "me" show no name view, while the other
        // sender's rows do.
        Me.get().id = "me";
        PersonDetail bob = new PersonDetail();
        bob.id = "bob";
        bob.name = "Bob";
        // Caches the other sender, so that person's name can appear on their rows.
        PersonCacheDao.getInstance().savePerson(bob);
        add("t1", "bob", 2, "see [h text=\"site\" url=\"http://site/\"]", null);
        // Status 3 is set on this file message, and the first test expects its progress frame to
        // be shown.
        add("f1", "me", 8, "", "{'name':'report.pdf','ext':'pdf','size':'2048','file_id':'F1'}").status = 3;
        add("a1", "bob", 7, "", "{'customStyle':1,'primaryContent':'P1','webpageUrl':'http://share/'}");
        add("a2", "me", 7, "", "{'title':'Style2','customStyle':2,'contentUrl':'http://127.0.0.1/x.png'}");
        add("a3", "bob", 7, "", "{'appParamContent':'Body3'}");
        // msgLen 7 is expected to show as the duration label 7".
        add("v1", "bob", 3, "", "{'recognizedText':'hello'}").msgLen = 7;
        add("i1", "me", 4, "", "{'file_id':'I1'}");
        // Has no file_id, and the first test expects the placeholder drawable in its image view.
        add("i2", "me", 4, "", "{}");
        add("b1", "bob", 17, "", "{'title':'Ann Card'}");
        add("n1", "bob", 6, "", "{'title':'News','text':'News body'}");
        add("r1", "bob", 20, "Best wishes", null);
        add("m1", "me", 10, "History of Bob", null);
        add("p1", "bob", 22, "", "{'title':'Mini'}");
        add("q1", "me", 2, "nice", "{'replyType':2,'replyPersonName':'Ann','replyImgUrl':'http://img/'}");
        add("q2", "bob", 2, "got it", "{'replyType':3,'replyPersonName':'Ann','replySummary':'plan.doc','replyURI':'cloudhub://filepreview?fileid=P1'}");
        // Inside the rendered card, child 0 is the text block, child 1 the Submit button and child
        // 2 the OpenUrl button. c2 has an empty body, so its Submit button is child 0.
        add("c1", "bob", 2, "card", "{'clickId':'k1','card':{'body':[{'type':'TextBlock','text':'Approve?'}],'actions':["
                + "{'type':'Action.Submit','title':'Yes','data':{'eventType':'approve'}},{'type':'Action.OpenUrl','title':'More','url':'http://more/'}]}}");
        add("c2", "bob", 2, "card 2", "{'clickId':'k2','card':{'body':[],'actions':[{'type':'Action.Submit','title':'No','data':{}}]}}");
        new XTMessageDataHelper(RuntimeEnvironment.getApplication(), 0, null).saveMessages(messages);
        // Two unread on f1 should show "2 unread". Zero on i1 should show "Read".
        MsgUnreadCacheItem.saveMsgUnread("g1", "f1", 2);
        MsgUnreadCacheItem.saveMsgUnread("g1", "i1", 0);
        // The group id matches the one on every seeded message.
        activity = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra(ChatActivity.EXTRA_GROUP_ID, "g1")).setup().get();
        // a browser answers web links; no activity answers the app's own scheme
        ComponentName browser = new ComponentName("browser", "Browser");
        // Implicit activity intents carry CATEGORY_DEFAULT, so the filter must declare it for the
        // browser to resolve.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        // The RecyclerView is expected as the first child of the content view.
        list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // At 40000 px tall, every row is attached at once. row() only looks through attached
        // children, so nothing needs scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        // Runs the work posted to the main looper, so the rows are bound before any test looks at
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachMessageTypeShowsInItsRowOnItsSide() {
        // Each entry is "msgId:text". Splitting with a limit of 2 keeps texts that contain colons,
        // such as the time entry, whole.
        String[] shown = {"t1:see site", "f1:report.pdf", "f1:2 KB", "a1:P1", "a2:Style2", "a3:Body3", "v1:7\"", "v1:hello", "b1:Ann Card",
                "n1:News body", "r1:Best wishes", "m1:History of Bob", "p1:Mini", "q1:Ann", "q1:nice", "q2:plan.doc", "c1:Approve?", "t1:Bob",
                "t1:2026-12-15 10:00", "f1:2 unread", "i1:Read"};
        for (String s : shown) {
            String[] idText = s.split(":", 2);
            assertTrue(s, texts(row(idText[0]), new ArrayList<>()).contains(idText[1]));
        }
        for (RecMessageItem m : messages) {
            // The name view exists only on rows from the other sender. The avatar shows on both
            // sides.
            assertEquals(m.msgId, m.fromUserId.equals("bob"), row(m.msgId).findViewById(R.id.chatting_msg_item_tv_name) != null);
            assertTrue(m.msgId, row(m.msgId).findViewById(R.id.chatting_msg_item_iv_avatar).isShown());
        }
        assertTrue(row("f1").findViewById(R.id.fl_progress).isShown());
        assertTrue(row("a2").findViewById(R.id.contentIcon).isShown());
        assertTrue(row("a3").findViewById(R.id.share_app_img).isShown());
        ImageView noFileId = row("i2").findViewById(R.id.chatting_msg_item_iv_image);
        // getCreatedFromResId tells which resource the shown drawable was built from.
        assertEquals(R.drawable.common_img_place_pic, shadowOf(noFileId.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void clicksReachTheScreen() {
        row("f1").findViewById(R.id.layout).performClick();
        // getNextStartedActivity removes the intent it returns, so each check sees only the intent
        // from the click just made.
        assertEquals(ServerConfig.getServerUrl("/file/download?id=F1"), startedUrl());
        row("a1").findViewById(R.id.share_msg_layout).performClick();
        assertEquals("http://share/", startedUrl());
        row("a3").findViewById(R.id.share_msg_layout).performClick();
        // a3 carries no URL, so its click starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView text = row("t1").findViewById(R.id.chatting_msg_item_tv_content);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        assertEquals("http://site/", startedUrl());
        row("q2").findViewById(R.id.chatting_msg_item_tv_reply_summary).performClick();
        // The reply URI uses the app's own scheme, which no activity handles, so nothing is
        // started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutGroupIdTheChatCloses() {
        // With no group id extra, the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(ChatActivity.class).setup().get().isFinishing());
    }

    @Test
    public void adaptiveCardSubmitReachesTheServerForItsOwnCardAndOpenUrlOpens() throws Exception {
        ViewGroup card = (ViewGroup) ((FrameLayout) row("c1").findViewById(R.id.fl_adaptive_card)).getChildAt(0);
        card.getChildAt(1).performClick();
        // The submit reaches the server on another thread. The loop polls up to 100 times 50 ms,
        // about 5 s, before the assertion.
        for (int i = 0; i < 100 && server.events.robotClicks().isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Only eventType comes from the action data, and eventData stays empty.
        assertEquals("{groupId=g1, personId=bob, clickId=k1, eventType=approve, eventData=}", server.events.robotClicks().get(0).toString());
        // the other card's button speaks for its own message, whichever card was bound last
        ((ViewGroup) ((FrameLayout) row("c2").findViewById(R.id.fl_adaptive_card)).getChildAt(0)).getChildAt(0).performClick();
        for (int i = 0; i < 100 && server.events.robotClicks().size() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals("{groupId=g1, personId=bob, clickId=k2, eventType=, eventData=}", server.events.robotClicks().get(1).toString());
        // OpenUrl carries an http URL, which the registered browser resolves.
        card.getChildAt(2).performClick();
        assertEquals("http://more/", startedUrl());
    }

    @Test
    public void linkMarkupLocationDialogAndTouchForwarding() {
        String markup = "a [h text=\"x\" url=\"http://x/\"] b [h text=\"y\" url=\"http://y/\"]";
        SpannableStringBuilder ssb = new SpannableStringBuilder(markup);
        List<String> done = new ArrayList<>();
        // The true result marks that markup was found. done::add receives the URL of each clicked
        // link.
        assertTrue(LinkSpanParser.applyLinkSpans(activity, ssb, new SpannableString(markup), R.color.chat_link_text, done::add));
        ClickableSpan[] spans = ssb.getSpans(0, ssb.length(), ClickableSpan.class);
        spans[1].onClick(null);
        // Replacing the markup leaves "a x b y". The second link starts after "a x b ", which is 6
        // characters.
        assertEquals("a x b y 6 [http://y/]", ssb + " " + ssb.getSpanStart(spans[1]) + " " + done);
        assertEquals("a x b y", LinkSpanParser.stripLinkMarkup(markup));

        // The negative button goes first, then the positive one. The expected list holds a single
        // "share", so only the positive button runs the callback.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            LocationDialogs.showLocationDialog(activity, v -> done.add("share"));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            // Lets the work posted by the dialog finish before the next round opens a new dialog.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[http://y/, share]", done.toString());

        // The parent logs each action it is handed and returns true, because add returns true.
        FrameLayout parent = new FrameLayout(activity) {
            @Override
            public boolean onTouchEvent(MotionEvent e) {
                return done.add("parent " + e.getAction());
            }
        };
        View child = new View(activity);
        parent.addView(child);
        child.setOnClickListener(v -> done.add("tap"));
        // The expected order is parent 0, tap, parent 1. Each event is passed to the parent, and
        // the child's click still fires on ACTION_UP.
        child.setOnTouchListener(TouchForwardHelper.forwardTouchListener);
        child.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        child.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("[http://y/, share, parent 0, tap, parent 1]", done.toString());
    }

    private RecMessageItem add(String id, String from, int type, String content, String param) {
        RecMessageItem m = new RecMessageItem();
        m.msgId = id;
        m.groupId = "g1";
        m.fromUserId = from;
        m.msgType = type;
        m.content = content;
        m.paramJson = param;
        // The first message gets an earlier time and the rest come a minute later. t1's time label
        // is checked against the earlier one.
        m.sendTime = messages.isEmpty() ? "2026-12-15 10:00:00" : "2026-12-15 10:01:00";
        messages.add(m);
        return m;
    }

    /** The row whose bubble holds the message. */
    private View row(String msgId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View bubble = list.getChildAt(i).findViewById(R.id.message_content);
            // The bubble's tag holds its RecMessageItem. Children without a message_content view
            // are skipped.
            if (bubble != null && msgId.equals(((RecMessageItem) bubble.getTag()).msgId)) {
                return list.getChildAt(i);
            }
        }
        // Fails the test with the id when no attached row holds that message.
        throw new AssertionError("no row " + msgId);
    }

    /** The texts shown in the view. */
    private static List<String> texts(View v, List<String> out) {
        // isShown skips hidden TextViews, so contains() only matches text the user can see.
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private String startedUrl() {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }
}
