/*
 * Runnable whose run starts a new thread executing a CalendarSyncTask built from the stored owner,
 * calendar and enabled flag, so run returns without waiting for that work.
 */
package app.calendar;

import java.util.Calendar;

import app.ui.binding.CalendarOwner;

public final class BackgroundCalendarTask implements Runnable {
    public final boolean enabled;
    public final Calendar calendar;
    public final CalendarOwner owner;
    public BackgroundCalendarTask(CalendarOwner owner, Calendar c, boolean enabled) {
        this.owner = owner;
        this.calendar = c;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        CalendarOwner owner = this.owner;
        (new Thread(new CalendarSyncTask(owner, this.calendar, this.enabled))).start();
    }
}
