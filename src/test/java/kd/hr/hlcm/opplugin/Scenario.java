/*
 * Helpers for tests: seed loads JSON data through Runner, and run reads saved records by id and
 * executes a named platform operation on them.
 */
package kd.hr.hlcm.opplugin;

import java.util.Arrays;

import com.google.gson.JsonParser;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import standin.Runner;

/**
 * 测试场景：经运行器写入数据，经平台替身对已存数据执行操作
 */
public final class Scenario {
    private Scenario() {
    }

    /** 按实体写入数据，json 以单引号代替双引号 */
    public static void seed(String json) {
        // Single quotes are turned into double quotes before parsing, so a value in a seed string
        // cannot contain an apostrophe.
        Runner.seed(JsonParser.parseString(json.replace('\'', '"')).getAsJsonObject());
    }

    public static OperationResult run(String entity, String operation, Long... ids) {
        // The query selects only the id field and matches only stored ids, so ids without a record
        // are not passed to the operation.
        DynamicObject[] records = new HRBaseServiceHelper(entity).query("id", new QFilter("id", "in", Arrays.asList(ids)).toArray());
        return OperationServiceHelper.executeOperate(operation, entity, records, OperateOption.create());
    }
}
