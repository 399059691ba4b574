package com.zennoria.meeting.app.ui.event;

/**
 * Sent once the meeting screen starts the meeting (permissions granted).
 */
public class StartEvent {
}
