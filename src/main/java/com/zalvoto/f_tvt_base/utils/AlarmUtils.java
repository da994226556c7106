/*
 * Static helpers for alarm screens. They format the current local date and time as zero-padded
 * strings with a caller-chosen separator, and collect server node IDs from the shared
 * AppState.currentConfig. They also parse the portal_alarm_type resource arrays into a
 * value-to-name map or grouped beans, and turn face-attribute codes into localized titles and
 * value texts. Each server-ID method returns a new list, which is empty when the config or its
 * list is null. Each resource parser obtains a TypedArray and recycles it after its loop. Face
 * lookups compare int codes with enum ordinals, so the enum declaration order must match the codes
 * the caller passes in.
 */
package com.zalvoto.f_tvt_base.utils;

import android.content.Context;
import android.content.res.TypedArray;

import com.zalvoto.f_tvt_base.R;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.bean.alarm.AlarmTypeBean;
import com.zalvoto.f_tvt_base.bean.alarm.intf.FACE_ATTR_TYPE;
import com.zalvoto.f_tvt_base.bean.alarm.intf.FACE_ATTR_VALUE_AGR;
import com.zalvoto.f_tvt_base.bean.alarm.intf.FACE_ATTR_VALUE_BEARD;
import com.zalvoto.f_tvt_base.bean.alarm.intf.FACE_ATTR_VALUE_CALLING;
import com.zalvoto.f_tvt_base.bean.alarm.intf.FACE_ATTR_VALUE_GENDER;
import com.zalvoto.f_tvt_base.bean.alarm.intf.FACE_ATTR_VALUE_GLASS;
import com.zalvoto.f_tvt_base.bean.alarm.intf.FACE_ATTR_VALUE_HAIRSTYLE;
import com.zalvoto.f_tvt_base.bean.alarm.intf.FACE_ATTR_VALUE_HAT;
import com.zalvoto.f_tvt_base.bean.alarm.intf.FACE_ATTR_VALUE_HAT_COLOR;
import com.zalvoto.f_tvt_base.bean.alarm.intf.FACE_ATTR_VALUE_MASK;
import com.zalvoto.f_tvt_base.bean.alarm.intf.FACE_ATTR_VALUE_SKIN_COLOR;
import com.zalvoto.f_tvt_base.bean.alarm.intf.FACE_ATTR_VALUE_SMILE;
import com.zalvoto.f_tvt_base.bean.alarm.intf.FACE_ATTR_VALUE_SUNGLASS;
import com.zalvoto.f_tvt_db.bean.GUID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

public class AlarmUtils {

    /**
     * Builds today's date in the default time zone as year, month and day joined by joinChar.
     * Month and day are padded to two digits; the year is appended unpadded.
     */
    public static final String getDateString(String joinChar) {
        StringBuffer date = new StringBuffer();
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.setTime(new Date());
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so the stored index 2 becomes month 3 and is written as
        // "03".
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Only one "0" is prepended, and only below 10, so every month and day comes out as
        // exactly two digits.
        date.append(year).append(joinChar).append((month < 10) ? "0" : "")
                .append(month).append(joinChar).append((day < 10) ? "0" : "")
                .append(day);
        return date.toString();
    }

    /**
     * Appends the time to the date with the same joinChar between the two halves as inside them.
     * With "_" the result has the form year_MM_dd_HH_mm_ss, where HH is on the 24-hour clock.
     */
    public static String getDateTimeString(String joinChar) {
        String dateTime = getDateString(joinChar);
        dateTime += joinChar + getTimeString(joinChar);
        return dateTime;
    }

    /**
     * Builds the current time in the default time zone as hours, minutes and seconds joined by
     * joinChar. Hours use the 24-hour clock, and every part is two digits.
     */
    public static final String getTimeString(String joinChar) {
        StringBuffer time = new StringBuffer();
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.setTime(new Date());
        // Calendar.HOUR is the 12-hour field with range 0 to 11, so it has to be shifted for the
        // afternoon below.
        int hour = c.get(Calendar.HOUR);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        // Adding 12 in the PM half converts to 24-hour time. HOUR 1 with PM gives 13, noon (HOUR
        // 0, PM) gives 12, and midnight (HOUR 0, AM) stays 0 and is written "00".
        if (c.get(Calendar.AM_PM) == Calendar.PM) {
            hour += 12;
        }
        time.append((hour < 10) ? "0" : "").append(hour).append(joinChar)
                .append((minute < 10) ? "0" : "").append(minute)
                .append(joinChar).append((second < 10) ? "0" : "")
                .append(second);
        return time.toString();
    }

    /** 获取空的ID列表 */
    public static List<GUID> getEmptyServerIds() {
        // Returns a new mutable list on every call, so a caller can add IDs without affecting any
        // other caller.
        return new ArrayList<>();
    }

    /** 获取所有告警服务的ID列表 */
    public static List<GUID> getAlarmServerIds() {
        // Collects the nodeID of each alarm server in list order, including duplicates.
        List<GUID> ids = new ArrayList<>();
        // A missing config or a null alarm server list yields the empty list instead of an
        // exception.
        if (AppState.currentConfig == null || AppState.currentConfig.getmAlarmServerList() == null) {
            return ids;
        }
        for (int i = 0; i < AppState.currentConfig.getmAlarmServerList().size(); i++) {
            ids.add(AppState.currentConfig.getmAlarmServerList().get(i).nodeID);
        }
        return ids;
    }

    /** 获取所有AI服务的ID列表 */
    public static List<GUID> getAIServerIds() {
        // Same pattern for AI servers: the nodeID of each entry in order, or an empty list when
        // the config or its AI server list is null.
        List<GUID> ids = new ArrayList<>();
        if (AppState.currentConfig != null && AppState.currentConfig.getmAIServerList() != null) {
            for (int i = 0; i < AppState.currentConfig.getmAIServerList().size(); i++) {
                ids.add(AppState.currentConfig.getmAIServerList().get(i).nodeID);
            }
        }
        return ids;
    }

    /**
     * 获取存储服务器的id列表
     */
    public static List<GUID> getStorageServerIds() {
        // Storage server IDs in configuration order. The result is empty, not null, when the
        // config or the list is absent.
        List<GUID> ids = new ArrayList<GUID>();
        if (AppState.currentConfig != null && AppState.currentConfig.getStorageServerList() != null) {
            for (int i = 0; i < AppState.currentConfig.getStorageServerList().size(); i++) {
                ids.add(AppState.currentConfig.getStorageServerList().get(i).nodeID);
            }
        }
        return ids;
    }

    /**
     * 获取转发服务器的id列表
     */
    public static List<GUID> getTransferServerIds() {
        // Transfer server IDs in configuration order. The result is empty, not null, when the
        // config or the list is absent.
        List<GUID> ids = new ArrayList<GUID>();
        if (AppState.currentConfig != null && AppState.currentConfig.getTransferServerList() != null) {
            for (int i = 0; i < AppState.currentConfig.getTransferServerList().size(); i++) {
                ids.add(AppState.currentConfig.getTransferServerList().get(i).nodeID);
            }
        }
        return ids;
    }
    /**
     * 从声明的TypeArray中获取所有的告警类型
     * @return map{key: 告警类型值, value: 告警类型名称}
     * */
    public static LinkedHashMap<Long, String> getAlarmTypeMap() {
        // portal_alarm_type is a typed array whose entries point to string arrays, one per group
        // of alarm types. The groups are read in order, so the LinkedHashMap lists types in
        // resource order.
        TypedArray alarmTypeArray = BaseApplication.getInstance().getApplicationContext().getResources().obtainTypedArray(R.array.portal_alarm_type);
        int len = alarmTypeArray.length();
        LinkedHashMap<Long, String> typeMap = new LinkedHashMap<>();
        long typeValue = 0;
        for (int i = 0; i < len; i++) {
            // getResourceId falls back to 1 for an entry that holds no resource reference. Each
            // referenced string array is one group.
            String[] types = BaseApplication.getInstance().getApplicationContext().getResources().getStringArray(alarmTypeArray.getResourceId(i, 1));
            List<String> typeList = new ArrayList<String>(Arrays.asList(types));
            if (typeList.size() > 0) {
                // The first string of each group is skipped, so it is never parsed as a type. A
                // group holding only that first item adds nothing to the map.
                List<String> alarmType = typeList.subList(1, typeList.size());
                if (alarmType.size() > 0) {
                    for (int j = 0; j < alarmType.size(); j++) {
                        // Each item is expected to look like name followed by "0x" and a hex
                        // value. Only items with exactly one non-trailing "0x" split into two
                        // parts. For example, "Name0x1A" gives ["Name", "1A"], while "Name0x"
                        // gives ["Name"] and is skipped.
                        String[] strType = alarmType.get(j).split("0x");
                        if (strType.length == 2) {
                            // The hex part is parsed in base 16, so "1A" becomes key 26. A non-hex
                            // tail throws NumberFormatException. A repeated value overwrites the
                            // earlier name but keeps its original position in the map.
                            typeValue = Long.parseLong(strType[1], 16);
                            typeMap.put(typeValue, strType[0]);
                        }
                    }
                }
            }
        }
        // The TypedArray is recycled once, after all groups have been read.
        alarmTypeArray.recycle();
        return typeMap;
    }

    /**
     * 获取所有的事件类型
     * */
    public static List<List<AlarmTypeBean>> getAlarmTypeBeans() {
        // Returns one inner list per portal_alarm_type entry, in the same order. Unlike
        // getAlarmTypeMap, the first item of each group is kept.
        TypedArray alarmTypeArray = BaseApplication.getInstance().getApplicationContext().getResources().obtainTypedArray(R.array.portal_alarm_type);
        int len = alarmTypeArray.length();
        List<List<AlarmTypeBean>> types = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            String[] typeArray = BaseApplication.getInstance().getApplicationContext().getResources().getStringArray(alarmTypeArray.getResourceId(i, 1));
            List<AlarmTypeBean> alarmTypeBeense = new ArrayList<>();
            // A group with no strings still gets an empty inner list, so the outer index stays
            // aligned with the typed array index.
            if (typeArray != null && typeArray.length > 0) {
                for (int j = 0; j < typeArray.length; j++) {
                    // Keeps only the text from the first "0x" onward, so "Name0x1A" becomes "0x1A"
                    // and the name is dropped. Every item, including the first of each group, must
                    // contain "0x", otherwise indexOf returns -1 and substring throws.
                    alarmTypeBeense.add(new AlarmTypeBean(typeArray[j].substring(typeArray[j].indexOf("0x")), null));
                }
            }
            types.add(alarmTypeBeense);
        }
        alarmTypeArray.recycle();
        return types;
    }

    /**
     * 根据FACE_ATTR_TYPE获取标题
     * */
    public static String getFaceAttrTitle(Context context, int attr, int value) {
        // Matches attr against the FACE_ATTR_TYPE ordinals and returns the localized title for
        // that attribute; value is not used. NONE_ATTR and any unrecognized code give null.
        String title = null;
        if (attr == FACE_ATTR_TYPE.NONE_ATTR.ordinal()) {
            title = null;
        } else if (attr == FACE_ATTR_TYPE.FACE_GENDER.ordinal()) {
            // 性别
            title = context.getString(R.string.str_alarm_title_gender);
        } else if (attr == FACE_ATTR_TYPE.FACE_AGE.ordinal()) {
            // 年龄
            title = context.getString(R.string.str_alarm_title_age);
        } else if (attr == FACE_ATTR_TYPE.FACE_GLASSES.ordinal()) {
            // 眼镜
            title = context.getString(R.string.str_alarm_title_glasses);
        } else if (attr == FACE_ATTR_TYPE.FACE_SUNGLASS.ordinal()) {
            // 太阳镜
            title = context.getString(R.string.str_alarm_title_sunglass);
        } else if (attr == FACE_ATTR_TYPE.FACE_HAT.ordinal()) {
            // 帽子
            title = context.getString(R.string.str_alarm_title_hat);
        } else if (attr == FACE_ATTR_TYPE.FACE_CALLING.ordinal()) {
            // 通话
            title = context.getString(R.string.str_alarm_title_calling);
        } else if (attr == FACE_ATTR_TYPE.FACE_MASK.ordinal()) {
            // 面罩
            title = context.getString(R.string.str_alarm_title_mask);
        } else if (attr == FACE_ATTR_TYPE.FACE_HAIRSTYLE.ordinal()) {
            // 发型
            title = context.getString(R.string.str_alarm_title_hairstyle);
        } else if (attr == FACE_ATTR_TYPE.FACE_BEARD.ordinal()) {
            // 胡须
            title = context.getString(R.string.str_alarm_title_beard);
        } else if (attr == FACE_ATTR_TYPE.FACE_SMILEY_FACE.ordinal()) {
            // 微笑
            title = context.getString(R.string.str_alarm_title_smiley);
        } else if (attr == FACE_ATTR_TYPE.FACE_SKIN_COLOR.ordinal()) {
            // 肤色
            title = context.getString(R.string.str_alarm_title_skincolor);
        } else if (attr == FACE_ATTR_TYPE.FACE_BEARD_STYLE.ordinal()) {
            // 胡须样式
            title = context.getString(R.string.str_alarm_title_beardstyle);
        } else if (attr == FACE_ATTR_TYPE.FACE_HAT_COLOR.ordinal()) {
            // 帽子颜色
            title = context.getString(R.string.str_alarm_title_hatcolor);
        }else if(attr == FACE_ATTR_TYPE.FACE_TEMPERATURE.ordinal()){
            //人脸温度
            title = context.getString(R.string.str_alarm_title_temperature);
        }else {
            //其他
            title = null;
        }
        return title;
    }

    /**
     * 根据FACE_ATTR_TYPE获取属性值
     * */
    public static String getFaceAttrValueText(Context context, int attr, int value) {
        // Chooses the value enum that belongs to attr and compares value with that enum's
        // ordinals. A value with no matching branch leaves text null, except for the mask
        // attribute. An unhandled attr, including NONE_ATTR, also returns null.
        String text = null;

        if (attr == FACE_ATTR_TYPE.FACE_GENDER.ordinal()) {
            // 性别
            if (value == FACE_ATTR_VALUE_GENDER.FACE_GENDER_UNKNOWN.ordinal()) {
                text = context.getString(R.string.str_common_value_unknown);
            } else if (value == FACE_ATTR_VALUE_GENDER.FACE_GENDER_MALE.ordinal()) {
                text = context.getString(R.string.str_alarm_value_man);     //男性
            } else if (value == FACE_ATTR_VALUE_GENDER.FACE_GENDER_FEMALE.ordinal()) {
                text = context.getString(R.string.str_alarm_value_woman);   //女性
            }
        } else if (attr == FACE_ATTR_TYPE.FACE_AGE.ordinal()) {
            // 年龄
            if (value == FACE_ATTR_VALUE_AGR.FACE_AGE_UNKNOWN.ordinal()) {
                text = context.getString(R.string.str_common_value_unknown);
            } else if (value == FACE_ATTR_VALUE_AGR.FACE_AGE_KID.ordinal()) {
                text = context.getString(R.string.str_alarm_value_age_less_15);                 //小于等于15岁
            } else if (value == FACE_ATTR_VALUE_AGR.FACE_AGE_KID_YOUTH.ordinal()) {
                text = context.getString(R.string.str_alarm_value_age_between_15_20);           //15~20岁
            } else if (value == FACE_ATTR_VALUE_AGR.FACE_AGE_YOUTH.ordinal()) {
                text = context.getString(R.string.str_alarm_value_age_between_20_30);           //20~30岁
            } else if (value == FACE_ATTR_VALUE_AGR.FACE_AGE_YOUTH_ADULT.ordinal()) {
                text = context.getString(R.string.str_alarm_value_age_between_30_35);           //30~35岁
            } else if (value == FACE_ATTR_VALUE_AGR.FACE_AGE_ADULT.ordinal()) {
                text = context.getString(R.string.str_alarm_value_age_between_35_45);           //35~45岁
            } else if (value == FACE_ATTR_VALUE_AGR.FACE_AGE_ADULT_OLD.ordinal()) {
                text = context.getString(R.string.str_alarm_value_age_between_45_55);           //45~55岁
            } else if (value == FACE_ATTR_VALUE_AGR.FACE_AGE_OLD.ordinal()) {
                text = context.getString(R.string.str_alarm_value_age_greater_than_55);         //大于55岁
            }
        } else if (attr == FACE_ATTR_TYPE.FACE_GLASSES.ordinal()) {
            // 眼镜
            if (value == FACE_ATTR_VALUE_GLASS.FACE_GLASS_UNKNOWN.ordinal()) {
                text = context.getString(R.string.str_common_value_unknown);
            } else if (value == FACE_ATTR_VALUE_GLASS.FACE_GLASS_YES.ordinal()) {
                text = context.getString(R.string.str_alarm_value_with_glassess);   //戴眼镜
            } else if (value == FACE_ATTR_VALUE_GLASS.FACE_GLASS_NO.ordinal()) {
                text = context.getString(R.string.str_alarm_value_no_glassess);     //不戴眼镜
            }
        } else if (attr == FACE_ATTR_TYPE.FACE_SUNGLASS.ordinal()) {
            // 太阳镜
            if (value == FACE_ATTR_VALUE_SUNGLASS.FACE_SUNGLASS_UNKNOWN.ordinal()) {
                text = context.getString(R.string.str_common_value_unknown);
            } else if (value == FACE_ATTR_VALUE_SUNGLASS.FACE_SUNGLASS_YES.ordinal()) {
                text = context.getString(R.string.str_alarm_value_with_sunglassess);    //戴太阳镜
            } else if (value == FACE_ATTR_VALUE_SUNGLASS.FACE_SUNGLASS_NO.ordinal()) {
                text = context.getString(R.string.str_alarm_value_no_sunglassess);      //不戴太阳镜
            }
        } else if (attr == FACE_ATTR_TYPE.FACE_HAT.ordinal()) {
            // 帽子
            if (value == FACE_ATTR_VALUE_HAT.FACE_HAT_UNKNOWN.ordinal()) {
                text = context.getString(R.string.str_common_value_unknown);
            } else if (value == FACE_ATTR_VALUE_HAT.FACE_HAT_NO_HAT.ordinal()) {
                text = context.getString(R.string.str_alarm_value_no_hat);          //不戴帽子
            } else if (value == FACE_ATTR_VALUE_HAT.FACE_HAT_HAT.ordinal()) {
                text = context.getString(R.string.str_alarm_value_with_hat);        //戴帽子
            } else if (value == FACE_ATTR_VALUE_HAT.FACE_HAT_TOUJIN1.ordinal()) {
                text = context.getString(R.string.str_alarm_value_with_woman_scarf);    //戴头巾---女性
            } else if (value == FACE_ATTR_VALUE_HAT.FACE_HAT_TOUJIN2.ordinal()) {
                text = context.getString(R.string.str_alarm_value_with_man_scarf);      //戴头巾---男性
            }
        } else if (attr == FACE_ATTR_TYPE.FACE_CALLING.ordinal()) {
            // 通话
            if (value == FACE_ATTR_VALUE_CALLING.FACE_CALLING_UNKNOWN.ordinal()) {
                text = context.getString(R.string.str_common_value_unknown);
            } else if (value == FACE_ATTR_VALUE_CALLING.FACE_CALLING_NO.ordinal()) {
                text = context.getString(R.string.str_alarm_value_no_calling);      //未通话
            } else if (value == FACE_ATTR_VALUE_CALLING.FACE_CALLING_YES.ordinal()) {
                text = context.getString(R.string.str_alarm_value_calling);         //通话中
            }
        } else if (attr == FACE_ATTR_TYPE.FACE_MASK.ordinal()) {
            // 面罩
            if (value == FACE_ATTR_VALUE_MASK.FACE_MASK_UNKNOWN.ordinal()) {
                text = context.getString(R.string.str_common_value_unknown);
            } else if (value == FACE_ATTR_VALUE_MASK.FACE_MASK_YES.ordinal()) {
                text = context.getString(R.string.str_alarm_value_with_mask);      //戴面罩
            } else {
                text = context.getString(R.string.str_alarm_value_no_mask);         //未戴面罩
            }
        } else if (attr == FACE_ATTR_TYPE.FACE_HAIRSTYLE.ordinal()) {
            // 发型
            if (value == FACE_ATTR_VALUE_HAIRSTYLE.FACE_HAIRSTYLE_UNKNOWN.ordinal()) {
                text = context.getString(R.string.str_common_value_unknown);
            } else if (value == FACE_ATTR_VALUE_HAIRSTYLE.FACE_HAIRSTYLE_SHAVEN.ordinal()) {
                text = context.getString(R.string.str_alarm_value_hairstyle_shaven);
            } else if (value == FACE_ATTR_VALUE_HAIRSTYLE.FACE_HAIRSTYLE_BALD.ordinal()) {
                text = context.getString(R.string.str_alarm_value_hairstyle_bald);      //秃顶
            } else if (value == FACE_ATTR_VALUE_HAIRSTYLE.FACE_HAIRSTYLE_BUZZCUT.ordinal()) {
                text = context.getString(R.string.str_alarm_value_hairstyle_buzzcut);   //寸头
            } else if (value == FACE_ATTR_VALUE_HAIRSTYLE.FACE_HAIRSTYLE_SHORT.ordinal()) {
                text = context.getString(R.string.str_alarm_value_hairstyle_shot);      //短发
            } else if (value == FACE_ATTR_VALUE_HAIRSTYLE.FACE_HAIRSTYLE_MEDIUM.ordinal()) {
                text = context.getString(R.string.str_alarm_value_hairstyle_medium);    //披肩
            } else if (value == FACE_ATTR_VALUE_HAIRSTYLE.FACE_HAIRSTYLE_TRESS.ordinal()) {
                text = context.getString(R.string.str_alarm_value_hairstyle_tress);     //长发
            } else if (value == FACE_ATTR_VALUE_HAIRSTYLE.FACE_HAIRSTYLE_SNOOD.ordinal()) {
                text = context.getString(R.string.str_alarm_value_hairstyle_snood);     //手绢(假发)
            }
        } else if (attr == FACE_ATTR_TYPE.FACE_BEARD.ordinal()) {
            // 胡须
            if (value == FACE_ATTR_VALUE_BEARD.FACE_BEARD_UNKNOWN.ordinal()) {
                text = context.getString(R.string.str_common_value_unknown);
            } else if (value == FACE_ATTR_VALUE_BEARD.FACE_BEARD_BEARD.ordinal()) {
                text = context.getString(R.string.str_alarm_value_beard_beard);     //长胡须
            } else if (value == FACE_ATTR_VALUE_BEARD.FACE_BEARD_MUSTACHE.ordinal()) {
                text = context.getString(R.string.str_alarm_value_beard_mustache);  //配带胡须
            } else if (value == FACE_ATTR_VALUE_BEARD.FACE_BEARD_LIGHT_BEARD.ordinal()) {
                text = context.getString(R.string.str_alarm_value_beard_light);     //轻微胡须
            } else if (value == FACE_ATTR_VALUE_BEARD.FACE_BEARD_NO.ordinal()) {
                text = context.getString(R.string.str_alarm_value_no_beard);        //无胡须
            } else if (value == FACE_ATTR_VALUE_BEARD.FACE_BEARD_YES.ordinal()) {
                text = context.getString(R.string.str_alarm_value_yes_beard);       //有胡须
            }

        } else if (attr == FACE_ATTR_TYPE.FACE_SMILEY_FACE.ordinal()) {
            // 微笑
            if (value == FACE_ATTR_VALUE_SMILE.FACE_SMILE_UNKNOWN.ordinal()) {
                text = context.getString(R.string.str_common_value_unknown);
            } else if (value == FACE_ATTR_VALUE_SMILE.FACE_SMILE_NORMAL.ordinal()) {
                text = context.getString(R.string.str_alarm_value_smile_nomal);     //正常
            } else if (value == FACE_ATTR_VALUE_SMILE.FACE_SMILE_SMILE.ordinal()) {
                text = context.getString(R.string.str_alarm_value_smile_little);    //微笑
            } else if (value == FACE_ATTR_VALUE_SMILE.FACE_SMILE_LAUGH.ordinal()) {
                text = context.getString(R.string.str_alarm_value_smile_risus);     //大笑
            }
        } else if (attr == FACE_ATTR_TYPE.FACE_SKIN_COLOR.ordinal()) {
            // 肤色
            if (value == FACE_ATTR_VALUE_SKIN_COLOR.FACE_SKIN_COLOR_UNKNOWN.ordinal()) {
                text = context.getString(R.string.str_common_value_unknown);
            } else if (value == FACE_ATTR_VALUE_SKIN_COLOR.FACE_SKIN_COLOR_WHITE.ordinal()) {
                text = context.getString(R.string.str_alarm_value_skin_white);      //白
            } else if (value == FACE_ATTR_VALUE_SKIN_COLOR.FACE_SKIN_COLOR_BLACK.ordinal()) {
                text = context.getString(R.string.str_alarm_value_skin_black);      //黑
            } else if (value == FACE_ATTR_VALUE_SKIN_COLOR.FACE_SKIN_COLOR_YELLOW.ordinal()) {
                text = context.getString(R.string.str_alarm_value_skin_yellow);     //黄
            } else if (value == FACE_ATTR_VALUE_SKIN_COLOR.FACE_SKIN_COLOR_BROWN.ordinal()) {
                text = context.getString(R.string.str_alarm_value_skin_brown);      //棕色
            }
        } else if (attr == FACE_ATTR_TYPE.FACE_BEARD_STYLE.ordinal()) {
            // 胡须样式
            if (value == FACE_ATTR_VALUE_BEARD.FACE_BEARD_UNKNOWN.ordinal()) {
                text = context.getString(R.string.str_common_value_unknown);
            } else if (value == FACE_ATTR_VALUE_BEARD.FACE_BEARD_BEARD.ordinal()) {
                text = context.getString(R.string.str_alarm_value_beard_beard);     //长胡须
            } else if (value == FACE_ATTR_VALUE_BEARD.FACE_BEARD_MUSTACHE.ordinal()) {
                text = context.getString(R.string.str_alarm_value_beard_mustache);  //配带胡须
            } else if (value == FACE_ATTR_VALUE_BEARD.FACE_BEARD_LIGHT_BEARD.ordinal()) {
                text = context.getString(R.string.str_alarm_value_beard_light);     //轻微胡须
            } else if (value == FACE_ATTR_VALUE_BEARD.FACE_BEARD_NO.ordinal()) {
                text = context.getString(R.string.str_alarm_value_no_beard);        //无胡须
            } else if (value == FACE_ATTR_VALUE_BEARD.FACE_BEARD_YES.ordinal()) {
                text = context.getString(R.string.str_alarm_value_yes_beard);       //有胡须
            }
        } else if (attr == FACE_ATTR_TYPE.FACE_HAT_COLOR.ordinal()) {
            // 帽子颜色
            if (value == FACE_ATTR_VALUE_HAT_COLOR.FACE_HAT_COLOR_UNKNOWN.ordinal()) {
                text = context.getString(R.string.str_common_value_unknown);
            } else if (value == FACE_ATTR_VALUE_HAT_COLOR.FACE_HAT_COLOR_WHITE.ordinal()) {
                text = context.getString(R.string.str_alarm_value_hat_white);       //白色
            } else if (value == FACE_ATTR_VALUE_HAT_COLOR.FACE_HAT_COLOR_BLACK.ordinal()) {
                text = context.getString(R.string.str_alarm_value_hat_black);       //黑色
            } else if (value == FACE_ATTR_VALUE_HAT_COLOR.FACE_HAT_COLOR_RED_WHITE.ordinal()) {
                text = context.getString(R.string.str_alarm_value_hat_red);         //红色
            } else if (value == FACE_ATTR_VALUE_HAT_COLOR.FACE_HAT_COLOR_OTHER.ordinal()) {
                text = context.getString(R.string.str_alarm_value_hat_other);       //其它颜色
            }
        }else if (attr == FACE_ATTR_TYPE.FACE_TEMPERATURE.ordinal()) {
            // The temperature is shown as the raw int in decimal, with no scaling or unit. A value
            // of 36 becomes "36".
            text = "" + value;
        }

        return text;
    }
}
