/*
 * Static calendar helpers for alarm searches: a list of localized alarm-type labels, a lookup into
 * a fixed mask table, and a list of recent date strings. getRecentDates chains the private date
 * helpers. It lists every day from the first of the previous month to the last of the current
 * month, then keeps the trailing window that ends today. indexOf finds a string, such as one of
 * those dates, in a list.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zalvoto.b_tvt_live.R;
import com.beldevo.network.GlobalUnit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {
    public static ArrayList<String> getAlarmOptions(Context context)
    {
        // The order of the adds fixes each label's index in the returned list.
        ArrayList<String> options = new ArrayList<>();
        options.add( context.getResources().getString( R.string.Configure_Alarm_Trigger_ALL) );
        options.add(context.getResources().getString( R.string.Configure_NVMS_Basic_Manaul));
        options.add(context.getResources().getString( R.string.Information_Schedule) );
        options.add(context.getResources().getString( R.string.Information_Sensor) );
        options.add(context.getResources().getString( R.string.No_Use_Sensor) );
        options.add( context.getResources().getString(R.string.Configure_Alarm_Trigger_Video_Check) );
        options.add( context.getResources().getString(R.string.Search_Intelligent_Alarm));
        return options;
    }

    private static Date firstDayOfPrevMonth(Date date)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.MONTH, -1);
        // Adding one minus the current day moves back to day 1 of that month, e.g. 15 March
        // becomes 15 February, then 1 February.
        c.add(Calendar.DAY_OF_MONTH, 1- c.get(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    private static Date nextDay(Date date)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH,1);
        return c.getTime();
    }

    private static final int[] masks = { 0x0FFFFFFF, 0x00000001, 0x00000002, 0x00000004,
            0x00000008, 0x00004220, 0x00039D00, 0x000C0000, 0x00300000 };

    /**
     * Returns the table entry at the given index, or -1 for any index outside 0 to 8.
     */
    public static int getMask(int mask)
    {
        if(mask<0 || mask>=masks.length)
            return -1;
        return masks[mask];
    }

    private static Date lastDayOfMonth(Date date)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.MONTH, 1);
        // Moving forward a month and then back by the new day of month lands on the original
        // month's last day: 31 January becomes 28 February (clamped), then minus 28 days gives 31
        // January.
        c.add(Calendar.DAY_OF_MONTH, - c.get(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    /**
     * 获取最近30天的日期
     */
    @SuppressLint("SimpleDateFormat")
    public static ArrayList<String> getRecentDates()
    {
        SimpleDateFormat sdf = GlobalUnit.getSimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        ArrayList<String> dates = new ArrayList<>();
        ArrayList<String> recentDates = new ArrayList<>();

        {
            Date now = new Date();
            Date first = firstDayOfPrevMonth(now);
            Date last = lastDayOfMonth(now);


            // Inclusive loop, so both end dates are listed, and today always falls inside this
            // range.
            while(!first.after(last))
            {
                dates.add( sdf.format(first) );
                first = nextDay(first);
            }

            int indexOfCurrentDate = 0;
            for(int i=0;i<dates.size(); ++i)
            {
                if( dates.get(i).equals(date) )
                {
                    indexOfCurrentDate = i;
                    break;
                }
            }

            int firstIndex = 0;
            int maxCount = 30;
            int lastIndex = indexOfCurrentDate;
            // maxCount is decremented before the test, so it reaches zero on the 30th step and the
            // window is 30 dates ending today. When fewer than 30 dates run up to today, e.g. 1
            // March after a 28-day February (29 dates), no break occurs and firstIndex stays 0.
            for(int i=lastIndex; i>=0; --i)
            {
                if ( --maxCount<=0 )
                {
                    firstIndex = i;
                    break;
                }
            }

            for (int i = firstIndex; i <= lastIndex; ++i) {
                recentDates.add( dates.get(i) );
            }
        }
        return recentDates;
    }

    // 获取element在strings中的索引，如果找不到则返回-1
    public static int indexOf(ArrayList<String> strings, String element)
    {
        if( strings==null || element==null )
            return -1;
        for(int i=0; i<strings.size(); ++i)
            if( strings.get(i).equals(element) )
                return i;
        return -1;
    }

}
