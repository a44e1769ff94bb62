/*
 * Stand-in for com.ypy.eventbus (not served): the same bus under this name, handing the work to
 * de.greenrobot's EventBus 2.4.0 (register, unregister, post, onEvent* methods).
 */
package com.ypy.eventbus;

public class EventBus extends de.greenrobot.event.EventBus {
    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }
}
