/*
 * Supplies the chat list with business-card message rows. It inflates a left or right bubble
 * layout depending on the view type and wraps it in a BusinessCardMsgHolder that carries the click
 * listener. On each bind it hands the card entity to that holder.
 */
package com.galvonex.im.chat.adapter.provider.businesscard;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.junxin.yzj.R;
import com.galvonex.im.chat.adapter.listener.MsgClickListeners;
import com.galvonex.im.chat.adapter.data.ChatSession;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.appShareMsg.BusinessCardMsgHolder;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;

public class BusinessCardMsgProvider extends MsgProvider<BusinessCardMsgEntity, BusinessCardMsgHolder> {

  /**
   * Set once in the constructor and passed unchanged to every holder this provider creates.
   */
  private MsgClickListeners.BusinessCardListener listener;

  public BusinessCardMsgProvider(Activity activity,
      MsgClickListeners.BusinessCardListener listener) {
    super(activity);

    this.listener = listener;
  }

  @Override
  protected void bindSubContent(@NonNull BusinessCardMsgHolder holder,
      @NonNull BusinessCardMsgEntity data, ChatSession session, int position) {
    holder.bindBusinessCard(data);
  }

  @Override
  protected ContentHolder createContentHolder(@NonNull LayoutInflater inflate, @NonNull ViewGroup viewGroup, int viewType) {
    // -1 marks a received message, shown on the left
    int layoutId = viewType == -1 ? R.layout.message_left_business_card :
        R.layout.message_right_business_card;
    // The parent only supplies layout parameters. With attachToRoot false, attaching the row is
    // left to the list that owns it.
    View view = inflate.inflate(layoutId, viewGroup, false);

    return new BusinessCardMsgHolder(activity, view, listener);
  }
}
