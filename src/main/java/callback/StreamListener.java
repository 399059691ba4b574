/*
 * Listener contract for updated user lists, the room, and lookup of user info by id.
 */
package callback;

import java.util.List;

public interface StreamListener {

    void onUsersUpdated(List users);

    Room getRoom();

    model.UserInfo findUserInfo(String id);
}
