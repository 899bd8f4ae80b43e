/*
 * Maps a month and day to a name from the constellation string-array resource, through a lazily
 * created singleton. getInstance keeps the context from its first call only. getConstellation
 * reloads the shared static names array from that context on each call, then picks a name by
 * comparing the day with the month's cutoff day.
 */
package com.telrodor.sensenow.common.utils;

import android.content.Context;
import android.content.res.Resources;

import com.garrarix.lovanow.R;

public class ConstellationHelper {

    private static volatile ConstellationHelper instance ;
    private Context context;

   
    private static String[] constellationNames ;

    private ConstellationHelper(Context context) {
        this.context = context;
    }

    private  void loadConstellationNames(Context context){
        Resources resources = context.getResources();
        constellationNames = resources.getStringArray(R.array.constellation);
    }
    public static ConstellationHelper getInstance(Context context) {
        // 单例模式中有两个if判断：
        if (instance == null) { //第一个if用于判断singleton实例是否已经被new过，如果没有newSingleton对象，就会进入同步块
            // 防止并发，同一时刻多个线程访问。
            synchronized (ConstellationHelper.class) { //当多个线程同时访问时，只能有一个线程进入同步块
                if (instance == null) { //如果singleton已经被new过，就不需要再new singleton对象，如果singleton没有被new过，
                    // 则new出来，这样就能保证singleton只被new一次。
                    instance = new ConstellationHelper(context);
                }
            }
        }
        return instance;
    }

   

    /**
     * Index month-1 holds the first day of the later sign in that month.
     */
    private static final int[] cutoffDays = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    public String getConstellation(int month, int day) {
        loadConstellationNames(context);
        // month is 1-12. For example, month 3, day 20: cutoff 21, so index 2 is used; on day 21 it
        // uses index 3. On December days from the 22nd, index 12 is read, so the resource array
        // needs a thirteenth entry.
        return (day < cutoffDays[month - 1]) ? constellationNames[month - 1] : constellationNames[month];
    }
}
