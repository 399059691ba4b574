package com.zennoria.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in (see {@link AppServer}): events the app reports, kept in order.
 * <ul>
 * <li>{@code /robot/button/click} (groupId, personId, clickId, eventType, eventData): records the
 * click; the reply holds the click id, the event type and how often that button was clicked.</li>
 * <li>{@code /lightapp/error/report} (errorCode, appId, openId, detail, source): records the
 * report; the reply is the number of reports of that app.</li>
 * </ul>
 */
public final class Events {
    private final List<Map<String, String>> robotClicks = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> errorReports = Collections.synchronizedList(new ArrayList<>());

    void register(AppServer server) {
        server.route("/robot/button/click", call -> {
            String clickId = call.require("clickId");
            call.require("groupId");
            call.require("personId");
            robotClicks.add(call.params);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("clickId", clickId);
            reply.put("eventType", call.param("eventType"));
            reply.put("count", count(robotClicks, "clickId", clickId));
            return reply;
        });
        server.route("/lightapp/error/report", call -> {
            call.require("errorCode");
            errorReports.add(call.params);
            return count(errorReports, "appId", call.param("appId"));
        });
    }

    /** The robot button clicks received, each as its parameters. */
    public List<Map<String, String>> robotClicks() {
        return new ArrayList<>(robotClicks);
    }

    /** The light-app error reports received, each as its parameters. */
    public List<Map<String, String>> errorReports() {
        return new ArrayList<>(errorReports);
    }

    private static int count(List<Map<String, String>> list, String key, String value) {
        int n = 0;
        synchronized (list) {
            for (Map<String, String> item : list) {
                if (value == null ? item.get(key) == null : value.equals(item.get(key))) {
                    n++;
                }
            }
        }
        return n;
    }
}
