package com.zennoria.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the server stand-in (see {@link AppServer}): the person directory, the company's
 * persons and the external friends, each kept under its id.
 * <p>
 * {@code /person/get?id=…&ext=true|false}: the person with that id among the external friends
 * ({@code ext=true}) or the company's persons; an unknown id is refused with code 1001.
 */
public final class Directory {
    public static final int PERSON_NOT_FOUND = 1001;

    private final Map<String, Map<String, Object>> persons = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> extFriends = new ConcurrentHashMap<>();

    void register(AppServer server) {
        server.route("/person/get", call -> {
            String id = call.require("id");
            Map<String, Object> person = ("true".equals(call.param("ext")) ? extFriends : persons).get(id);
            if (person == null) {
                throw new AppServer.ApiError(PERSON_NOT_FOUND, "no person " + id);
            }
            return person;
        });
    }

    /** Adds (or replaces) a person; the fields are those of the app's person record. */
    public void add(String id, String name, boolean extPerson, boolean activated) {
        Map<String, Object> person = new LinkedHashMap<>();
        person.put("id", id);
        person.put("name", name);
        person.put("extPerson", extPerson);
        person.put("activated", activated);
        (extPerson ? extFriends : persons).put(id, person);
    }
}
