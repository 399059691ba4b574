/*
 * Holds what the main area should show. It is built only through its three factories, each of
 * which sets exactly one of mainPage, file and screenShare. Fields of the other kinds keep their
 * defaults: null ids, an index of 0 and false flags. The main page is always portrait, while file
 * and screen carry the orientation they are given; the share pages flip that orientation to ask
 * for a rotation.
 */
package com.zennoria.meeting.app.ui.model;

/**
 * What the main area of the meeting screen shows: the meeting's own page, a shared file at a page
 * or a shared screen, and in which orientation.
 */
public class ShareSwitchModel {
    private boolean mainPage;
    private boolean file;
    private boolean screenShare;
    private boolean portrait;
    /** The shared file's id on the server. */
    private String filePath;
    /**
     * Zero-based page of the shared file; the file page shows it plus one.
     */
    private int index;
    /** The uid of the sharer's screen stream. */
    private String screenShareId;

    /**
     * Always portrait, with no file or screen data.
     */
    public static ShareSwitchModel mainPage() {
        ShareSwitchModel model = new ShareSwitchModel();
        model.mainPage = true;
        model.portrait = true;
        return model;
    }

    /**
     * For example, file("id", 2, true) asks for the third page in portrait.
     */
    public static ShareSwitchModel file(String filePath, int index, boolean portrait) {
        ShareSwitchModel model = new ShareSwitchModel();
        model.file = true;
        model.filePath = filePath;
        model.index = index;
        model.portrait = portrait;
        return model;
    }

    public static ShareSwitchModel screen(String screenShareId, boolean portrait) {
        ShareSwitchModel model = new ShareSwitchModel();
        model.screenShare = true;
        model.screenShareId = screenShareId;
        model.portrait = portrait;
        return model;
    }

    public boolean isMainPage() {
        return mainPage;
    }

    public boolean isFile() {
        return file;
    }

    public boolean isScreenShare() {
        return screenShare;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getIndex() {
        return index;
    }

    public String getScreenShareId() {
        return screenShareId;
    }
}
