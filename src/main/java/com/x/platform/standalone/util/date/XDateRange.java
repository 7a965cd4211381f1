/*
 * Holds a start and end Date as a mutable pair and renders either end through XDateUtil.format, as
 * a date-only string or as a date with 24-hour time to the second; both ends can be reassigned
 * after construction and no order between them is checked.
 */
package com.x.platform.standalone.util.date;

import java.util.Date;

public class XDateRange {
    private Date start;
    private Date end;

    public XDateRange(Date startDate, Date endDate) {
        start = startDate;
        end = endDate;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public String getStartDate() {
        return XDateUtil.format(start, "yyyy-MM-dd");
    }

    public String getStartDateTime() {
        return XDateUtil.format(start, "yyyy-MM-dd HH:mm:ss");
    }

    public String getEndDate() {
        return XDateUtil.format(end, "yyyy-MM-dd");
    }

    public String getEndDateTime() {
        return XDateUtil.format(end, "yyyy-MM-dd HH:mm:ss");
    }
}
