/*
 * Finds a PersonDetail on a TaskRunner task and reports it through PersonLoadListener. run fills
 * the personId and personDetail fields from the local PersonCacheDao, and asks the server only
 * when the store has no match. When no id was given, the id is taken from the "id" query parameter
 * of the intent's data URI. An id ending in PERSON_ID_SUFFIX is looked up with the suffix removed;
 * onSuccess passes both fields to the listener.
 */
package com.galvonex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.request.PersonInfoRequest;
import com.kdweibo.android.config.ServerConfig;
import com.kdweibo.android.dao.PersonCacheDao;
import com.kdweibo.android.network.TaskRunner;
import com.kdweibo.android.network.exception.AbsException;
import com.kdweibo.android.util.NavigationUtils;
import com.kdweibo.android.util.TextFormatUtils;
import com.kdweibo.android.util.WebLinkUtils;
import com.kingdee.eas.eclite.model.PersonDetail;
import com.galvonex.account.login.LoginState;

/**
 * 查询 PersonDetail
 */
public class PersonLoader {
    /**
     * The requested id, replaced during the load by the id of the person actually found.
     */
    private String personId;
    private PersonDetail personDetail;

    private Context context;
    private Intent intent;
    private PersonLoadListener listener;

    public PersonLoader(Context context, String personId, Intent intent, PersonLoadListener listener) {
        this.context = context;
        this.personId = personId;
        this.intent = intent;
        this.listener = listener;
    }

    private void resolveIntentPerson(Intent intent) throws AbsException {
        // Runs only when no id was passed to the constructor.
        if (intent == null || !TextFormatUtils.isEmpty(personId)) {
            return;
        }
        Uri personUri = intent.getData();
        if (personUri == null) {
            return;
        }
        // 从链接参数 id 中取 personId
        String arrivePersonId = WebLinkUtils.getQueryParameter(personUri, "id");
        if (TextFormatUtils.isEmpty(arrivePersonId)) {
            return;
        }
        // 未登录则跳转登录
        if (!LoginState.isLoggedIn()) {
            // Opens the login screen and returns without setting either field.
            NavigationUtils.toLogin(context, null);
            return;
        }

        String originPersonId;
        if (arrivePersonId.endsWith(ServerConfig.PERSON_ID_SUFFIX)) {
            // lastIndexOf removes the final occurrence of the suffix, so "abc" plus the suffix
            // gives "abc".
            originPersonId = arrivePersonId.substring(0, arrivePersonId.lastIndexOf(ServerConfig.PERSON_ID_SUFFIX));
        } else {
            originPersonId = arrivePersonId;
        }

        PersonDetail personExtFriendDetail = PersonCacheDao.getInstance().queryPerson(originPersonId, true);
        if (personExtFriendDetail != null && personExtFriendDetail.isExtPerson()) {
            // An external match keeps the suffixed id as the person id.
            personId = arrivePersonId;
            personDetail = personExtFriendDetail;
            return;
        }

        // 非外部人，拿去掉标志位的 id 查下数据库
        PersonDetail personDetail = PersonCacheDao.getInstance().queryPerson(originPersonId, false);
        if (personDetail != null) {
            this.personId = personDetail.id;
            this.personDetail = personDetail;
            return;
        }

        // 本地没有，保留原 personId，再问服务器
        this.personDetail = null;
        loadFromServer(arrivePersonId);
        // Set after the server call, so the link's id replaces the id that loadFromServer stored.
        this.personId = arrivePersonId;
    }

    /**
     * Asks the server for a person the store doesn't hold (a suffixed id among the external
     * friends, any other among the company's persons) and keeps it in the store. An unknown id
     * fails the load.
     */
    private void loadFromServer(String id) throws AbsException {
        boolean extFriend = id.endsWith(ServerConfig.PERSON_ID_SUFFIX);
        // The server receives the id without its suffix, plus a flag saying which group to search.
        String serverId = extFriend ? id.substring(0, id.lastIndexOf(ServerConfig.PERSON_ID_SUFFIX)) : id;
        try {
            personDetail = NetworkClient.getInstance().execute(new PersonInfoRequest(serverId, extFriend, null));
            personId = personDetail.id;
            PersonCacheDao.getInstance().savePerson(personDetail);
        } catch (final NetworkException e) {
            // Rethrown as an AbsException, the exception type run may throw, carrying the network
            // error message.
            throw new AbsException(e.getErrorMessage()) {
            };
        }
    }

    public void loadPerson() {

        TaskRunner.execute(null, new TaskRunner.Task<Object>() {
            @Override
            public void onSuccess(Object o) {
                // Passes the fields as run left them; personDetail may still be null, for example
                // after the login redirect.
                listener.onSuccess(personDetail, personId);
            }

            @Override
            public void onFail(Object o, AbsException e) {
                // The listener always receives null and no error details.
                listener.onFailed(null);

            }

            @Override
            public void run(Object o) throws AbsException {

                // Without an id, only the intent can supply the person.
                if (TextFormatUtils.isEmpty(personId)) {
                    // personId 为空，从 intent 中解析
                    resolveIntentPerson(intent);
                    return;
                }
                PersonDetail person;
                // A suffixed id is looked up among company persons first, then external friends;
                // only an activated match counts, and otherwise the full suffixed id goes to the
                // server.
                if (personId.endsWith(ServerConfig.PERSON_ID_SUFFIX)) {

                    // 去掉后缀后的 id
                    String identifyPersonId = personId.substring(0, personId.lastIndexOf(ServerConfig.PERSON_ID_SUFFIX));

                    // 先按非外部人查数据库
                    PersonDetail personDetailQuerySwipe = PersonCacheDao.getInstance().queryPerson(identifyPersonId, false);
                    if (personDetailQuerySwipe != null && personDetailQuerySwipe.isAcitived()) {
                        personDetail = personDetailQuerySwipe;
                        personId = personDetailQuerySwipe.id;
                        return;
                    }

                    // 再按外部人查数据库
                    PersonDetail personExtFriendDetail = PersonCacheDao.getInstance().queryPerson(identifyPersonId, true);
                    if (personExtFriendDetail == null || !personExtFriendDetail.isAcitived()) {
                        // No activated match in the store: the server is asked.
                        loadFromServer(personId);
                        return;
                    }
                    personDetail = personExtFriendDetail;
                    personId = personExtFriendDetail.id;
                    return;
                }

                // 先按 personId 查数据库
                PersonDetail personDetailQueryNormal = PersonCacheDao.getInstance().queryPersonById(personId);
                if (personDetailQueryNormal != null) {
                    personDetail = personDetailQueryNormal;
                    personId = personDetail.id;
                    return;
                }

                // 再按非外部人查数据库
                person = PersonCacheDao.getInstance().queryPerson(personId, false);
                if (person != null) {
                    personDetail = person;
                    personId = personDetail.id;
                    return;
                }

                // 最后按外部人查数据库
                person = PersonCacheDao.getInstance().queryPerson(personId, true);
                if (person == null) {
                    loadFromServer(personId);
                    return;
                }
                personDetail = person;
                personId = person.id;
            }
        });
    }

    /**
     * Receives the outcome of loadPerson; onSuccess gets the found detail together with the final
     * resolved id.
     */
    public interface PersonLoadListener {
        void onFailed(PersonDetail personDetail);

        void onSuccess(PersonDetail personDetail, String personId);
    }
}
