/*
 * Renders a chat message whose payload is an Adaptive Card beneath the normal text binding, and
 * routes the card's button actions. bindAdaptiveCard binds the text, then parses the card JSON at
 * schema version 1.2. It renders the card with the shared renderer into the card frame and pushes
 * the text bottom bar down by the card's measured height. The nested handler is reused across
 * binds of one holder and handles submit and open-url actions. A submit either opens a URL or
 * posts a robot button-click request, using the entity set by the most recent bind.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.junxin.yzj.R;
import com.kdweibo.android.util.WebLinkUtils;
import com.kdweibo.android.util.DensityUtils;
import com.galvonex.assistant.card.AssistantCardUtils;
import com.galvonex.message.MsgTypeUtils;
import com.galvonex.im.chat.adapter.listener.ReplyClickListeners;
import com.galvonex.im.chat.adapter.data.ChatSession;
import com.galvonex.im.chat.entity.AdaptiveCardMsgEntity;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.request.PlatformRobotButtonClickRequest;

import io.adaptivecards.objectmodel.AdaptiveCard;
import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.objectmodel.ParseResult;
import io.adaptivecards.renderer.AdaptiveCardRenderer;
import io.adaptivecards.renderer.RenderedAdaptiveCard;
import io.adaptivecards.renderer.actionhandler.ICardActionHandler;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class AdaptiveCardMsgHolder extends TextMsgHolder {
    /**
     * Wraps the card frame. It is shown only when the host is an AppCompatActivity and the entity
     * yields a non-empty card string.
     */
    private ViewGroup outerFrame;
    private FrameLayout cardFrame;
    /**
     * Each card holder has its own handler; each bind re-points it at the current activity and
     * message.
     */
    private AdaptiveCardActionHandler actionHandler;

    public AdaptiveCardMsgHolder(Activity activity, View itemView, ReplyClickListeners.AdaptiveCardCallback listener) {
        super(activity, itemView, listener);
        outerFrame = (ViewGroup) itemView.findViewById(R.id.fl_adaptive_card_outer_frame);
        cardFrame = (FrameLayout) itemView.findViewById(R.id.fl_adaptive_card);
    }

    /**
     * Creates the handler lazily on first use. Later calls return the same instance and ignore the
     * activity argument, which is why callers still call updateContext.
     */
    private AdaptiveCardActionHandler getActionHandler(Activity activity) {
        if (actionHandler == null) {
            actionHandler = new AdaptiveCardActionHandler(activity);
        }
        return actionHandler;
    }

    public void bindAdaptiveCard(AdaptiveCardMsgEntity data, ChatSession session) {
        // Text binding always runs, even when no card ends up shown.
        super.bindText(data, session);
        // Hidden first so that a recycled row that showed a card before stays hidden on any early
        // return below.
        outerFrame.setVisibility(View.GONE);
        // The renderer needs a support FragmentManager, which only an AppCompatActivity provides.
        // Other hosts show the text alone.
        if (!(activity instanceof AppCompatActivity)) {
            return;
        }
        data.parseAdaptiveCardParams();
        if (TextUtils.isEmpty(data.cardStr)) {
            return;
        }
        outerFrame.setVisibility(View.VISIBLE);
        // Clears the view rendered for the previous message this recycled holder displayed.
        cardFrame.removeAllViews();
        ParseResult parseResult = null;
        try {
            // An IOException is logged and leaves parseResult null. The outer frame then stays
            // visible with an empty card frame.
            parseResult = AdaptiveCard.DeserializeFromString(data.cardStr, "1.2");
        } catch (IOException e) {
            e.printStackTrace();
        }
        View renderView = null;
        if (parseResult != null) {
            AdaptiveCard card = parseResult.GetAdaptiveCard();
            if (card != null) {
                FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
                AdaptiveCardActionHandler actionHandler = getActionHandler(activity);
                // Re-pointed on every bind because the handler outlives a single bind. Without
                // this, taps would act on the previously bound message's entity.
                actionHandler.updateContext(activity, data);
                HostConfig hostConfig = AssistantCardUtils.createHostConfig(activity);
                RenderedAdaptiveCard renderCard = AdaptiveCardRenderer.getInstance().render(activity, fragmentManager, card, actionHandler, hostConfig);
                if (renderCard != null) {
                    renderView = renderCard.getView();
                }
            }
        }
        if (renderView != null) {
            cardFrame.addView(renderView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Null when the item holder or its bottom holder is absent, in which case no margin is
        // applied.
        ViewGroup txtBottomBar = getItemHolder() != null && getItemHolder().getBottomHolder() != null ? getItemHolder().getBottomHolder().bottomLayout : null;
        if (txtBottomBar != null) {
            // push the text bottom bar below the rendered card
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            cardFrame.measure(measureSpec, measureSpec);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) txtBottomBar.getLayoutParams();
            // Example: a card measured at 300 px on a screen of density 2 gives 300 + 24 = 324 px
            // of bottom margin.
            params.bottomMargin = cardFrame.getMeasuredHeight() + DensityUtils.dip2px(cardFrame.getContext(), 12f);
            txtBottomBar.setLayoutParams(params);
        }
    }

    /**
     * Card action callback kept per holder. Actions are ignored once the referenced activity is
     * collected or destroyed.
     */
    static class AdaptiveCardActionHandler implements ICardActionHandler {
        private AdaptiveCardMsgEntity entity;
        /**
         * Held weakly so the handler does not keep a finished activity alive.
         */
        private WeakReference<Activity> activityRef;
        AdaptiveCardActionHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
        void updateContext(Activity activity, AdaptiveCardMsgEntity data) {
            this.activityRef = new WeakReference<>(activity);
            entity = data;
        }

        @Override
        public void onAction(BaseActionElement baseActionElement, RenderedAdaptiveCard renderedAdaptiveCard) {
            // Stops here when the activity has been collected or destroyed, so no URL is opened or
            // request sent from a dead screen.
            if (activityRef == null || activityRef.get() == null || activityRef.get().isDestroyed()) {
                return;
            }
            if (baseActionElement.GetElementType() == io.adaptivecards.objectmodel.ActionType.Submit) {
                String value = AssistantCardUtils.getSubmitData(baseActionElement);
                JSONObject object = null;
                if (!TextUtils.isEmpty(value)) {
                    try {
                        object = new JSONObject(value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Empty or unparseable submit data ends the action without any effect.
                if (object == null) {
                    return;
                }
                String url = object.optString("url");
                // With no url, the submit is treated as a robot button event. The person id is
                // forwardPersonId if valid, otherwise fromUserId, and nothing is sent when neither
                // is valid.
                if (TextUtils.isEmpty(url)) {
                    String personId = null;
                    if (MsgTypeUtils.isValidPersonId(entity.forwardPersonId)) {
                        personId = entity.forwardPersonId;
                    } else if (MsgTypeUtils.isValidPersonId(entity.fromUserId)) {
                        personId = entity.fromUserId;
                    }
                    if (!TextUtils.isEmpty(personId)) {
                        String eventType = object.optString("eventType");
                        String eventData = object.optString("eventData");
                        // Combines the bound message's groupId and clickId with the eventType and
                        // eventData from the submit JSON. optString yields empty strings for
                        // absent keys.
                        PlatformRobotButtonClickRequest request = new PlatformRobotButtonClickRequest(entity.groupId, personId, entity.clickId, eventType, eventData, null);
                        NetworkClient.getInstance().send(request);
                    }
                    return;
                }
                WebLinkUtils.openUrl(activityRef.get(), url, null);
            } else if (baseActionElement.GetElementType() == io.adaptivecards.objectmodel.ActionType.OpenUrl) {
                String url = AssistantCardUtils.getOpenUrl(baseActionElement);
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                WebLinkUtils.openUrl(activityRef.get(), url, null);
            }
        }

        /**
         * Media events are accepted and ignored.
         */
        @Override
        public void onMediaPlay(BaseCardElement baseCardElement, RenderedAdaptiveCard renderedAdaptiveCard) {

        }

        @Override
        public void onMediaStop(BaseCardElement baseCardElement, RenderedAdaptiveCard renderedAdaptiveCard) {

        }
    }
}
