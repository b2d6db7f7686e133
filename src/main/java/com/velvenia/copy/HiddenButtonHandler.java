/*
 * Shows a popup menu after five clicks that fall within three seconds.
 */
package com.velvenia.copy;

import android.widget.PopupMenu;

import java.util.ArrayDeque;
import java.util.Date;
import java.util.Queue;

public class HiddenButtonHandler {
    private static final int THRESHOLD = 3000;
    private static final int CLICKS_REQUIRED = 5;
    private final PopupMenu menu;
    private final Queue<Date> queue = new ArrayDeque<>(CLICKS_REQUIRED);

    public HiddenButtonHandler(PopupMenu menu) {
        this.menu = menu;
    }

    public void onClick() {
        Date now = new Date();
        queue.add(now);
        // Once five timestamps are held, the oldest is removed and compared with now. For example,
        // clicks at 0, 500, 1000, 1500 and 2000 ms give a 2000 ms gap, so the menu shows and the
        // queue is cleared. If the fifth click comes at 3200 ms instead, the gap is 3200 ms, four
        // clicks stay queued, and the next click is measured from the one at 500 ms.
        if (queue.size() >= CLICKS_REQUIRED) {
            Date first = queue.remove();
            long timeDiff = now.getTime() - first.getTime();
            if (timeDiff < THRESHOLD) {
                queue.clear();
                menu.show();
            }
        }
    }
}
