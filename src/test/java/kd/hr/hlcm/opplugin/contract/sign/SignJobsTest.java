/*
 * Runs beginsign, completesign, confirmarchive and delete on apply bills, and beginsign,
 * completesign and archive on activity tasks, checking how each activity instance moves through
 * its scheme and which bills become contracts. setUp seeds three schemes, three bills with
 * billstatus C and contract numbers HT1 to HT3, one task per bill, and instances at activities
 * 1010, 1020 and 1020, with user 5 current. Tasks reach the same bills through signapply, so their
 * expectations mirror the bill ones.
 */
package kd.hr.hlcm.opplugin.contract.sign;

import static kd.hr.hlcm.opplugin.Scenario.run;
import static kd.hr.hlcm.opplugin.Scenario.seed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import standin.DataStore;

/**
 * 签署与活动任务各操作及其校验器，经平台替身按元数据运行
 */
class SignJobsTest {
    static final String BILL = "hlcm_contractapplybase";
    static final String TASK = "hlcm_activitytask";
    /** 活动实例 1、2、3：电子方案、含确认归档的纸质方案、无确认归档的纸质方案 */
    static final String INS = "{'hlcm_activityins': [{'id': 1, 'activity': %d, 'taskstatus': '1', 'scheme': 1},"
        + " {'id': 2, 'activity': %d, 'taskstatus': '1', 'scheme': 2}, {'id': 3, 'activity': %d, 'taskstatus': '1', 'scheme': 3}]}";

    @BeforeEach
    void setUp() {
        DataStore.clear();
        // Scheme entry order gives each path: scheme 1 runs 1010, 1030; scheme 2 runs 1020, 1050,
        // 1040; scheme 3 runs 1020, 1050; the tests show an instance advancing to the next entry.
        seed("{'hlcm_activityscheme': [{'id': 1, 'entryentity': [{'activity': 1010}, {'activity': 1030}]},"
            + " {'id': 2, 'entryentity': [{'activity': 1020}, {'activity': 1050}, {'activity': 1040}]},"
            + " {'id': 3, 'entryentity': [{'activity': 1020}, {'activity': 1050}]}],"
            + "'hlcm_contractapplybase': [{'id': 1, 'billno': 'A1', 'billstatus': 'C', 'signway': '1', 'activityins': 1,"
            + " 'contractnumber': 'HT1', 'employee': 11, 'person': 21, 'postype': 41, 'protocoltype': '1', 'businesstype': '1',"
            + " 'startdate': '2026-01-01', 'enddate': '2028-12-31'},"
            + " {'id': 2, 'billno': 'A2', 'billstatus': 'C', 'signway': '2', 'activityins': 2, 'contractnumber': 'HT2'},"
            + " {'id': 3, 'billno': 'A3', 'billstatus': 'C', 'signway': '2', 'activityins': 3, 'contractnumber': 'HT3'}],"
            + "'hlcm_activitytask': [{'id': 1, 'signapply': 1, 'activityins': 1}, {'id': 2, 'signapply': 2, 'activityins': 2},"
            + " {'id': 3, 'signapply': 3, 'activityins': 3}]}");
        at(1010, 1020, 1020);
        RequestContext.get().setCurrUserId(5L);
    }

    /** 三个活动实例的当前活动 */
    static void at(long... activities) {
        // Overlays instances 1 to 3 with the given activities, each with taskstatus 1, so calling
        // at after setUp moves them without touching the bills.
        seed(String.format(INS, activities[0], activities[1], activities[2]));
    }

    static void assertIns(long id, long activity, String taskStatus) {
        DynamicObject activityIns = DataStore.load("hlcm_activityins", id);
        assertEquals(activity, activityIns.getLong("activity.id"));
        assertEquals(taskStatus, activityIns.getString("taskstatus"));
        // Every handled instance records user 5, the current user from setUp, as handler.
        assertEquals(5L, activityIns.getLong("handler.id"));
    }

    static void assertArchived(boolean... archived) {
        for (int i = 0; i < archived.length; i++) {
            // archived[i] is checked against bill i + 1, so the arguments list bills from id 1 in
            // order.
            assertEquals(archived[i], DataStore.load(BILL, i + 1).getBoolean("archived"));
        }
    }

    static DynamicObject[] contracts() {
        return new HRBaseServiceHelper("hlcm_contractsource").query("id", null);
    }

    @Test
    void beginSignMovesEachBillPastItsBeginActivity() {
        // Each instance moves one entry on: 1010 to 1030, and 1020 to 1050 for both paper schemes,
        // with taskstatus staying 1.
        assertTrue(run(BILL, "beginsign", 1L, 2L, 3L).isSuccess());
        assertIns(1, 1030, "1");
        assertIns(2, 1050, "1");
        assertIns(3, 1050, "1");
    }

    @Test
    void completeSignArchivesOnlyBillsWithoutACheckStep() {
        at(1030, 1050, 1050);
        // From 1050, scheme 2 moves on to 1040 and bill 2 stays unarchived; scheme 3 has no later
        // entry, so instance 3 stays at 1050 with taskstatus 2, and bill 3 is archived into the
        // only contract, HT3.
        assertTrue(run(BILL, "completesign", 2L, 3L).isSuccess());
        assertArchived(false, false, true);
        assertEquals("HT3", contracts()[0].getString("number"));
        assertEquals(1, contracts().length);
        assertIns(2, 1040, "1");
        assertIns(3, 1050, "2");
    }

    @Test
    void confirmArchiveArchivesEveryBill() {
        at(1030, 1040, 1050);
        // Bills 1 and 2 are archived and their instances stay at their activity with taskstatus 2;
        // the first contract read is HT1, carrying bill 1's employee, person, end date and '1' for
        // protocol type, sign way and sign status.
        assertTrue(run(BILL, "confirmarchive", 1L, 2L).isSuccess());
        assertArchived(true, true, false);
        assertIns(1, 1030, "2");
        assertIns(2, 1040, "2");
        DynamicObject contract = contracts()[0];
        assertEquals("HT1", contract.getString("number"));
        assertEquals(11L, contract.getLong("employee.id"));
        assertEquals(21L, contract.getLong("person.id"));
        assertEquals("111", contract.getString("protocoltype") + contract.getString("signway") + contract.getString("signstatus"));
        assertEquals("2028-12-31", new SimpleDateFormat("yyyy-MM-dd").format(contract.getDate("enddate")));
        assertTrue(contract.getBoolean("islatest") && contract.getBoolean("iscurrentversion"));
    }

    @Test
    void deletePutsPrewarningsAndHirePersonsBack() {
        // Warning 1 matches bill 1's employee, postype and protocoltype and goes back to
        // handlestatus 0; warning 2 differs in protocoltype and stays 1; person 21's hire record
        // returns to startstatus 0.
        seed("{'hlcm_signprewarn': [{'id': 1, 'employee': 11, 'postype': 41, 'protocoltype': '1', 'handlestatus': '1'},"
            + " {'id': 2, 'employee': 11, 'postype': 41, 'protocoltype': '2', 'handlestatus': '1'}],"
            + "'hlcm_hireperson': [{'id': 1, 'person': 21, 'startstatus': '1'}]}");
        assertTrue(run(BILL, "delete", 1L).isSuccess());
        assertNull(DataStore.load(BILL, 1));
        assertEquals("0", DataStore.load("hlcm_signprewarn", 1).getString("handlestatus"));
        assertEquals("1", DataStore.load("hlcm_signprewarn", 2).getString("handlestatus"));
        assertEquals("0", DataStore.load("hlcm_hireperson", 1).getString("startstatus"));
    }

    @Test
    void activityBeginSignMovesToDoTasks() {
        // Tasks 1 and 2 give the same moves as beginsign on bills 1 and 2.
        assertTrue(run(TASK, "beginsign", 1L, 2L).isSuccess());
        assertIns(1, 1030, "1");
        assertIns(2, 1050, "1");
    }

    @Test
    void activityCompleteSignArchivesThroughSignApply() {
        at(1030, 1050, 1050);
        // Tasks 2 and 3 give the same archiving and moves as completesign on bills 2 and 3.
        assertTrue(run(TASK, "completesign", 2L, 3L).isSuccess());
        assertArchived(false, false, true);
        assertIns(2, 1040, "1");
        assertIns(3, 1050, "2");
    }

    @Test
    void activityArchiveArchivesThroughSignApply() {
        at(1030, 1040, 1050);
        // archive on tasks 1 and 2 matches confirmarchive on bills 1 and 2 and creates two
        // contracts.
        assertTrue(run(TASK, "archive", 1L, 2L).isSuccess());
        assertArchived(true, true, false);
        assertIns(1, 1030, "2");
        assertIns(2, 1040, "2");
        assertEquals(2, contracts().length);
    }

    static void assertRefused(String entity, String operation, long id, String message) {
        OperationResult result = run(entity, operation, id);
        assertFalse(result.isSuccess());
        assertEquals(message, result.getMessage());
    }

    @Test
    void validatorsRefuseTheirBills() {
        // Bill 4 has billstatus B and no contract number; task 4 points at it, and the loop runs
        // the same refusals through bills and tasks, the archive operation being confirmarchive on
        // bills and archive on tasks.
        seed("{'hlcm_contractapplybase': [{'id': 4, 'billno': 'A4', 'billstatus': 'B', 'signway': '2'}],"
            + "'hlcm_activitytask': [{'id': 4, 'signapply': 4}]}");
        for (String entity : new String[] {BILL, TASK}) {
            assertRefused(entity, "beginsign", 4, "单据A4未审核，不能发起签署。");
            assertRefused(entity, BILL.equals(entity) ? "confirmarchive" : "archive", 4, "单据A4没有合同编号，不能归档。");
        }
        // Bill 1 has sign way '1' and bill 4 has no activity instance, so completesign refuses
        // both; afterwards no bill is archived and no contract exists.
        assertRefused(BILL, "completesign", 1, "单据A1不是待签署完成的纸质签署单据，不能签署完成。");
        assertRefused(TASK, "completesign", 4, "单据A4不是待签署完成的纸质签署单据，不能签署完成。");
        assertArchived(false, false, false, false);
        assertEquals(0, contracts().length);
    }
}
