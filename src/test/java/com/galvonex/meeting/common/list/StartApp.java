/*
 * Runs the app as a person would see it: start serves an AppServer seeded with two users and two
 * meetings, signs u1 in and launches MeetingListActivity with a launcher intent. It prints the
 * visible texts once both rows show a creator, waits for u1's IM session and saves a PNG of the
 * window. signIn is shared with the tests, which call it before anything binds the IM service, and
 * collect gathers the printed texts.
 */
package com.galvonex.meeting.common.list;

import static com.zennoria.meeting.app.helper.MeetingTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.imsdk.mars.service.MarsServiceNative;
import com.galvonex.meeting.common.R;
import com.kdweibo.android.config.ServerConfig;
import com.kingdee.eas.eclite.model.Me;
import com.zennoria.server.AppServer;
import com.zennoria.server.Meetings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The start command (README "Start"): runs the server replacement with two meetings in progress,
 * signs u1 in ({@link #signIn}, standing in for the login screen), launches the launcher, prints
 * the texts on screen, waits for the app's IM session and writes {@code <build dir>/screenshot.png}.
 * Not a test (the name doesn't end in Test): {@code mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppServer server = new AppServer();
        ServerConfig.ip = "127.0.0.1";
        // ServerConfig is static and read when the app connects, so it is set before signIn and
        // the launch.
        ServerConfig.port = server.start(0);
        ServerConfig.imPort = server.im.getPort();
        System.out.println("server: " + server.url("/"));
        server.persons.add("u2", "Alice Chen", false, true);
        server.persons.add("u3", "Bob Li", false, true);
        server.meetings.create("r1", "Weekly sync", Meetings.TYPE_VIDEO, "u2");
        server.meetings.join("r1", "u2");
        server.meetings.create("r2", "Design review", Meetings.TYPE_AUDIO, "u3");
        server.meetings.join("r2", "u3");
        signIn(server, "u1");

        // Started as a home screen would start it, with action MAIN, category LAUNCHER and the
        // class named explicitly.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.zennoria.meeting.app", MeetingListActivity.class.getName());
        MeetingListActivity activity = Robolectric.buildActivity(MeetingListActivity.class, launcher).setup().get();
        ListView list = activity.findViewById(R.id.meeting_list);
        View screen = activity.getWindow().getDecorView();
        // Row children exist only after layout, and the second row's creator text stays empty
        // until its name has loaded, so both are awaited before the texts are read.
        await(() -> list.getChildCount() == 2 && !((TextView) list.getChildAt(1).findViewById(R.id.meeting_item_creator)).getText().toString().isEmpty());

        StringBuilder texts = new StringBuilder();
        collect(screen, texts);
        System.out.println("on screen:" + texts);
        await(() -> server.im.isOnline("u1"));
        System.out.println("IM session of u1: open");
        // Uses the decor view's laid-out size; GraphicsMode NATIVE makes draw render real pixels
        // into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // <build dir>/test-classes/com/android/tools/test_config.properties
        File buildDir = new File(getClass().getClassLoader().getResource("com/android/tools/test_config.properties").toURI())
                .getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
        // The five getParentFile calls climb from the properties file through tools, android, com
        // and test-classes to the build directory.
        File png = new File(buildDir, "screenshot.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
        server.stop();
    }

    /**
     * Signs the user in as the login screen (not in this app) leaves it: the user in {@link Me} and
     * a token the server knows in the account preferences, which the app's IM link opens with. As
     * Android would, hands the app's IM service to its bind (Robolectric starts no service itself).
     */
    public static void signIn(AppServer server, String userId) {
        // A fresh token per call, known to the server through addAccount and to the app as
        // openToken; the proxy test's "wrong" token shows that an open with another token is
        // refused.
        String token = UUID.randomUUID().toString();
        server.im.addAccount(userId, token);
        Me.get().id = userId;
        Application app = RuntimeEnvironment.getApplication();
        // commit writes before it returns, so the app reads the token as soon as it starts.
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("openToken", token).commit();
        Intent intent = new Intent(app, MarsServiceNative.class);
        // The service is created and bound once here; the shadow then answers every bindService
        // for that component with this binder, so signIn must run before the launcher binds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MarsServiceNative.class),
                Robolectric.buildService(MarsServiceNative.class, intent).create().get().onBind(intent));
    }

    private static void collect(View view, StringBuilder texts) {
        // An invisible view hides its whole subtree, so nothing below it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are included; each text goes on its own
        // indented line, parents before children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
