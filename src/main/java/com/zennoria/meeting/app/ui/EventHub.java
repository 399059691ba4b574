/*
 * Collects the meeting screen's observable values and one-shot events as LiveData holders that one
 * writer and any number of readers share. Each holder is created once with no initial value, is
 * final, and is returned as is by its getter. Whoever observes a getter's result therefore keeps
 * receiving later writes for the hub's whole life. Every channel except the toast one is a
 * ThreadMutableLiveData. In this document ApplyController reads the apply list and apply flag, and
 * AttendeeViewModel follows the member list and reuses the host-mode flag.
 */
package com.zennoria.meeting.app.ui;

import androidx.core.util.Pair;

import com.galvonex.livedata.FilterLiveData;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.zennoria.meeting.app.helper.MeetingUserHelper;
import com.zennoria.meeting.app.request.CommentCtoModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.event.DialogTipEvent;
import com.zennoria.meeting.app.ui.event.StartEvent;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.app.ui.model.ShareSwitchModel;
import com.zennoria.meeting.sdk.basis.StreamStats;

import java.util.List;
import java.util.Map;

/**
 * The observable state and one-shot events of one meeting screen, one value per getter, writable
 * from any thread. {@link MeetingViewModel} writes them; the activity, pages and widgets read them.
 */
public class EventHub {
    /**
     * No holder is given a starting value, so a reader gets null until the first write. Boolean
     * channels must therefore treat null as false, as ApplyController does with the apply flag.
     */
    private final ThreadMutableLiveData<Boolean> finishData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<String> errorData = new ThreadMutableLiveData<>();
    /**
     * This is the only channel of a different type. It is a FilterLiveData and getToastData
     * exposes that type, so switching it to ThreadMutableLiveData would change the getter's
     * signature for every caller.
     */
    private final FilterLiveData<String> toastData = new FilterLiveData<>();
    private final ThreadMutableLiveData<DialogTipEvent> dialogTipData = new ThreadMutableLiveData<>();
    /** Dialog types 1, 4, 5, 8, 11 and 12 of the meeting screen. */
    private final ThreadMutableLiveData<Integer> actionData = new ThreadMutableLiveData<>();
    /** Phone-call overlay: 0 hidden, 1 calling, 2 call over (rejoin possible). */
    private final ThreadMutableLiveData<Integer> callingData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Boolean> dismissDialogEvent = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<ShareSwitchModel> shareSwitchEvent = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Boolean> cameraData = new ThreadMutableLiveData<>();
    /** 0 off, 1 on, 2 hand down, 3 hand up. */
    private final ThreadMutableLiveData<Integer> micData = new ThreadMutableLiveData<>();
    /** Whether this user is connected (on the mike). */
    private final ThreadMutableLiveData<Boolean> connectedData = new ThreadMutableLiveData<>();
    /** 0 locked, 1 speaker on, 2 speaker off. */
    private final ThreadMutableLiveData<Integer> audioRouteData = new ThreadMutableLiveData<>();
    /** This user's volume. */
    private final ThreadMutableLiveData<Integer> myVolumeData = new ThreadMutableLiveData<>();
    /**
     * Holds the VolumeMap type that AbsConMikePayloadsAdapter.setVolumeMap takes. There a new map
     * replaces the old one and only the level views are rebound.
     */
    private final ThreadMutableLiveData<VolumeMap> volumeMapData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Boolean> controlShowData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Boolean> askControlShowData = new ThreadMutableLiveData<>();
    /** Whether the meeting is in host mode. */
    private final ThreadMutableLiveData<Boolean> hostModeData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Boolean> hostData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<String> hostNameData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<String> titleData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Boolean> loadingData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<StartEvent> startData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Pair<Integer, Boolean>> viewHeightData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Boolean> debugData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Boolean> conMikeRefreshData = new ThreadMutableLiveData<>();
    /** The users on the mike, as the meeting manager reports them. */
    private final ThreadMutableLiveData<List<MeetingUserStatusModel>> conMikeData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<String> recordTimeData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<MeetingUserStatusModel> userLeaveData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Pair<String, Integer>> mainOrientationData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Map<String, StreamStats>> videoStatsData = new ThreadMutableLiveData<>();
    /**
     * AttendeeViewModel observes this without a lifecycle owner for as long as it lives. It reads
     * null as an empty list and checks each invitee against it to split joined users from those
     * who have not joined.
     */
    private final ThreadMutableLiveData<List<MeetingUserStatusModel>> membersData = new ThreadMutableLiveData<>();
    /** The members of a video meeting. */
    private final ThreadMutableLiveData<List<MeetingUserStatusModel>> videoMembersData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<MeetingUserHelper.UserModel> audioStateData = new ThreadMutableLiveData<>();
    /**
     * ApplyController shows its panel only on an exact true. Null and false both hide it, and so
     * does landscape.
     */
    private final ThreadMutableLiveData<Boolean> applyShowData = new ThreadMutableLiveData<>();
    /**
     * ApplyController keeps only this list's size for its count text, and a null list counts as 0.
     */
    private final ThreadMutableLiveData<List<MeetingUserStatusModel>> applyListData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<List<CommentCtoModel>> commentsData = new ThreadMutableLiveData<>();

    /**
     * Each getter returns the field itself, never a new holder. A reader and a writer that fetch
     * it separately therefore still share one channel.
     */
    public ThreadMutableLiveData<Boolean> getFinishData() {
        return finishData;
    }

    public ThreadMutableLiveData<String> getErrorData() {
        return errorData;
    }

    public FilterLiveData<String> getToastData() {
        return toastData;
    }

    public ThreadMutableLiveData<DialogTipEvent> getDialogTipData() {
        return dialogTipData;
    }

    public ThreadMutableLiveData<Integer> getActionData() {
        return actionData;
    }

    public ThreadMutableLiveData<Integer> getCallingData() {
        return callingData;
    }

    public ThreadMutableLiveData<Boolean> getDismissDialogEvent() {
        return dismissDialogEvent;
    }

    public ThreadMutableLiveData<ShareSwitchModel> getShareSwitchEvent() {
        return shareSwitchEvent;
    }

    public ThreadMutableLiveData<Boolean> getCameraData() {
        return cameraData;
    }

    public ThreadMutableLiveData<Integer> getMicData() {
        return micData;
    }

    public ThreadMutableLiveData<Boolean> getConnectedData() {
        return connectedData;
    }

    public ThreadMutableLiveData<Integer> getAudioRouteData() {
        return audioRouteData;
    }

    public ThreadMutableLiveData<Integer> getMyVolumeData() {
        return myVolumeData;
    }

    public ThreadMutableLiveData<VolumeMap> getVolumeMapData() {
        return volumeMapData;
    }

    public ThreadMutableLiveData<Boolean> getControlShowData() {
        return controlShowData;
    }

    public ThreadMutableLiveData<Boolean> getAskControlShowData() {
        return askControlShowData;
    }

    /**
     * AttendeeViewModel returns this same holder from its own getHostModeData, so the attendee
     * screens observe the meeting screen's value rather than a copy.
     */
    public ThreadMutableLiveData<Boolean> getHostModeData() {
        return hostModeData;
    }

    public ThreadMutableLiveData<Boolean> getHostData() {
        return hostData;
    }

    public ThreadMutableLiveData<String> getHostNameData() {
        return hostNameData;
    }

    public ThreadMutableLiveData<String> getTitleData() {
        return titleData;
    }

    public ThreadMutableLiveData<Boolean> getLoadingData() {
        return loadingData;
    }

    public ThreadMutableLiveData<StartEvent> getStartData() {
        return startData;
    }

    public ThreadMutableLiveData<Pair<Integer, Boolean>> getViewHeightData() {
        return viewHeightData;
    }

    public ThreadMutableLiveData<Boolean> getDebugData() {
        return debugData;
    }

    public ThreadMutableLiveData<Boolean> getConMikeRefreshData() {
        return conMikeRefreshData;
    }

    public ThreadMutableLiveData<List<MeetingUserStatusModel>> getConMikeData() {
        return conMikeData;
    }

    public ThreadMutableLiveData<String> getRecordTimeData() {
        return recordTimeData;
    }

    public ThreadMutableLiveData<MeetingUserStatusModel> getUserLeaveData() {
        return userLeaveData;
    }

    public ThreadMutableLiveData<Pair<String, Integer>> getMainOrientationData() {
        return mainOrientationData;
    }

    public ThreadMutableLiveData<Map<String, StreamStats>> getVideoStatsData() {
        return videoStatsData;
    }

    /**
     * AttendeeViewModel removes its observer of this channel in its onCleared; without that the
     * hub would keep that view model reachable.
     */
    public ThreadMutableLiveData<List<MeetingUserStatusModel>> getMembersData() {
        return membersData;
    }

    public ThreadMutableLiveData<List<MeetingUserStatusModel>> getVideoMembersData() {
        return videoMembersData;
    }

    public ThreadMutableLiveData<MeetingUserHelper.UserModel> getAudioStateData() {
        return audioStateData;
    }

    public ThreadMutableLiveData<Boolean> getApplyShowData() {
        return applyShowData;
    }

    public ThreadMutableLiveData<List<MeetingUserStatusModel>> getApplyListData() {
        return applyListData;
    }

    public ThreadMutableLiveData<List<CommentCtoModel>> getCommentsData() {
        return commentsData;
    }
}
