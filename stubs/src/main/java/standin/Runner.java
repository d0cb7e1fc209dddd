// Platform stand-in: the start. It does the host's part: it loads the app's metadata, seeds the
// store from the scenario file named on the command line, runs each step (an operation on stored
// records, or on new ones the step gives, as a user, with options; or a workflow node with its
// approvers, calling the node plug-ins that the metadata binds), prints one line per step with
// success and every message, and at the end prints every stored record as JSON.
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType.Field;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.workflow.api.AgentExecution;
import kd.bos.workflow.api.WorkflowElement;
import kd.bos.workflow.engine.extitf.IWorkflowPlugin;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 场景运行器
 */
public final class Runner {
    private Runner() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: Runner scenario.json");
            System.exit(2);
        }
        JsonObject scenario = JsonParser.parseString(Files.readString(Path.of(args[0]))).getAsJsonObject();
        DataStore.clear();
        seed(scenario.getAsJsonObject("data"));
        long user = scenario.has("user") ? scenario.get("user").getAsLong() : 0L;
        int n = 0;
        for (JsonElement element : scenario.getAsJsonArray("steps")) {
            JsonObject step = element.getAsJsonObject();
            RequestContext.get().setCurrUserId(step.has("user") ? step.get("user").getAsLong() : user);
            String line;
            try {
                line = run(step);
            } catch (RuntimeException e) {
                line = "error | " + e;
            }
            System.out.println("step " + ++n + " " + step + ": " + line);
        }
        Map<String, List<Map<String, Object>>> records = new LinkedHashMap<>();
        DataStore.all().forEach((name, list) -> records.put(name, list.stream().map(Runner::toMap).toList()));
        System.out.println(new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(records));
    }

    /** 按实体写入场景数据：{"entity": [{"id": 1, "field": value, "entryentity": [{...}]}]} */
    public static void seed(JsonObject data) {
        data.entrySet().forEach(e -> e.getValue().getAsJsonArray().forEach(json -> DataStore.save(record(e.getKey(), json))));
    }

    private static DynamicObject record(String entity, JsonElement json) {
        DynamicObject record = new HRBaseServiceHelper(entity).generateEmptyDynamicObject();
        fill(record, json.getAsJsonObject());
        return record;
    }

    /** 工作流到达节点：通知元数据为该实体流程绑定的节点插件 */
    public static void workflow(String entity, String node, long billId, List<Long> approvers) {
        AgentExecution execution = new AgentExecution(String.valueOf(billId), approvers, new WorkflowElement(node));
        for (String className : EntityMetadataCache.getDataEntityType(entity).getWorkflowPlugins()) {
            try {
                ((IWorkflowPlugin) Class.forName(className).getDeclaredConstructor().newInstance()).notify(execution);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + className, e);
            }
        }
    }

    private static String run(JsonObject step) {
        String entity = step.get("entity").getAsString();
        if (step.has("workflow")) {
            workflow(entity, step.get("workflow").getAsString(), step.get("id").getAsLong(), longs(step.getAsJsonArray("approvers")));
            // A workflow step here only calls the node plug-ins that the metadata binds, and it
            // reports success unless one of them throws; a real workflow engine also moves the
            // process on.
            return "success";
        }
        // "records": new records, not stored yet (the operation's own action may store them)
        DynamicObject[] records = step.has("records")
            ? step.getAsJsonArray("records").asList().stream().map(json -> record(entity, json)).toArray(DynamicObject[]::new)
            : new HRBaseServiceHelper(entity).query("id", new QFilter("id", "in", longs(step.getAsJsonArray("ids"))).toArray());
        OperateOption option = OperateOption.create();
        if (step.has("options")) {
            step.getAsJsonObject("options").entrySet().forEach(e -> option.setVariableValue(e.getKey(), e.getValue().getAsString()));
        }
        OperationResult result = OperationServiceHelper.executeOperate(step.get("operation").getAsString(), entity, records, option);
        return (result.isSuccess() ? "success" : "failed") + (result.getMessage().isEmpty() ? "" : " | " + result.getMessage());
    }

    private static List<Long> longs(JsonArray array) {
        List<Long> list = new ArrayList<>();
        array.forEach(e -> list.add(e.getAsLong()));
        return list;
    }

    private static void fill(DynamicObject record, JsonObject json) {
        json.entrySet().forEach(e -> {
            if (e.getValue().isJsonArray()) {
                DynamicObjectCollection rows = record.getDynamicObjectCollection(e.getKey());
                e.getValue().getAsJsonArray().forEach(r -> {
                    DynamicObject row = new DynamicObject(rows.getDynamicObjectType());
                    fill(row, r.getAsJsonObject());
                    rows.add(row);
                });
            } else if (e.getValue().isJsonNull()) {
                record.set(e.getKey(), null);
            } else {
                JsonPrimitive value = e.getValue().getAsJsonPrimitive();
                record.set(e.getKey(), value.isBoolean() ? (Object) value.getAsBoolean()
                    : value.isNumber() ? value.getAsBigDecimal() : value.getAsString());
            }
        });
    }

    private static Map<String, Object> toMap(DynamicObject record) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Field field : record.getDynamicObjectType().getFields().values()) {
            String name = field.getName();
            Object value = record.get("ref".equals(field.getKind()) ? name + ".id" : name);
            if (value instanceof DynamicObjectCollection) {
                value = ((DynamicObjectCollection) value).stream().map(Runner::toMap).toList();
            } else if (value instanceof Date) {
                value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value).replace(" 00:00:00", "");
            }
            map.put(name, value);
        }
        return map;
    }
}
