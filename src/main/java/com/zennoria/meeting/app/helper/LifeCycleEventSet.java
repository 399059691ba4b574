/*
 * Fans each meeting life-cycle callback out to every LifeCycleListener it holds, being both the
 * set of listeners and a listener itself, so one instance can be passed wherever a single listener
 * is expected. Listeners are added and removed with the ordinary set methods, are called in
 * insertion order, and one added twice is held and called only once. Every overridden method wraps
 * its arguments in a LifeCycleAction and hands it to formatInstance, which does the iteration.
 */
package com.zennoria.meeting.app.helper;

import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.request.MeetingStateBean;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 事件管理
 */
public class LifeCycleEventSet extends LinkedHashSet<LifeCycleListener> implements LifeCycleListener {

    /**
     * One call to make on one listener; each callback builds an anonymous instance that captures
     * its final parameters.
     */
    private interface LifeCycleAction {
        void notifyListener(LifeCycleListener l);
    }

    /**
     * Iterates over a copy of the set, so a listener that adds or removes listeners, including
     * itself, while being notified causes no ConcurrentModificationException; such changes take
     * effect from the next callback. An exception thrown by one listener stops the remaining ones
     * from being notified.
     */
    private void formatInstance(LifeCycleAction action) {
        // Skips building the copy when nobody is listening.
        if (isEmpty()) {
            return;
        }
        Set<LifeCycleListener> listeners = new LinkedHashSet<>(this);
        for (LifeCycleListener listener : listeners) {
            action.notifyListener(listener);
        }
    }

    /**
     * Parameters are final because the anonymous action captures them; the same holds for every
     * callback below.
     */
    @Override
    public void onModeChanged(final int mode) {
        formatInstance(new LifeCycleAction() {
            @Override
            public void notifyListener(LifeCycleListener lifeCycleListener) {
                lifeCycleListener.onModeChanged(mode);
            }
        });
    }

    @Override
    public void onTitleChanged(final String title) {
        formatInstance(new LifeCycleAction() {
            @Override
            public void notifyListener(LifeCycleListener lifeCycleListener) {
                lifeCycleListener.onTitleChanged(title);
            }
        });
    }

    @Override
    public void onLocalCallingChanged(final boolean isCalling) {
        formatInstance(new LifeCycleAction() {
            @Override
            public void notifyListener(LifeCycleListener lifeCycleListener) {
                lifeCycleListener.onLocalCallingChanged(isCalling);
            }
        });
    }

    @Override
    public void onReJoinFail(final NetworkException error) {
        formatInstance(new LifeCycleAction() {
            @Override
            public void notifyListener(LifeCycleListener lifeCycleListener) {
                lifeCycleListener.onReJoinFail(error);
            }
        });
    }

    /**
     * Every listener receives the same list instance, so one that modifies it changes what later
     * listeners see.
     */
    @Override
    public void onConMikeChanged(final List<MeetingUserStatusModel> users) {
        formatInstance(new LifeCycleAction() {
            @Override
            public void notifyListener(LifeCycleListener lifeCycleListener) {
                lifeCycleListener.onConMikeChanged(users);
            }
        });
    }

    @Override
    public void muteCamera(final boolean mute, final String operatorUid) {
        formatInstance(new LifeCycleAction() {
            @Override
            public void notifyListener(LifeCycleListener lifeCycleListener) {
                lifeCycleListener.muteCamera(mute, operatorUid);
            }
        });
    }

    @Override
    public void audioRouteChanged(final boolean locked) {
        formatInstance(new LifeCycleAction() {
            @Override
            public void notifyListener(LifeCycleListener lifeCycleListener) {
                lifeCycleListener.audioRouteChanged(locked);
            }
        });
    }

    @Override
    public void muteMike(final boolean mute, final String operatorUid, final boolean isAll) {
        formatInstance(new LifeCycleAction() {
            @Override
            public void notifyListener(LifeCycleListener lifeCycleListener) {
                lifeCycleListener.muteMike(mute, operatorUid, isAll);
            }
        });
    }

    @Override
    public void kickByHost(final String operatorUid) {
        formatInstance(new LifeCycleAction() {
            @Override
            public void notifyListener(LifeCycleListener lifeCycleListener) {
                lifeCycleListener.kickByHost(operatorUid);
            }
        });
    }

    /**
     * Whether users are refreshed is left to each listener through needUpdateUser; both values are
     * passed unchanged.
     */
    @Override
    public void onMeetingStateUpdate(final MeetingStateBean model, final boolean needUpdateUser) {
        formatInstance(new LifeCycleAction() {
            @Override
            public void notifyListener(LifeCycleListener lifeCycleListener) {
                lifeCycleListener.onMeetingStateUpdate(model, needUpdateUser);
            }
        });
    }

    @Override
    public void onHostChangedByMySelf(final String newHostId, final String oldHostId) {
        formatInstance(new LifeCycleAction() {
            @Override
            public void notifyListener(LifeCycleListener lifeCycleListener) {
                lifeCycleListener.onHostChangedByMySelf(newHostId, oldHostId);
            }
        });
    }

    /**
     * Takes old host then new host, the reverse of onHostChangedByMySelf; keep this order when
     * forwarding.
     */
    @Override
    public void hostChanged(final String oldHostId, final String newHostId, final boolean followMe, final int reason) {
        formatInstance(new LifeCycleAction() {
            @Override
            public void notifyListener(LifeCycleListener lifeCycleListener) {
                lifeCycleListener.hostChanged(oldHostId, newHostId, followMe, reason);
            }
        });
    }

    @Override
    public void recordTime(final String time) {
        formatInstance(new LifeCycleAction() {
            @Override
            public void notifyListener(LifeCycleListener lifeCycleListener) {
                lifeCycleListener.recordTime(time);
            }
        });
    }

    /**
     * Listeners stay in the set after onDestroy; removing them is left to the owner.
     */
    @Override
    public void onDestroy() {
        formatInstance(new LifeCycleAction() {
            @Override
            public void notifyListener(LifeCycleListener lifeCycleListener) {
                lifeCycleListener.onDestroy();
            }
        });
    }

    @Override
    public void onDeviceUpdated() {
        formatInstance(new LifeCycleAction() {
            @Override
            public void notifyListener(LifeCycleListener lifeCycleListener) {
                lifeCycleListener.onDeviceUpdated();
            }
        });
    }

    @Override
    public void onFinishByTransfer() {
        formatInstance(new LifeCycleAction() {
            @Override
            public void notifyListener(LifeCycleListener lifeCycleListener) {
                lifeCycleListener.onFinishByTransfer();
            }
        });
    }

    @Override
    public void onApplyChanged(final boolean isApply, final boolean result, final boolean byHostOrForeground) {
        formatInstance(new LifeCycleAction() {
            @Override
            public void notifyListener(LifeCycleListener lifeCycleListener) {
                lifeCycleListener.onApplyChanged(isApply, result, byHostOrForeground);
            }
        });
    }

    @Override
    public void onPoorNetwork() {
        formatInstance(new LifeCycleAction() {
            @Override
            public void notifyListener(LifeCycleListener lifeCycleListener) {
                lifeCycleListener.onPoorNetwork();
            }
        });
    }
}
