/*
 * Moves sign bills through the ordered activities of an activity scheme. Each activity instance
 * holds its current activity, its scheme, a task status and a handler. The private nextActivity
 * looks up the scheme entry that follows the current activity. Both public methods rely on it: one
 * previews the next step for each sign bill without saving anything, and the other advances
 * matching instances and writes them back.
 */
package kd.hr.hlcm.business.domian.service.activity;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hlcm.common.enums.ActivityTaskStatusEnum;
import kd.hr.hlcm.common.enums.SignTabEnum;

/**
 * 签署活动服务实现
 */
public class SignActivityImpl implements ISignActivity {
    private static final SignActivityImpl INSTANCE = new SignActivityImpl();

    private final HRBaseServiceHelper activityInsHelper = new HRBaseServiceHelper("hlcm_activityins");

    private SignActivityImpl() {
    }

    public static SignActivityImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public Map<DynamicObject, DynamicObject> getNextActivityMap(DynamicObject[] signBills) {
        // Loads all referenced activity instances in one query and indexes them by id; two bills
        // that share an instance id both resolve to the same loaded instance.
        List<Long> activityInsIds = Arrays.stream(signBills)
            .map(signBill -> signBill.getLong("activityins.id")).collect(Collectors.toList());
        Map<Long, DynamicObject> activityInsMap = Arrays.stream(activityInsHelper.query("activity,scheme",
                new QFilter("id", "in", activityInsIds).toArray()))
            .collect(Collectors.toMap(activityIns -> activityIns.getLong("id"), activityIns -> activityIns));
        // LinkedHashMap keeps the result in the order of the input array, with each bill as a key.
        Map<DynamicObject, DynamicObject> nextActivityMap = new LinkedHashMap<>(signBills.length);
        for (DynamicObject signBill : signBills) {
            nextActivityMap.put(signBill, nextActivity(activityInsMap.get(signBill.getLong("activityins.id"))));
        }
        return nextActivityMap;
    }

    @Override
    public void batchAssignAndConsentTask(List<Long> activityInsIds, SignTabEnum tab) {
        // Only instances whose current activity equals the tab's activity id are loaded, so the
        // other given ids are skipped without any error.
        QFilter filter = new QFilter("id", "in", activityInsIds).and("activity", "=", tab.getActivityId());
        DynamicObject[] activityInses = activityInsHelper.query("activity,taskstatus,handler,scheme", filter.toArray());
        long userId = RequestContext.get().getCurrUserId();
        for (DynamicObject activityIns : activityInses) {
            activityIns.set("handler", userId);
            DynamicObject nextActivity = nextActivity(activityIns);
            if (nextActivity == null) {
                activityIns.set("taskstatus", ActivityTaskStatusEnum.FINISHED.getCode());
            } else {
                activityIns.set("activity", nextActivity.getLong("activity.id"));
                activityIns.set("taskstatus", ActivityTaskStatusEnum.TODO.getCode());
            }
        }
        // All changed instances are written in one batch after the loop.
        activityInsHelper.updateDatas(activityInses);
    }

    /**
     * 活动方案中当前活动的下一项，当前活动为最后一项时为 null
     */
    private DynamicObject nextActivity(DynamicObject activityIns) {
        // Scans the scheme entries in collection order, and the first entry with a matching
        // activity id wins. The loop stops before the last entry, so a match on the last entry, or
        // no match at all, returns null. Example: with entries for activities 1010, 1030 and 1050,
        // current 1030 returns the 1050 entry, and current 1050 returns null.
        List<DynamicObject> entries = activityIns.getDynamicObjectCollection("scheme.entryentity");
        long activityId = activityIns.getLong("activity.id");
        for (int i = 0; i < entries.size() - 1; i++) {
            if (entries.get(i).getLong("activity.id") == activityId) {
                return entries.get(i + 1);
            }
        }
        return null;
    }
}
