/*
 * Label that shows the time from App.getStartTime, formatted by a TimeStyle and optionally wrapped
 * in the UTC text. It rewrites its text at most once per whole second.
 */
package com.quaderio.ui.widget;

import com.quaderio.App;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.Strings;
import com.quaderio.util.TimeUtils;

import java.util.concurrent.TimeUnit;

public class CurrentTimeLabel extends Label {
    public enum TimeStringFormatType {
        CURRENT_TIME_VALUE_UTC, NONE
    }

    private final TimeUtils.TimeStyle timeStyle;
    private TimeStringFormatType formatType;
    long lastSecond;

    public CurrentTimeLabel(LabelStyle style, TimeUtils.TimeStyle timeStyle) {
        super("", style);
        this.timeStyle = timeStyle;
        this.formatType = TimeStringFormatType.NONE;
        // Seeding with the current second keeps the text empty until the next second starts: at
        // 12,345 ms the second is 12, and the first text appears at 13,000 ms.
        this.lastSecond = TimeUnit.SECONDS.convert(App.getStartTime(), TimeUnit.MILLISECONDS);
    }

    @Override
    public void a(float delta) {
        super.a(delta);
        parseMarkup();
    }

    public void setFormatType(TimeStringFormatType formatType) {
        this.formatType = formatType;
    }

    private void parseMarkup() {
        final long millis = App.getStartTime();
        final long seconds = TimeUnit.SECONDS.convert(millis, TimeUnit.MILLISECONDS);

        // Comparing whole seconds skips setText for calls within the same second.
        if (lastSecond != seconds) {
            lastSecond = seconds;
            String currentTime = timeStyle.format(millis);

            switch (formatType) {

                //@formatter:off
                case CURRENT_TIME_VALUE_UTC: setText(Strings.currentTimeUtc(currentTime)); break;
                case NONE: setText(currentTime); break;
                //@formatter:on
            }
        }
    }

}
