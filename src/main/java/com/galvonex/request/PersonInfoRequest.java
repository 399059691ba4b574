/*
 * A GET JsonRequest whose data Gson maps onto PersonDetail; id and ext go into the query string.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.JsonRequest;
import com.kdweibo.android.config.ServerConfig;
import com.kingdee.eas.eclite.model.PersonDetail;

/**
 * Looks a person up on the server by id, among the company's persons or the external friends.
 */
public class PersonInfoRequest extends JsonRequest<PersonDetail> {
    public PersonInfoRequest(String personId, boolean extFriend, Listener<PersonDetail> listener) {
        super(GET, ServerConfig.getServerUrl("/person/get"), PersonDetail.class, listener);
        // A null id is dropped by addParam; ext is sent as true or false.
        addParam("id", personId);
        addParam("ext", extFriend);
    }
}
