/*
 * Shared formatter writing dates as day/month/year with slashes.
 */
package com.telvozo.pos.util;

import java.text.SimpleDateFormat;

public class DateUtils {

    public static final SimpleDateFormat formatterDAY_MONTH_YEAR_SLASHES = new SimpleDateFormat("dd/MM/yyyy");
}
