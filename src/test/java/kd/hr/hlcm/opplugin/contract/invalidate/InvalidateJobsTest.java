/*
 * Drives cancelinvalidate and the save that starts an invalidation on hlcm_invalicontract. reset
 * seeds contract 101 with contract numbers HT1 and HT2 and a sign-company history leading to legal
 * entity 51; start builds an unsaved record for contract 101 with the option variables the save
 * uses. Tests check stored handlestatus values, created hrcs_contractnocancel rows, row counts and
 * refusal messages.
 */
package kd.hr.hlcm.opplugin.contract.invalidate;

import static kd.hr.hlcm.opplugin.Scenario.run;
import static kd.hr.hlcm.opplugin.Scenario.seed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import standin.DataStore;

/**
 * 合同作废的撤销与发起，经平台替身按元数据运行
 */
class InvalidateJobsTest {
    private static final String INVALID = "hlcm_invalicontract";

    @BeforeEach
    void setUp() {
        reset();
    }

    private static void reset() {
        DataStore.clear();
        // Entry order matters: the cancel test expects HT1, the first entry, to be cancelled, and
        // lawentity 51 is reached through actualsigncompanyhis 41.
        seed("{'hbss_signcompanyhis': [{'id': 41, 'lawentity': 51}],"
            + "'hlcm_contractsource': [{'id': 101, 'name': '张三', 'empnumber': 'E001', 'employee': 11, 'islatest': true,"
            + " 'signstatus': '1', 'actualsigncompanyhis': 41, 'entryentity': [{'contractno': 'HT1'}, {'contractno': 'HT2'}]}]}");
    }

    private static DynamicObject[] invalidations() {
        // A null filter reads every stored invalidation, used to count rows before and after a
        // start.
        return new HRBaseServiceHelper(INVALID).query("id", null);
    }

    private static OperationResult cancel(Long... ids) {
        return run(INVALID, "cancelinvalidate", ids);
    }

    /** 对合同 101 新建一条待作废数据并保存 */
    private static OperationResult start() {
        // The record goes through the save operation rather than straight into DataStore, so the
        // save's checks run; contractsourceid and contracttype travel as option variables besides
        // the record fields.
        DynamicObject record = new HRBaseServiceHelper(INVALID).generateEmptyDynamicObject();
        record.set("contractsource", 101L);
        record.set("handlestatus", "1");
        OperateOption option = OperateOption.create();
        option.setVariableValue("contractsourceid", "101");
        option.setVariableValue("contracttype", "劳动合同");
        return OperationServiceHelper.executeOperate("save", INVALID, new DynamicObject[] {record}, option);
    }

    @Test
    void cancelInvalidateSetsCancelAndCancelsFirstContractNo() {
        seed("{'hlcm_invalicontract': [{'id': 1, 'contractsource': 101, 'handlestatus': '1'}]}");
        // Only one hrcs_contractnocancel row is created though contract 101 has two numbers; it
        // holds HT1 with contract 101 and legal entity 51.
        assertTrue(cancel(1L).isSuccess());
        assertEquals("3", DataStore.load(INVALID, 1).getString("handlestatus"));
        DynamicObject[] cancels = new HRBaseServiceHelper("hrcs_contractnocancel").query("id", null);
        assertEquals(1, cancels.length);
        assertEquals("HT1", cancels[0].getString("contractno"));
        assertEquals(101L, cancels[0].getLong("contract.id"));
        assertEquals(51L, cancels[0].getLong("lawentity.id"));
    }

    @Test
    void cancelRefusals() {
        // Record 1 fails the status check, records 2 and 3 fail the data-source check with one
        // shared message, and the messages join in id order; records 1 and 2 keep their stored
        // statuses.
        seed("{'hlcm_invalicontract': [{'id': 1, 'contractsource': 101, 'handlestatus': '2'},"
            + " {'id': 2, 'contractsource': 101, 'handlestatus': '1', 'initdatasource': '1'},"
            + " {'id': 3, 'contractsource': 101, 'handlestatus': '1', 'initdatasource': '2'}]}");
        OperationResult result = cancel(1L, 2L, 3L);
        String source = "张三（E001）：数据来源为“终止申请、解除申请、”的才可作废。";
        assertEquals("张三（E001）：“待签署”的数据才可作废。; " + source + "; " + source, result.getMessage());
        assertEquals("2", DataStore.load(INVALID, 1).getString("handlestatus"));
        assertEquals("1", DataStore.load(INVALID, 2).getString("handlestatus"));
    }

    @Test
    void startInvalidationSavesIt() {
        assertTrue(start().isSuccess());
        DynamicObject[] stored = invalidations();
        assertEquals(1, stored.length);
        assertEquals(101L, stored[0].getLong("contractsource.id"));
    }

    /** 在基础数据上写入 data 后发起作废：被拒，且未保存新数据 */
    private static void assertStartRefused(String data, String message) {
        // reset runs first so each case starts from the base data alone, and seed then overlays
        // the case's data.
        reset();
        seed(data);
        // Counting before and after proves a refused save writes no record.
        int before = invalidations().length;
        assertEquals(message, start().getMessage());
        assertEquals(before, invalidations().length);
    }

    @Test
    void startRefusals() {
        // Five cases, each on fresh data: an in-process apply bill of businesstype 2 for employee
        // 11, an invalidation with handlestatus 2, one with handlestatus 1, contract 101 no longer
        // latest, and contract 101 with signstatus 4.
        assertStartRefused("{'hlcm_contractapplybase': [{'id': 1, 'employee': 11, 'handlestatus': 'B', 'businesstype': '2'}]}",
            "所选劳动合同已有在处理中的续签申请单，不可作废。");
        assertStartRefused("{'hlcm_invalicontract': [{'id': 1, 'contractsource': 101, 'handlestatus': '2'}]}",
            "已作废数据不支持操作作废。");
        assertStartRefused("{'hlcm_invalicontract': [{'id': 1, 'contractsource': 101, 'handlestatus': '1'}]}",
            "已有正在处理中的作废业务，不可重复发起。");
        assertStartRefused("{'hlcm_contractsource': [{'id': 101, 'employee': 11, 'islatest': false, 'signstatus': '2'}]}",
            "仅支持作废还未发生续签、改签、解除、终止的劳动合同。");
        assertStartRefused("{'hlcm_contractsource': [{'id': 101, 'employee': 11, 'islatest': true, 'signstatus': '4'}]}",
            "已作废数据不支持操作作废。");
    }
}
