// Stand-in for Confluence's time period: an amount of a time unit.
package com.atlassian.confluence.util;

import java.util.concurrent.TimeUnit;

public class TimePeriod
{
    private final long period;
    private final TimeUnit timeUnit;

    public TimePeriod(long period, TimeUnit timeUnit)
    {
        this.period = period;
        this.timeUnit = timeUnit;
    }

    public long convertTo(TimeUnit unit)
    {
        return unit.convert(period, timeUnit);
    }
}
