package model;

/**
 * A user that a {@link callback.StreamListener} looks up by id.
 */
public interface UserInfo {
}
