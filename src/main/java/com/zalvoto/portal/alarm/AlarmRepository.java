/*
 * Reads alarm type definitions from app resources into a two-level ordered map, turns a chosen
 * parent and child type into numeric codes, and pages alarm rows out of the local greenDAO
 * database by filter. loadAlarmTypes and loadAlarmList do their work on the RxJava io scheduler
 * and hand results to the supplied observer on the Android main thread. getAlarmTypeCodes,
 * findParentType and getKeyList are synchronous lookups over the map that loadAlarmTypes produced,
 * which callers keep and pass back in. In that map a parent name points to child display names,
 * each carrying hex code strings, and a parent with children also gets an entry keyed by the
 * localized all-prefix plus its own name, so building and querying the map need the same Context
 * locale. Alarm paging is keyset based: an initial call returns the newest rows, and later calls
 * return only rows whose Id is below a supplied maxId.
 */
package com.zalvoto.portal.alarm;

import android.content.Context;
import android.content.res.TypedArray;

import com.zalvoto.f_tvt_db.alarm.AlarmBean;
import com.zalvoto.f_tvt_db.d.ByteConverter;
import com.zalvoto.f_tvt_db.dao.AlarmBeanDao;
import com.zalvoto.f_tvt_db.dao.DaoSession;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.base.BaseSecondaryPresenter;
import com.zalvoto.portal.main.bean.AlarmFilterBean;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields, so every method works only from its arguments, the app resources and the
 * DaoSession reached through DelegateApplication; the type map built by loadAlarmTypes lives with
 * the caller and is passed into the lookup methods each time.
 */
public class AlarmRepository extends BaseSecondaryPresenter {

    /**
     * Builds the parent-to-child alarm type map from resources and delivers it to observer once,
     * followed by completion. Each referenced string array yields one parent key whose value maps
     * child display names to code strings; a parent whose array holds only its own entry gets an
     * empty child map. Because some keys include the localized all-prefix, the same Context locale
     * must be used later with getAlarmTypeCodes and findParentType.
     */
    public void loadAlarmTypes(Context context, BaseObserver<LinkedHashMap<String, LinkedHashMap<String, String[]>>> observer) {

        // The body runs only when observer subscribes, and on an io thread because of subscribeOn;
        // an exception thrown here, such as a missing resource, is routed by RxJava's create into
        // the observer's onError instead of reaching the caller.
        Observable.create((ObservableOnSubscribe<LinkedHashMap<String, LinkedHashMap<String, String[]>>>) emitter -> {
            // The top-level array is a list of references, one per parent type, each pointing at a
            // string array whose first item is the parent entry and whose remaining items are its
            // children.
            TypedArray alarmTypes = context.getResources().obtainTypedArray(R.array.portal_alarm_type);
            int length = alarmTypes.length();
            LinkedHashMap<String, LinkedHashMap<String, String[]>> alarmTypeMap = new LinkedHashMap<>();
            for (int i = 0; i < length; i++) {
                // Each item is read as a resource id and resolved to its own string array; the
                // order of items here fixes the order of parents in the map and so the order
                // getKeyList reports.
                int resArrId = alarmTypes.getResourceId(i, 1);
                String[] typeArr = context.getResources().getStringArray(resArrId);
                List<String> typesList = new ArrayList<>(Arrays.asList(typeArr));
                // An empty referenced array adds nothing, not even a parent key, so such a parent
                // never appears in getKeyList or in any lookup.
                if (typesList.size() > 0) {
                    // Only the size of this view matters: it is non-empty when the array has at
                    // least one entry after the parent entry.
                    List<String> subTypeList  = typesList.subList(1, typesList.size());
                    LinkedHashMap<String, String[]> subTypes = new LinkedHashMap<>();
                    // With only the parent entry present, subTypes stays empty and the parent is
                    // stored with no children, so getAlarmTypeCodes returns null for it when no
                    // child is chosen.
                    if (subTypeList.size() > 0) {
                        // The whole typesList is passed, index 0 included, because fillSubTypes
                        // turns that parent entry into the all-prefixed child carrying the
                        // parent's own codes; the remaining entries become the named children.
                        fillSubTypes(context, typesList, subTypes);
                    }
                    // The parent key is the text before the first 0x, so an entry such as Door0x10
                    // is stored under Door. If two arrays start with the same parent name, the
                    // later child map replaces the earlier one while LinkedHashMap keeps the key
                    // in its first position.
                    alarmTypeMap.put(typesList.get(0).split("0x")[0], subTypes);
                }
            }
            // Recycled only after the loop, since getResourceId needs the TypedArray open for
            // every index; nothing reads it afterwards.
            alarmTypes.recycle();
            //手动加入一个空的占位类型
            alarmTypeMap.put(" ", new LinkedHashMap<String, String[]>());
            // A single onNext then onComplete; observeOn moves both calls onto the Android main
            // thread before observer sees them, so the observer may touch views directly.
            emitter.onNext(alarmTypeMap);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Turns a parent and optional child display name into numeric codes by looking them up in a
     * map from loadAlarmTypes. A null or empty childType means the whole parent, found through its
     * all-prefixed key; otherwise childType must match a child key exactly. Returns null when
     * typeMap is null, the parent is unknown or the requested entry is missing, and Context is
     * used only to rebuild the all-prefix.
     */
    public int[] getAlarmTypeCodes(Context context, LinkedHashMap<String, LinkedHashMap<String, String[]>> typeMap, String parentType, String childType) {
        if (typeMap != null) {
            LinkedHashMap<String, String[]> subMap = typeMap.get(parentType);
            // Both null and the empty string select the all-codes entry of the parent rather than
            // a named child.
            if (childType == null || childType.isEmpty()) {
                // A missing parent or one with no children falls through to the null return at the
                // end.
                if (subMap != null && subMap.size() > 0) {
                    // For parent Door this rebuilds the same key fillSubTypes stored, namely the
                    // localized all string, a space, then Door; a different locale would produce a
                    // key that is not in the map and the method would return null.
                    String allChildType = prefixWithAll(context, parentType);
                    String[] allCodeStrArr = subMap.get(allChildType);
                    if (allCodeStrArr != null) {
                        int[] allCodes = new int[allCodeStrArr.length];
                        for (int i = 0; i < allCodeStrArr.length; i++) {
                            // Codes are parsed one by one with ByteConverter.parseHexInt and keep
                            // the order of the stored strings, so an entry holding two code
                            // strings gives an int array of length two.
                            allCodes[i] = ByteConverter.parseHexInt(allCodeStrArr[i]);
                        }
                        return allCodes;
                    }
                }
            } else {
                if (subMap != null) {
                    // A child key is the resource text before the first 0x, so childType must
                    // match it exactly, including case and spacing.
                    String[] codeStrArr = subMap.get(childType);
                    if (codeStrArr != null) {
                        int[] codes = new int[codeStrArr.length];
                        for (int i = 0; i < codeStrArr.length; i++) {
                            codes[i] = ByteConverter.parseHexInt(codeStrArr[i]);
                        }
                        return codes;
                    }
                }
            }
        }
        // Reached for a null typeMap, an unknown parent, a parent with no children when no child
        // is given, a missing all entry, or an unknown child name.
        return null;
    }


    /**
     * Lists the keys of the given map in its iteration order; for the map from loadAlarmTypes this
     * is resource order followed by the single-space placeholder. The result is a fresh ArrayList,
     * so changing it leaves the map untouched.
     */
    public List<String> getKeyList(LinkedHashMap<String, ?> typeMap) {
        List<String> keyList = new ArrayList<>();
        for (Map.Entry<String, ?> entry : typeMap.entrySet()) {
            keyList.add(entry.getKey());
        }
        return keyList;
    }

    /**
     * Loads one page of alarms for filterBean off the main thread and passes it to the observer on
     * the main thread. isInit selects the first page, the newest rows with no Id bound; otherwise
     * only rows with Id below maxId come back, and size caps the page in both cases. The observer
     * receives one list, possibly empty, then completion.
     */
    public void loadAlarmList(AlarmFilterBean filterBean, int size, boolean isInit, long maxId, BaseObserver<List<AlarmBean>> observable) {
        Observable.create((ObservableOnSubscribe<List<AlarmBean>>) observableEmitter -> {
            // The database query runs on an io thread; an exception from it ends up in the
            // observer's onError rather than in the caller.
            List<AlarmBean> queryList = queryAlarms(filterBean, size, isInit, maxId);
            // Logs only the number of rows found, not their contents.
            Logger.log("initAlarmList size = " + queryList.size());
            observableEmitter.onNext(queryList);
            observableEmitter.onComplete();

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observable);
    }

    /**
     * Writes the fields of an existing alarm back to the database, matching the row by the
     * entity's primary key. Unlike the load methods it runs synchronously on whatever thread calls
     * it, and it uses the same application-wide DaoSession as queryAlarms.
     */
    public void saveAlarm(AlarmBean alarmBean) {
        DelegateApplication.getInstance().daoSession.getAlarmBeanDao()
                .update(alarmBean);
    }


        /**
         * Builds the key of a parent's all entry: the localized common-all string, one space, then
         * the parent name. fillSubTypes uses it when storing and getAlarmTypeCodes when reading,
         * so both must see the same string resources.
         */
        private String prefixWithAll (Context context, String parentName){
            return context.getString(R.string.str_common_all) + " " + parentName;
        }

            /**
             * Chooses one of many fixed greenDAO queries from the filter and returns its rows.
             * Every query keeps LongDate between startTime and endTime inclusive, requires
             * AuthAddress to equal the bean's, orders by Id descending and takes at most size
             * rows. Per branch it adds Id below maxId when isInit is false, a type condition from
             * childAlarmType, mask and fever conditions, and read and disposal conditions when
             * those are nonzero. Conditions within one where call are combined with AND.
             */
            private List<AlarmBean> queryAlarms (AlarmFilterBean bean,int size, boolean isInit, long maxId){
                // Fetched from the application singleton on each call, so this method keeps no
                // session of its own.
                DaoSession session = DelegateApplication.getInstance().daoSession;
                // Stays empty and is returned as is when childAlarmType has a length other than
                // one or two, since no branch builds a query then.
                List<AlarmBean> queryList = new ArrayList<>();

                // The first page has no Id bound; every query in the else branch adds Id below
                // maxId, which with the descending Id order gives keyset paging. For example, a
                // first page of 20 holding Ids 100 down to 81, followed by a call with maxId 81,
                // returns at most 20 rows starting below 81.
                if (isInit) {
                    //报警类型为全部
                    if (bean.getChildAlarmType() == null) {
                        // The mask and fever flags pick one of four filter sets: neither set adds
                        // no mask or fever condition, both set add both, isNoMask alone adds
                        // IsNoMask, and a nonzero isFever alone adds IsFever. This test catches
                        // the neither case, so rows are not filtered by mask or fever at all.
                        if (!bean.isNoMask() && bean.isFever() == 0) {
                            // A read status of 0 means no read condition; any other value is
                            // matched exactly against ReadStatue, for example 1 keeps only rows
                            // whose ReadStatue is 1. The disposal status and DisposeStatue follow
                            // the same rule, so passing 0 for either accepts every value of that
                            // column.
                            if (bean.getIsRead() == 0) {
                                // Disposal status 0 adds no DisposeStatue condition, so this
                                // branch leaves both statuses open.
                                if (bean.getIsDispose() == 0) {
                                    // No type, mask, fever, read or disposal filter: the newest
                                    // rows in the time window for this AuthAddress, the broadest
                                    // first-page query.
                                    QueryBuilder<AlarmBean> decQb = session.getAlarmBeanDao().queryBuilder();
                                    decQb.where(
                                            AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                            AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                            AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress())
                                    );
                                    // Descending Id puts the newest rows first, and it is the
                                    // order the Id below maxId bound of later pages relies on to
                                    // continue without gaps or repeats.
                                    decQb.orderDesc(AlarmBeanDao.Properties.Id);
                                    // Caps the page at size rows; fewer come back when fewer rows
                                    // match.
                                    decQb.limit(size);
                                    // list runs the query immediately on the current io thread and
                                    // loads every matching row, up to size, into memory.
                                    queryList = decQb.list();
                                } else {
                                    // Read status open while DisposeStatue must equal the
                                    // requested nonzero disposal value; no type, mask or fever
                                    // condition.
                                    QueryBuilder<AlarmBean> switchQb = session.getAlarmBeanDao().queryBuilder();
                                    switchQb.where(
                                            AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                            AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                            AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                            AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress())
                                    );
                                    switchQb.orderDesc(AlarmBeanDao.Properties.Id);
                                    switchQb.limit(size);
                                    queryList = switchQb.list();
                                }
                            } else {
                                // A nonzero read status adds a ReadStatue condition to both
                                // queries below; the disposal status then picks between them.
                                if (bean.getIsDispose() == 0) {
                                    // ReadStatue must equal the requested value and disposal is
                                    // open; no type, mask or fever condition.
                                    QueryBuilder<AlarmBean> switchQb = session.getAlarmBeanDao().queryBuilder();
                                    switchQb.where(
                                            AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                            AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                            AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                            AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress())
                                    );
                                    switchQb.orderDesc(AlarmBeanDao.Properties.Id);
                                    switchQb.limit(size);
                                    queryList = switchQb.list();
                                } else {
                                    // Both ReadStatue and DisposeStatue must equal their nonzero
                                    // requested values, with no type, mask or fever condition.
                                    QueryBuilder<AlarmBean> decQb = session.getAlarmBeanDao().queryBuilder();
                                    decQb.where(
                                            AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                            AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                            AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                            AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                            AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress())
                                    );
                                    decQb.orderDesc(AlarmBeanDao.Properties.Id);
                                    decQb.limit(size);
                                    queryList = decQb.list();
                                }
                            }
                        } else {
                            // Both flags set: every query in this branch requires IsNoMask to be
                            // true and IsFever to equal the exact isFever value, so a row with a
                            // different nonzero fever value does not match.
                            if (bean.isNoMask() && bean.isFever() != 0) {
                                if (bean.getIsRead() == 0) {
                                    if (bean.getIsDispose() == 0) {
                                        // Mask and fever conditions only, with read and disposal
                                        // statuses left open.
                                        QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                        qb.where(
                                                AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask()),
                                                AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                        );
                                        qb.orderDesc(AlarmBeanDao.Properties.Id);
                                        qb.limit(size);
                                        queryList = qb.list();
                                    } else {
                                        // Mask and fever conditions plus DisposeStatue equal to
                                        // the requested disposal value; read status open.
                                        QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                        qb.where(
                                                AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask()),
                                                AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                        );
                                        qb.orderDesc(AlarmBeanDao.Properties.Id);
                                        qb.limit(size);
                                        queryList = qb.list();
                                    }
                                } else {
                                    // Nonzero read status in the both-flags branch; the disposal
                                    // status decides between the next two queries.
                                    if (bean.getIsDispose() == 0) {
                                        // Mask, fever and ReadStatue conditions; disposal status
                                        // open.
                                        QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                        qb.where(
                                                AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask()),
                                                AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                        );
                                        qb.orderDesc(AlarmBeanDao.Properties.Id);
                                        qb.limit(size);
                                        queryList = qb.list();
                                    } else {
                                        // The narrowest first-page query without a type: mask,
                                        // fever, read and disposal conditions all applied
                                        // together.
                                        QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                        qb.where(
                                                AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask()),
                                                AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                        );
                                        qb.orderDesc(AlarmBeanDao.Properties.Id);
                                        qb.limit(size);
                                        queryList = qb.list();
                                    }
                                }
                            } else {
                                // Reached when isNoMask is true and isFever is 0: only IsNoMask is
                                // added, so rows are not restricted by their fever value and fever
                                // rows without masks still match.
                                if (bean.isNoMask()) {
                                    if (bean.getIsRead() == 0) {
                                        if (bean.getIsDispose() == 0) {
                                            // IsNoMask true only, with read and disposal statuses
                                            // open.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                    AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        } else {
                                            // IsNoMask true plus DisposeStatue equal to the
                                            // requested disposal value; read status open.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                    AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        }
                                    } else {
                                        if (bean.getIsDispose() == 0) {
                                            // IsNoMask true plus ReadStatue equal to the requested
                                            // read value; disposal status open.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                    AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        } else {
                                            // IsNoMask true with both ReadStatue and DisposeStatue
                                            // conditions.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                    AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                    AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        }
                                    }
                                } else {
                                    // Remaining flag case: isNoMask is false and isFever is
                                    // nonzero, so only IsFever equal to that value is added and
                                    // rows are not restricted by their mask flag.
                                    if (bean.getIsRead() == 0) {
                                        if (bean.getIsDispose() == 0) {
                                            // IsFever condition only, with read and disposal
                                            // statuses open.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                    AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        } else {
                                            // IsFever plus DisposeStatue equal to the requested
                                            // disposal value; read status open.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                    AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        }
                                    } else {
                                        if (bean.getIsDispose() == 0) {
                                            // IsFever plus ReadStatue equal to the requested read
                                            // value; disposal status open.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                    AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        } else {
                                            // IsFever with both ReadStatue and DisposeStatue
                                            // conditions, the last query of the first-page group
                                            // without a type.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                    AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                    AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        //报警类型查询为父类型下的选择查询
                        if (bean.getChildAlarmType().length == 1) {
                            // Reached when childAlarmType has exactly one element: every query in
                            // this group adds AlarmType equal to that element, then applies the
                            // same mask, fever, read and disposal choices as the group without a
                            // type.
                            if (!bean.isNoMask() && bean.isFever() == 0) {
                                if (bean.getIsRead() == 0) {
                                    if (bean.getIsDispose() == 0) {
                                        // AlarmType condition alone on top of the time window and
                                        // AuthAddress; mask, fever, read and disposal open.
                                        QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                        qb.where(
                                                AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress())
                                        );
                                        qb.orderDesc(AlarmBeanDao.Properties.Id);
                                        qb.limit(size);
                                        queryList = qb.list();
                                    } else {
                                        // AlarmType plus DisposeStatue equal to the requested
                                        // disposal value; read status open.
                                        QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                        qb.where(
                                                AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress())
                                        );
                                        qb.orderDesc(AlarmBeanDao.Properties.Id);
                                        qb.limit(size);
                                        queryList = qb.list();
                                    }
                                } else {
                                    if (bean.getIsDispose() == 0) {
                                        // AlarmType plus ReadStatue equal to the requested read
                                        // value; disposal status open.
                                        QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                        qb.where(
                                                AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress())
                                        );
                                        qb.orderDesc(AlarmBeanDao.Properties.Id);
                                        qb.limit(size);
                                        queryList = qb.list();
                                    } else {
                                        // AlarmType with both ReadStatue and DisposeStatue
                                        // conditions and no mask or fever condition.
                                        QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                        qb.where(
                                                AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress())
                                        );
                                        qb.orderDesc(AlarmBeanDao.Properties.Id);
                                        qb.limit(size);
                                        queryList = qb.list();
                                    }
                                }
                            } else {
                                // Both flags set for a single type: IsNoMask true and IsFever
                                // equal to the exact isFever value join the AlarmType condition in
                                // every query below.
                                if (bean.isNoMask() && bean.isFever() != 0) {
                                    if (bean.getIsRead() == 0) {
                                        if (bean.getIsDispose() == 0) {
                                            // AlarmType, mask and fever conditions; read and
                                            // disposal open.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                    AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask()),
                                                    AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        } else {
                                            // AlarmType, DisposeStatue, mask and fever conditions;
                                            // read status open.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                    AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                    AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask()),
                                                    AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        }
                                    } else {
                                        if (bean.getIsDispose() == 0) {
                                            // AlarmType, ReadStatue, mask and fever conditions;
                                            // disposal status open.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                    AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                    AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask()),
                                                    AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        } else {
                                            // AlarmType, ReadStatue, DisposeStatue, mask and fever
                                            // all applied, the narrowest single-type first-page
                                            // query.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                    AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                    AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                    AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask()),
                                                    AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        }
                                    }
                                } else {
                                    // Single type with isNoMask true and isFever 0: IsNoMask is
                                    // added but fever is left open.
                                    if (bean.isNoMask()) {
                                        if (bean.getIsRead() == 0) {
                                            if (bean.getIsDispose() == 0) {
                                                // AlarmType and IsNoMask only; read and disposal
                                                // open.
                                                QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                qb.where(
                                                        AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                        AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                        AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                        AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                        AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask())
                                                );
                                                qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                qb.limit(size);
                                                queryList = qb.list();
                                            } else {
                                                // AlarmType, IsNoMask and DisposeStatue; read status
                                                // open.
                                                QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                qb.where(
                                                        AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                        AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                        AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                        AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                        AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                        AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask())
                                                );
                                                qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                qb.limit(size);
                                                queryList = qb.list();
                                            }
                                        } else {
                                            if (bean.getIsDispose() == 0) {
                                                // AlarmType, IsNoMask and ReadStatue; disposal
                                                // status open.
                                                QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                qb.where(
                                                        AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                        AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                        AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                        AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                        AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                        AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask())
                                                );
                                                qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                qb.limit(size);
                                                queryList = qb.list();
                                            } else {
                                                // AlarmType, IsNoMask, ReadStatue and DisposeStatue
                                                // together.
                                                QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                qb.where(
                                                        AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                        AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                        AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                        AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                        AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                        AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                        AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask())
                                                );
                                                qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                qb.limit(size);
                                                queryList = qb.list();
                                            }
                                        }
                                    } else {
                                        // Single type with isNoMask false and a nonzero isFever:
                                        // the queries below add IsFever but no mask condition.
                                        if (bean.getIsRead() == 0) {
                                            if (bean.getIsDispose() == 0) {
                                                // AlarmType and IsFever only; read and disposal
                                                // open.
                                                QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                qb.where(
                                                        AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                        AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                        AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                        AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                        AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                                );
                                                qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                qb.limit(size);
                                                queryList = qb.list();
                                            } else {
                                                // AlarmType, IsFever and DisposeStatue; read status
                                                // open.
                                                QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                qb.where(
                                                        AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                        AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                        AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                        AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                        AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                        AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                                );
                                                qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                qb.limit(size);
                                                queryList = qb.list();
                                            }
                                        } else {
                                            if (bean.getIsDispose() == 0) {
                                                // AlarmType, IsFever and ReadStatue; disposal status
                                                // open.
                                                QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                qb.where(
                                                        AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                        AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                        AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                        AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                        AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                        AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                                );
                                                qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                qb.limit(size);
                                                queryList = qb.list();
                                            } else {
                                                // AlarmType, IsFever, ReadStatue and DisposeStatue
                                                // together, closing the single-type first-page
                                                // group.
                                                QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                qb.where(
                                                        AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                        AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                        AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                        AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                        AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                        AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                        AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                                );
                                                qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                qb.limit(size);
                                                queryList = qb.list();
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            //报警类型查询为父类型下的二级类型选择查询
                            if (bean.getChildAlarmType().length == 2) {
                                // Reached when childAlarmType has exactly two elements: queries
                                // here match ParentType against the two elements joined as text
                                // with nothing between them, so elements 3 and 5 give 35. A length
                                // other than one or two reaches no branch, and the empty list from
                                // the start is returned.
                                if (!bean.isNoMask() && bean.isFever() == 0) {
                                    if (bean.getIsRead() == 0) {
                                        if (bean.getIsDispose() == 0) {
                                            // ParentType condition alone on top of the time window
                                            // and AuthAddress; mask, fever, read and disposal
                                            // open.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        } else {
                                            // ParentType plus DisposeStatue equal to the requested
                                            // disposal value; read status open.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                    AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        }
                                    } else {
                                        if (bean.getIsDispose() == 0) {
                                            // ParentType plus ReadStatue equal to the requested
                                            // read value; disposal status open.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                    AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        } else {
                                            // ParentType with both ReadStatue and DisposeStatue
                                            // and no mask or fever condition.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                    AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                    AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        }
                                    }
                                } else {
                                    // Both flags set with a two-element type: IsNoMask true and
                                    // the exact IsFever value join the ParentType condition in
                                    // every query below.
                                    if (bean.isNoMask() && bean.isFever() != 0) {
                                        if (bean.getIsRead() == 0) {
                                            if (bean.getIsDispose() == 0) {
                                                // ParentType, mask and fever conditions; read and
                                                // disposal open.
                                                QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                qb.where(
                                                        AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                        AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                        AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                        AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                        AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask()),
                                                        AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                                );
                                                qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                qb.limit(size);
                                                queryList = qb.list();

                                            } else {
                                                // ParentType, DisposeStatue, mask and fever
                                                // conditions; read status open.
                                                QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                qb.where(
                                                        AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                        AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                        AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                        AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                        AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                        AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask()),
                                                        AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                                );
                                                qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                qb.limit(size);
                                                queryList = qb.list();
                                            }
                                        } else {
                                            if (bean.getIsDispose() == 0) {
                                                // ParentType, ReadStatue, mask and fever conditions;
                                                // disposal status open.
                                                QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                qb.where(
                                                        AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                        AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                        AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                        AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                        AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                        AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask()),
                                                        AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                                );
                                                qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                qb.limit(size);
                                                queryList = qb.list();
                                            } else {
                                                // ParentType, ReadStatue, DisposeStatue, mask and
                                                // fever all applied.
                                                QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                qb.where(
                                                        AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                        AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                        AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                        AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                        AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                        AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                        AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask()),
                                                        AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                                );
                                                qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                qb.limit(size);
                                                queryList = qb.list();
                                            }
                                        }
                                    } else {
                                        // Two-element type with isNoMask true and isFever 0:
                                        // IsNoMask is added and fever left open.
                                        if (bean.isNoMask()) {
                                            if (bean.getIsRead() == 0) {
                                                if (bean.getIsDispose() == 0) {
                                                    // ParentType and IsNoMask only; read and disposal
                                                    // open.
                                                    QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                    qb.where(
                                                            AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                            AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                            AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                            AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                            AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask())
                                                    );
                                                    qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                    qb.limit(size);
                                                    queryList = qb.list();
                                                } else {
                                                    // ParentType, IsNoMask and DisposeStatue; read
                                                    // status open.
                                                    QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                    qb.where(
                                                            AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                            AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                            AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                            AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                            AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                            AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask())
                                                    );
                                                    qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                    qb.limit(size);
                                                    queryList = qb.list();
                                                }
                                            } else {
                                                if (bean.getIsDispose() == 0) {
                                                    // ParentType, IsNoMask and ReadStatue; disposal
                                                    // status open.
                                                    QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                    qb.where(
                                                            AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                            AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                            AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                            AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                            AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                            AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask())
                                                    );
                                                    qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                    qb.limit(size);
                                                    queryList = qb.list();
                                                } else {
                                                    // ParentType, IsNoMask, ReadStatue and DisposeStatue
                                                    // together.
                                                    QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                    qb.where(
                                                            AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                            AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                            AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                            AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                            AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                            AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                            AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask())
                                                    );
                                                    qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                    qb.limit(size);
                                                    queryList = qb.list();
                                                }
                                            }
                                        } else {
                                            // Two-element type with isNoMask false and a nonzero
                                            // isFever: IsFever is added without a mask condition.
                                            if (bean.getIsRead() == 0) {
                                                if (bean.getIsDispose() == 0) {
                                                    // ParentType and IsFever only; read and disposal
                                                    // open.
                                                    QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                    qb.where(
                                                            AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                            AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                            AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                            AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                            AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                                    );
                                                    qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                    qb.limit(size);
                                                    queryList = qb.list();
                                                } else {
                                                    // ParentType, IsFever and DisposeStatue; read status
                                                    // open.
                                                    QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                    qb.where(
                                                            AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                            AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                            AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                            AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                            AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                            AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                                    );
                                                    qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                    qb.limit(size);
                                                    queryList = qb.list();
                                                }
                                            } else {
                                                if (bean.getIsDispose() == 0) {
                                                    // ParentType, IsFever and ReadStatue; disposal
                                                    // status open.
                                                    QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                    qb.where(
                                                            AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                            AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                            AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                            AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                            AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                            AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                                    );
                                                    qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                    qb.limit(size);
                                                    queryList = qb.list();
                                                } else {
                                                    // ParentType, IsFever, ReadStatue and DisposeStatue
                                                    // together, the last first-page query.
                                                    QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                    qb.where(
                                                            AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                            AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                            AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                            AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                            AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                            AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                            AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                                    );
                                                    qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                    qb.limit(size);
                                                    queryList = qb.list();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    //报警类型查询为父类型为全类型
                    if (bean.getChildAlarmType() == null) {
                        // Later pages without a type: each query in this group repeats the
                        // matching first-page condition set and adds Id below maxId, starting with
                        // the case where neither mask nor fever is set.
                        if (!bean.isNoMask() && bean.isFever() == 0) {
                            if (bean.getIsRead() == 0) {
                                if (bean.getIsDispose() == 0) {
                                    // Neither flag and both statuses open: only the time window,
                                    // AuthAddress and the Id bound apply.
                                    QueryBuilder<AlarmBean> decQb = session.getAlarmBeanDao().queryBuilder();
                                    decQb.where(
                                            AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                            AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                            AlarmBeanDao.Properties.Id.lt(maxId),
                                            AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress())
                                    );
                                    // Same descending order as the first page, so the smallest Id
                                    // of this page can be passed as the next maxId.
                                    decQb.orderDesc(AlarmBeanDao.Properties.Id);
                                    decQb.limit(size);
                                    queryList = decQb.list();
                                } else {
                                    // DisposeStatue equal to the requested disposal value plus the
                                    // Id bound; read status open.
                                    QueryBuilder<AlarmBean> switchQb = session.getAlarmBeanDao().queryBuilder();
                                    switchQb.where(
                                            AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                            AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                            AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                            AlarmBeanDao.Properties.Id.lt(maxId),
                                            AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress())
                                    );
                                    switchQb.orderDesc(AlarmBeanDao.Properties.Id);
                                    switchQb.limit(size);
                                    queryList = switchQb.list();
                                }
                            } else {
                                if (bean.getIsDispose() == 0) {
                                    // ReadStatue equal to the requested read value plus the Id
                                    // bound; disposal status open.
                                    QueryBuilder<AlarmBean> switchQb = session.getAlarmBeanDao().queryBuilder();
                                    switchQb.where(
                                            AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                            AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                            AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                            AlarmBeanDao.Properties.Id.lt(maxId),
                                            AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress())
                                    );
                                    switchQb.orderDesc(AlarmBeanDao.Properties.Id);
                                    switchQb.limit(size);
                                    queryList = switchQb.list();
                                } else {
                                    // ReadStatue and DisposeStatue both fixed, with the Id bound
                                    // and no type, mask or fever condition.
                                    QueryBuilder<AlarmBean> decQb = session.getAlarmBeanDao().queryBuilder();
                                    decQb.where(
                                            AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                            AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                            AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                            AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                            AlarmBeanDao.Properties.Id.lt(maxId),
                                            AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress())
                                    );
                                    decQb.orderDesc(AlarmBeanDao.Properties.Id);
                                    decQb.limit(size);
                                    queryList = decQb.list();
                                }
                            }
                        } else {
                            // Later page with both flags set: IsNoMask true and the exact IsFever
                            // value are required alongside the Id bound.
                            if (bean.isNoMask() && bean.isFever() != 0) {
                                if (bean.getIsRead() == 0) {
                                    if (bean.getIsDispose() == 0) {
                                        // Mask, fever and Id bound; read and disposal open.
                                        QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                        qb.where(
                                                AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                AlarmBeanDao.Properties.Id.lt(maxId),
                                                AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask()),
                                                AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                        );
                                        qb.orderDesc(AlarmBeanDao.Properties.Id);
                                        qb.limit(size);
                                        queryList = qb.list();
                                    } else {
                                        // Mask, fever, DisposeStatue and Id bound; read status
                                        // open.
                                        QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                        qb.where(
                                                AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                AlarmBeanDao.Properties.Id.lt(maxId),
                                                AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask()),
                                                AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                        );
                                        qb.orderDesc(AlarmBeanDao.Properties.Id);
                                        qb.limit(size);
                                        queryList = qb.list();
                                    }
                                } else {
                                    if (bean.getIsDispose() == 0) {
                                        // Mask, fever, ReadStatue and Id bound; disposal status
                                        // open.
                                        QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                        qb.where(
                                                AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                AlarmBeanDao.Properties.Id.lt(maxId),
                                                AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask()),
                                                AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                        );
                                        qb.orderDesc(AlarmBeanDao.Properties.Id);
                                        qb.limit(size);
                                        queryList = qb.list();
                                    } else {
                                        // Mask, fever, ReadStatue, DisposeStatue and Id bound all
                                        // applied.
                                        QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                        qb.where(
                                                AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                AlarmBeanDao.Properties.Id.lt(maxId),
                                                AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask()),
                                                AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                        );
                                        qb.orderDesc(AlarmBeanDao.Properties.Id);
                                        qb.limit(size);
                                        queryList = qb.list();
                                    }
                                }
                            } else {
                                // Later page with isNoMask true and isFever 0: IsNoMask is added,
                                // fever left open.
                                if (bean.isNoMask()) {
                                    if (bean.getIsRead() == 0) {
                                        if (bean.getIsDispose() == 0) {
                                            // IsNoMask and Id bound only; read and disposal open.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.Id.lt(maxId),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                    AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        } else {
                                            // IsNoMask, DisposeStatue and Id bound; read status
                                            // open.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.Id.lt(maxId),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                    AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        }
                                    } else {
                                        if (bean.getIsDispose() == 0) {
                                            // IsNoMask, ReadStatue and Id bound; disposal status
                                            // open.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.Id.lt(maxId),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                    AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        } else {
                                            // IsNoMask, ReadStatue, DisposeStatue and Id bound
                                            // together.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                    AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.Id.lt(maxId),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                    AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        }
                                    }
                                } else {
                                    // Later page with isNoMask false and a nonzero isFever:
                                    // IsFever is added without a mask condition.
                                    if (bean.getIsRead() == 0) {
                                        if (bean.getIsDispose() == 0) {
                                            // IsFever and Id bound only; read and disposal open.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.Id.lt(maxId),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                    AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        } else {
                                            // IsFever, DisposeStatue and Id bound; read status
                                            // open.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.Id.lt(maxId),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                    AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        }
                                    } else {
                                        if (bean.getIsDispose() == 0) {
                                            // IsFever, ReadStatue and Id bound; disposal status
                                            // open.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.Id.lt(maxId),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                    AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        } else {
                                            // IsFever, ReadStatue, DisposeStatue and Id bound, the
                                            // last later-page query without a type.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                    AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.Id.lt(maxId),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                    AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        //报警类型查询为父类型下的选择查询
                        if (bean.getChildAlarmType().length == 1) {
                            // Later page for a single type: AlarmType equal to the one element is
                            // combined with the Id bound, starting with the case where neither
                            // mask nor fever is set.
                            if (!bean.isNoMask() && bean.isFever() == 0) {
                                if (bean.getIsRead() == 0) {
                                    if (bean.getIsDispose() == 0) {
                                        // AlarmType and Id bound only; mask, fever, read and
                                        // disposal open.
                                        QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                        qb.where(
                                                AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                AlarmBeanDao.Properties.Id.lt(maxId),
                                                AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress())
                                        );
                                        // Descending order with the Id bound lets each later page
                                        // continue below the previous one within this single type.
                                        qb.orderDesc(AlarmBeanDao.Properties.Id);
                                        qb.limit(size);
                                        queryList = qb.list();
                                    } else {
                                        // AlarmType, DisposeStatue and Id bound; read status open.
                                        QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                        qb.where(
                                                AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                AlarmBeanDao.Properties.Id.lt(maxId),
                                                AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress())
                                        );
                                        qb.orderDesc(AlarmBeanDao.Properties.Id);
                                        qb.limit(size);
                                        queryList = qb.list();
                                    }
                                } else {
                                    if (bean.getIsDispose() == 0) {
                                        // AlarmType, ReadStatue and Id bound; disposal status
                                        // open.
                                        QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                        qb.where(
                                                AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                AlarmBeanDao.Properties.Id.lt(maxId),
                                                AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress())
                                        );
                                        qb.orderDesc(AlarmBeanDao.Properties.Id);
                                        qb.limit(size);
                                        queryList = qb.list();
                                    } else {
                                        // AlarmType, ReadStatue, DisposeStatue and Id bound, no
                                        // mask or fever condition.
                                        QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                        qb.where(
                                                AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                AlarmBeanDao.Properties.Id.lt(maxId),
                                                AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress())
                                        );
                                        qb.orderDesc(AlarmBeanDao.Properties.Id);
                                        qb.limit(size);
                                        queryList = qb.list();
                                    }
                                }
                            } else {
                                // Later single-type page with both flags set: mask and exact fever
                                // conditions are required too.
                                if (bean.isNoMask() && bean.isFever() != 0) {
                                    if (bean.getIsRead() == 0) {
                                        if (bean.getIsDispose() == 0) {
                                            // AlarmType, mask, fever and Id bound; read and
                                            // disposal open.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.Id.lt(maxId),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                    AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask()),
                                                    AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        } else {
                                            // AlarmType, DisposeStatue, mask, fever and Id bound;
                                            // read status open.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                    AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.Id.lt(maxId),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                    AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask()),
                                                    AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        }
                                    } else {
                                        if (bean.getIsDispose() == 0) {
                                            // AlarmType, ReadStatue, mask, fever and Id bound;
                                            // disposal status open.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                    AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.Id.lt(maxId),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                    AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask()),
                                                    AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        } else {
                                            // AlarmType, ReadStatue, DisposeStatue, mask, fever
                                            // and Id bound, the most conditions in any single-type
                                            // query.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                    AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                    AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.Id.lt(maxId),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                    AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask()),
                                                    AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        }
                                    }
                                } else {
                                    // Later single-type page with isNoMask true and isFever 0:
                                    // IsNoMask added, fever open.
                                    if (bean.isNoMask()) {
                                        if (bean.getIsRead() == 0) {
                                            if (bean.getIsDispose() == 0) {
                                                // AlarmType, IsNoMask and Id bound; read and
                                                // disposal open.
                                                QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                qb.where(
                                                        AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                        AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                        AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                        AlarmBeanDao.Properties.Id.lt(maxId),
                                                        AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                        AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask())
                                                );
                                                qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                qb.limit(size);
                                                queryList = qb.list();
                                            } else {
                                                // AlarmType, IsNoMask, DisposeStatue and Id bound;
                                                // read status open.
                                                QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                qb.where(
                                                        AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                        AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                        AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                        AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                        AlarmBeanDao.Properties.Id.lt(maxId),
                                                        AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                        AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask())
                                                );
                                                qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                qb.limit(size);
                                                queryList = qb.list();
                                            }
                                        } else {
                                            if (bean.getIsDispose() == 0) {
                                                // AlarmType, IsNoMask, ReadStatue and Id bound;
                                                // disposal status open.
                                                QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                qb.where(
                                                        AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                        AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                        AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                        AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                        AlarmBeanDao.Properties.Id.lt(maxId),
                                                        AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                        AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask())
                                                );
                                                qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                qb.limit(size);
                                                queryList = qb.list();
                                            } else {
                                                // AlarmType, IsNoMask, ReadStatue, DisposeStatue and
                                                // Id bound together.
                                                QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                qb.where(
                                                        AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                        AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                        AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                        AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                        AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                        AlarmBeanDao.Properties.Id.lt(maxId),
                                                        AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                        AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask())
                                                );
                                                qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                qb.limit(size);
                                                queryList = qb.list();
                                            }
                                        }
                                    } else {
                                        // Later single-type page with isNoMask false and a nonzero
                                        // isFever: IsFever added, no mask condition.
                                        if (bean.getIsRead() == 0) {
                                            if (bean.getIsDispose() == 0) {
                                                // AlarmType, IsFever and Id bound; read and disposal
                                                // open.
                                                QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                qb.where(
                                                        AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                        AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                        AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                        AlarmBeanDao.Properties.Id.lt(maxId),
                                                        AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                        AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                                );
                                                qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                qb.limit(size);
                                                queryList = qb.list();
                                            } else {
                                                // AlarmType, IsFever, DisposeStatue and Id bound;
                                                // read status open.
                                                QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                qb.where(
                                                        AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                        AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                        AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                        AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                        AlarmBeanDao.Properties.Id.lt(maxId),
                                                        AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                        AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                                );
                                                qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                qb.limit(size);
                                                queryList = qb.list();
                                            }
                                        } else {
                                            if (bean.getIsDispose() == 0) {
                                                // AlarmType, IsFever, ReadStatue and Id bound;
                                                // disposal status open.
                                                QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                qb.where(
                                                        AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                        AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                        AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                        AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                        AlarmBeanDao.Properties.Id.lt(maxId),
                                                        AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                        AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                                );
                                                qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                qb.limit(size);
                                                queryList = qb.list();
                                            } else {
                                                // AlarmType, IsFever, ReadStatue, DisposeStatue and
                                                // Id bound together.
                                                QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                qb.where(
                                                        AlarmBeanDao.Properties.AlarmType.eq(bean.getChildAlarmType()[0]),
                                                        AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                        AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                        AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                        AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                        AlarmBeanDao.Properties.Id.lt(maxId),
                                                        AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                        AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                                );
                                                qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                qb.limit(size);
                                                queryList = qb.list();
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            //报警类型查询为父类型下的二级类型选择查询
                            if (bean.getChildAlarmType().length == 2) {
                                // Later page for a two-element type: ParentType equal to the
                                // joined elements is combined with the Id bound, starting with the
                                // case where neither mask nor fever is set; other lengths leave
                                // the list empty.
                                if (!bean.isNoMask() && bean.isFever() == 0) {
                                    if (bean.getIsRead() == 0) {
                                        if (bean.getIsDispose() == 0) {
                                            // ParentType and Id bound only; mask, fever, read and
                                            // disposal open.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.Id.lt(maxId),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        } else {
                                            // ParentType, DisposeStatue and Id bound; read status
                                            // open.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                    AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.Id.lt(maxId),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        }
                                    } else {
                                        if (bean.getIsDispose() == 0) {
                                            // ParentType, ReadStatue and Id bound; disposal status
                                            // open.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                    AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.Id.lt(maxId),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        } else {
                                            // ParentType, ReadStatue, DisposeStatue and Id bound,
                                            // no mask or fever condition.
                                            QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                            qb.where(
                                                    AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                    AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                    AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                    AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                    AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                    AlarmBeanDao.Properties.Id.lt(maxId),
                                                    AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress())
                                            );
                                            qb.orderDesc(AlarmBeanDao.Properties.Id);
                                            qb.limit(size);
                                            queryList = qb.list();
                                        }
                                    }
                                } else {
                                    // Later two-element page with both flags set: mask and exact
                                    // fever conditions are required as well.
                                    if (bean.isNoMask() && bean.isFever() != 0) {
                                        if (bean.getIsRead() == 0) {
                                            if (bean.getIsDispose() == 0) {
                                                // ParentType, mask, fever and Id bound; read and
                                                // disposal open.
                                                QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                qb.where(
                                                        AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                        AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                        AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                        AlarmBeanDao.Properties.Id.lt(maxId),
                                                        AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                        AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask()),
                                                        AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                                );
                                                qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                qb.limit(size);
                                                queryList = qb.list();

                                            } else {
                                                // ParentType, DisposeStatue, mask, fever and Id
                                                // bound; read status open.
                                                QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                qb.where(
                                                        AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                        AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                        AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                        AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                        AlarmBeanDao.Properties.Id.lt(maxId),
                                                        AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                        AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask()),
                                                        AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                                );
                                                qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                qb.limit(size);
                                                queryList = qb.list();
                                            }
                                        } else {
                                            if (bean.getIsDispose() == 0) {
                                                // ParentType, ReadStatue, mask, fever and Id bound;
                                                // disposal status open.
                                                QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                qb.where(
                                                        AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                        AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                        AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                        AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                        AlarmBeanDao.Properties.Id.lt(maxId),
                                                        AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                        AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask()),
                                                        AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                                );
                                                qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                qb.limit(size);
                                                queryList = qb.list();
                                            } else {
                                                // ParentType, ReadStatue, DisposeStatue, mask, fever
                                                // and Id bound, the longest where clause in the
                                                // method.
                                                QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                qb.where(
                                                        AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                        AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                        AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                        AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                        AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                        AlarmBeanDao.Properties.Id.lt(maxId),
                                                        AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                        AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask()),
                                                        AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                                );
                                                qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                qb.limit(size);
                                                queryList = qb.list();
                                            }
                                        }
                                    } else {
                                        // Later two-element page with isNoMask true and isFever 0:
                                        // IsNoMask added, fever open.
                                        if (bean.isNoMask()) {
                                            if (bean.getIsRead() == 0) {
                                                if (bean.getIsDispose() == 0) {
                                                    // ParentType, IsNoMask and Id bound; read and
                                                    // disposal open.
                                                    QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                    qb.where(
                                                            AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                            AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                            AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                            AlarmBeanDao.Properties.Id.lt(maxId),
                                                            AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                            AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask())
                                                    );
                                                    qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                    qb.limit(size);
                                                    queryList = qb.list();
                                                } else {
                                                    // ParentType, IsNoMask, DisposeStatue and Id bound;
                                                    // read status open.
                                                    QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                    qb.where(
                                                            AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                            AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                            AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                            AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                            AlarmBeanDao.Properties.Id.lt(maxId),
                                                            AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                            AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask())
                                                    );
                                                    qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                    qb.limit(size);
                                                    queryList = qb.list();
                                                }
                                            } else {
                                                if (bean.getIsDispose() == 0) {
                                                    // ParentType, IsNoMask, ReadStatue and Id bound;
                                                    // disposal status open.
                                                    QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                    qb.where(
                                                            AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                            AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                            AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                            AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                            AlarmBeanDao.Properties.Id.lt(maxId),
                                                            AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                            AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask())
                                                    );
                                                    qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                    qb.limit(size);
                                                    queryList = qb.list();
                                                } else {
                                                    // ParentType, IsNoMask, ReadStatue, DisposeStatue
                                                    // and Id bound together.
                                                    QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                    qb.where(
                                                            AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                            AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                            AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                            AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                            AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                            AlarmBeanDao.Properties.Id.lt(maxId),
                                                            AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                            AlarmBeanDao.Properties.IsNoMask.eq(bean.isNoMask())
                                                    );
                                                    qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                    qb.limit(size);
                                                    queryList = qb.list();
                                                }
                                            }
                                        } else {
                                            // Later two-element page with isNoMask false and a
                                            // nonzero isFever: IsFever added, no mask condition.
                                            if (bean.getIsRead() == 0) {
                                                if (bean.getIsDispose() == 0) {
                                                    // ParentType, IsFever and Id bound; read and
                                                    // disposal open.
                                                    QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                    qb.where(
                                                            AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                            AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                            AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                            AlarmBeanDao.Properties.Id.lt(maxId),
                                                            AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                            AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                                    );
                                                    qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                    qb.limit(size);
                                                    queryList = qb.list();
                                                } else {
                                                    // ParentType, IsFever, DisposeStatue and Id bound;
                                                    // read status open.
                                                    QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                    qb.where(
                                                            AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                            AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                            AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                            AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                            AlarmBeanDao.Properties.Id.lt(maxId),
                                                            AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                            AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                                    );
                                                    qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                    qb.limit(size);
                                                    queryList = qb.list();
                                                }
                                            } else {
                                                if (bean.getIsDispose() == 0) {
                                                    // ParentType, IsFever, ReadStatue and Id bound;
                                                    // disposal status open.
                                                    QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                    qb.where(
                                                            AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                            AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                            AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                            AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                            AlarmBeanDao.Properties.Id.lt(maxId),
                                                            AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                            AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                                    );
                                                    qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                    qb.limit(size);
                                                    queryList = qb.list();
                                                } else {
                                                    // ParentType, IsFever, ReadStatue, DisposeStatue and
                                                    // Id bound, the final branch of the method.
                                                    QueryBuilder<AlarmBean> qb = session.getAlarmBeanDao().queryBuilder();
                                                    qb.where(
                                                            AlarmBeanDao.Properties.ParentType.eq("" + bean.getChildAlarmType()[0] + "" + bean.getChildAlarmType()[1]),
                                                            AlarmBeanDao.Properties.ReadStatue.eq(bean.getIsRead()),
                                                            AlarmBeanDao.Properties.DisposeStatue.eq(bean.getIsDispose()),
                                                            AlarmBeanDao.Properties.LongDate.ge(bean.getStartTime()),
                                                            AlarmBeanDao.Properties.LongDate.le(bean.getEndTime()),
                                                            AlarmBeanDao.Properties.Id.lt(maxId),
                                                            AlarmBeanDao.Properties.AuthAddress.eq(bean.getAuthAddress()),
                                                            AlarmBeanDao.Properties.IsFever.eq(bean.isFever())
                                                    );
                                                    qb.orderDesc(AlarmBeanDao.Properties.Id);
                                                    qb.limit(size);
                                                    queryList = qb.list();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }


                // Holds the rows of whichever branch ran, or the initial empty list when none did.
                return queryList;
            }

            /**
             * Fills subTypes from the full parent array that loadAlarmTypes passes in, parent
             * entry included: the entry at index 0 becomes the all entry under prefixWithAll of
             * its name, and each later entry becomes a child keyed by its bare name. Each entry is
             * split on 0x; the text before the first 0x is the name and the pieces after it are
             * codes. Entries with no code piece are skipped, and a repeated name replaces the
             * earlier codes while keeping its first position.
             */
            private void fillSubTypes (Context context, List < String > subTypeList,  LinkedHashMap < String, String[] > subTypes){
                for (int i = 0; i < subTypeList.size(); i++) {
                    // Example: A0x1F0x20 splits into A, 1F and 20. String.split drops trailing
                    // empty pieces, so an entry like A0x yields one piece and is skipped below.
                    String[] values = subTypeList.get(i).split("0x");
                    // Index 0 is the parent entry itself, so its codes become the codes
                    // getAlarmTypeCodes returns when no child is chosen.
                    if (i == 0) {
                        // One code piece: it is stored as the bare digits after 0x, so A0x1F gives
                        // the key built from A with the code 1F.
                        if (values.length == 2) {
                            String allName = prefixWithAll(context, values[0]);
                            String[] codeArr = new String[1];
                            codeArr[0] = values[1];

                            subTypes.put(allName, codeArr);
                        } else if (values.length > 2) {
                            // Length is the piece count minus the name, so three pieces give two
                            // codes.
                            String[] codeArr = new String[values.length - 1];
                            for (int j = 0; j < values.length - 1; j++) {
                                codeArr[j] = "0x" + values[j + 1];
                            }
                            subTypes.put(prefixWithAll(context, values[0]), codeArr);
                        }
                    } else {
                        // Later entries use the same one-or-many code handling but are keyed by
                        // their bare name without the all-prefix.
                        if (values.length == 2) {
                            String[] codeArr = new String[1];
                            codeArr[0] = values[1];
                            subTypes.put(values[0], codeArr);
                        } else if (values.length > 2) {
                            String[] codeArr = new String[values.length - 1];
                            for (int j = 0; j < values.length - 1; j++) {
                                codeArr[j] = "0x" + values[j + 1];
                            }
                            // A child name equal to an earlier one overwrites that child's codes
                            // in place.
                            subTypes.put(values[0], codeArr);
                        }
                    }
                }
            }

    /**
     * Finds the parent whose child map has a key equal to childType, scanning parents in insertion
     * order and returning the first match. All-prefixed entries are keys too, so their full text
     * resolves to their own parent. A null typeMap or a name matching no child key gives null, and
     * parents with empty child maps, such as the single-space placeholder, are never returned.
     */
    public String findParentType( LinkedHashMap<String, LinkedHashMap<String, String[]>> typeMap,String childType){
        if (typeMap == null) {
            return null;
        }


        for (Map.Entry<String, LinkedHashMap<String, String[]>>  entry : typeMap.entrySet()) {
            // Null child maps are skipped; maps from loadAlarmTypes hold none, but a caller-built
            // map might.
            if(entry.getValue()!=null){
                for (Map.Entry<String, String[]>  entry2 : entry.getValue().entrySet()) {
                 // Compares keys exactly; a name present under two parents resolves to the parent
                 // inserted first, and a null childType matches nothing.
                 if (entry2.getKey().equals(childType)) {
                  return entry.getKey();
                  }
                }
            }
       }
       return null;
    }
}
