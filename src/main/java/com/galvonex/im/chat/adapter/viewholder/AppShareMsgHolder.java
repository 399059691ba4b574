/*
 * Shows a shared-app link card in a chat row and forwards taps to the share callback. bind parses
 * the entity, fills the title and app-name footer, and resets every optional view to hidden. It
 * then reveals one of three layouts by customStyle: 1 for an icon with primary and secondary text,
 * 2 for an icon with a content image, and any other value for a text body with an app image.
 * Content images hosted on the configured server or one of its subdomains are loaded with the
 * open-token header prepared in the constructor.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.junxin.yzj.R;
import com.kdweibo.android.config.ServerConfig;
import com.kdweibo.android.image.ImageLoader;
import com.kdweibo.android.util.TextFormatUtils;
import com.kdweibo.android.util.DensityUtils;
import com.kingdee.emp.config.account.EmpAccountManager;
import com.galvonex.im.chat.adapter.listener.ShareClickListeners;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.AppShareMsgEntity;

import java.util.HashMap;
import java.util.Map;

public class AppShareMsgHolder extends ContentHolder {
    private View shareContainer;
    private Activity activity;
    private TextView titleView, contentView;
    private ImageView appImage;

    private TextView footerTextView;
    private ImageView footerLogo;

    private TextView primaryView;
    private TextView secondaryView;

    private ImageView smallIcon;
    private View topLine;
    private ImageView contentIcon;
    private int maxWidth;

    private ShareClickListeners.AppShareCallback listener;

    private View shareMsgLayout;

    /**
     * Filled once at construction, so it holds the open token current when this holder was
     * created.
     */
    private Map<String, String> requestHeaders = new HashMap<>();

    public AppShareMsgHolder(Activity activity, View itemView, ShareClickListeners.AppShareCallback listener) {
        super(itemView);
        this.listener = listener;
        this.activity = activity;

        shareContainer = itemView.findViewById(R.id.chatcontent_share_app);
        appImage = (ImageView) itemView.findViewById(R.id.share_app_img);
        titleView = (TextView) itemView.findViewById(R.id.share_title);
        contentView = (TextView) itemView.findViewById(R.id.share_content);

        footerTextView = (TextView) itemView.findViewById(R.id.chatting_share_footer_text);
        footerLogo = (ImageView) itemView.findViewById(R.id.chatting_share_footer_logo);

        smallIcon = (ImageView) itemView.findViewById(R.id.smallIcon);
        primaryView = (TextView) itemView.findViewById(R.id.primaryContent);
        secondaryView = (TextView) itemView.findViewById(R.id.secondaryContent);
        contentIcon = (ImageView) itemView.findViewById(R.id.contentIcon);
        topLine = itemView.findViewById(R.id.top_line);

        shareMsgLayout = itemView.findViewById(R.id.share_msg_layout);
        maxWidth = DensityUtils.getScreenWidth(activity) - DensityUtils.dip2px(activity, 140.0F);

        requestHeaders.put("openToken", EmpAccountManager.getInstance().getOpenToken());
    }

    public void bind(AppShareMsgEntity data) {
        if (data == null) return;
        // Without paramJson nothing is parsed, and the holder's views are left exactly as the
        // previous bind set them.
        if (data.paramJson == null) return;
        shareContainer.setVisibility(View.VISIBLE);
        data.parseParam();

        titleView.setText(TextUtils.isEmpty(data.title) ? "" : data.title);

        if (!TextFormatUtils.isBlank(data.appName)) {
            footerTextView.setVisibility(View.VISIBLE);
            footerLogo.setVisibility(View.VISIBLE);
            footerTextView.setText("" + data.appName);
        } else {
            footerTextView.setVisibility(View.GONE);
            footerLogo.setVisibility(View.GONE);
            // The default label is set even while the footer is hidden, so the view does not keep
            // an earlier row's app name.
            footerTextView.setText(R.string.app_link);
        }

        // The click handler reads the entity back from the tag at tap time, so it always gets the
        // message most recently bound to this row.
        shareMsgLayout.setTag(data);
        shareMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    AppShareMsgEntity data = (AppShareMsgEntity) v.getTag();

                    listener.onAppShareClick(data);
                }
            }
        });

        // Every optional view is hidden first so a recycled row from another style shows nothing
        // stray. Each branch then reveals only its own views.
        smallIcon.setVisibility(View.GONE);
        primaryView.setVisibility(View.GONE);
        secondaryView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        appImage.setVisibility(View.GONE);
        contentIcon.setVisibility(View.GONE);
        topLine.setVisibility(View.GONE);
        if (data.customStyle == 1) {
            topLine.setVisibility(View.VISIBLE);
            smallIcon.setVisibility(View.VISIBLE);
            primaryView.setVisibility(View.VISIBLE);
            secondaryView.setVisibility(View.VISIBLE);

            // Style 1 re-checks its texts. An empty primaryContent or appParamContent hides that
            // line again right after it was shown.
            if (!TextUtils.isEmpty(data.primaryContent)) {
                primaryView.setVisibility(View.VISIBLE);
                primaryView.setText(data.primaryContent);
            } else {
                primaryView.setVisibility(View.GONE);
                primaryView.setText("");
            }

            if (!TextUtils.isEmpty(data.appParamContent)) {
                secondaryView.setVisibility(View.VISIBLE);
                secondaryView.setText(data.appParamContent);
            } else {
                secondaryView.setVisibility(View.GONE);
                secondaryView.setText("");
            }
            ImageLoader.loadImage(activity, data.thumbUrl, smallIcon, R.drawable.common_img_place_pic);
        } else if (data.customStyle == 2) {
            topLine.setVisibility(View.VISIBLE);
            smallIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(activity, data.thumbUrl, smallIcon, R.drawable.common_img_place_pic);
            contentIcon.setVisibility(View.VISIBLE);
            // images on the own server need the open token header
            boolean serverUrl = false;
            if (data.contentUrl != null) {
                Uri uri = Uri.parse(data.contentUrl);
                String host = uri.getHost();
                // Example: with server host chat.example.com, the hosts img.chat.example.com and
                // CHAT.EXAMPLE.COM match, but xchat.example.com does not.
                if (host != null && isServerHost(host, ServerConfig.ip)) {
                    serverUrl = true;
                }
            }

            if (serverUrl) {
                // Server images carry the token headers and use the news placeholder. Others load
                // without headers and use the picture placeholder.
                ImageLoader.loadImage(activity, data.contentUrl, contentIcon,
                        R.drawable.common_img_place_news, requestHeaders);
            } else {
                ImageLoader.loadImage(activity, data.contentUrl, contentIcon,
                        R.drawable.common_img_place_pic);
            }
        } else {
            contentView.setVisibility(View.VISIBLE);
            appImage.setVisibility(View.VISIBLE);
            contentView.setText(!TextUtils.isEmpty(data.appParamContent) ?
                    data.appParamContent : "");
            // The reward GIF is chosen only for light app id 10137 whose title contains the
            // reward_im string. Title must be non-null when this id matches, since contains is
            // called on it directly.
            if (TextUtils.equals(data.lightAppId, "10137") &&
                    data.title.contains(activity.getString(R.string.reward_im))) {
                ImageLoader.loadGif(activity, R.drawable.reward_gif, appImage, R.drawable.common_img_place_pic);
            }
            else {
                ImageLoader.loadImage(activity, data.thumbUrl, appImage, R.drawable.common_img_place_pic);
            }
        }
    }

    /**
     * Matches host case-insensitively against serverHost itself or any subdomain of it. An empty
     * serverHost never matches.
     */
    private static boolean isServerHost(String host, String serverHost) {
        if (TextUtils.isEmpty(serverHost)) {
            return false;
        }
        if (host.equalsIgnoreCase(serverHost)) {
            return true;
        }
        // Example: host a.chat.example.com (18 chars) against chat.example.com (16) gives offset
        // 2; char 1 is '.' and the tail matches, so the result is true. For xchat.example.com the
        // offset is 1 and char 0 is 'x', so the result is false.
        int offset = host.length() - serverHost.length();
        return offset > 0 && host.charAt(offset - 1) == '.'
                && host.regionMatches(true, offset, serverHost, 0, serverHost.length());
    }

}
