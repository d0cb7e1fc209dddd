/*
 * Runs renewinquery from contracts and from expiry warnings, then submit, submiteffect, unsubmit,
 * agree, disagree, audit, discard and a workflow node on hlcm_renewinquery bills. setUp clears the
 * store, seeds BASE and sets the current user to 1. Tests check each bill's businessstatus
 * together with inquerystatus of the contract it points to, and the entry rows holding each
 * approver's user, role, task status and opinion.
 */
package kd.hr.hlcm.opplugin.contract.renew;

import static kd.hr.hlcm.opplugin.Scenario.run;
import static kd.hr.hlcm.opplugin.Scenario.seed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import standin.DataStore;
import standin.Runner;

/**
 * 续签问询各操作，经平台替身按元数据运行
 */
class RenewInqueryJobsTest {
    /**
     * Contract 101 has planenddate 2027-01-31 and enddate 2027-03-31 so the tests can see which
     * date a new bill takes; contract 102 has neither.
     */
    static final String BASE = "{'bos_coderule': [{'id': 1, 'entitynumber': 'hlcm_renewinquery', 'prefix': 'XY'}],"
        + "'hlcm_employee': [{'id': 11, 'laborrelstatus': 1010}, {'id': 12, 'laborrelstatus': 1070}],"
        + "'hlcm_contractsource': [{'id': 101, 'number': 'C101', 'employee': 11, 'person': 31, 'islatest': true,"
        + " 'signstatus': '1', 'planenddate': '2027-01-31', 'enddate': '2027-03-31'},"
        + " {'id': 102, 'number': 'C102', 'employee': 12, 'person': 32, 'islatest': true, 'signstatus': '1'}]}";

    @BeforeEach
    void setUp() {
        DataStore.clear();
        seed(BASE);
        // Agree tests switch the current user to act as a given approver, and the bill's modifier
        // is taken from it.
        RequestContext.get().setCurrUserId(1L);
    }

    /**
     * Contracts are read as hlcm_contract though seeded as hlcm_contractsource; the discard test
     * shows both names reach the same stored records.
     */
    static DynamicObject load(String entity, long id) {
        return DataStore.load(entity, id);
    }

    static DynamicObject[] bills() {
        return new HRBaseServiceHelper("hlcm_renewinquery").query("id", null);
    }

    @Test
    void renewInqueryOnContractsBuildsAndSubmitsBills() {
        // Contract 102 is overlaid as not latest, so only 101 gets a bill and the operation as a
        // whole reports failure with 102's message.
        seed("{'hlcm_contractsource': [{'id': 102, 'number': 'C102', 'employee': 12, 'islatest': false}]}");
        OperationResult result = run("hlcm_contract", "renewinquery", 101L, 102L);

        assertFalse(result.isSuccess());
        assertEquals("仅支持对最新合同发起续签。", result.getMessage());
        DynamicObject[] bills = bills();
        assertEquals(1, bills.length);
        DynamicObject bill = bills[0];
        // The first number from the XY code rule is XY000001, and enddate comes from planenddate
        // 2027-01-31, not enddate 2027-03-31.
        assertEquals("XY000001", bill.getString("billno"));
        assertEquals(101L, bill.getLong("oldcontract.id"));
        assertEquals(11L, bill.getLong("employee.id"));
        assertEquals(31L, bill.getLong("person.id"));
        assertEquals("2027-01-31", new SimpleDateFormat("yyyy-MM-dd").format(bill.getDate("enddate")));
        // The new bill is submitted at once: billstatus B, businessstatus 2 and inquerystatus 2 on
        // contract 101, while refused contract 102 keeps an empty inquerystatus.
        assertEquals("B", bill.getString("billstatus"));
        assertEquals("2", bill.getString("businessstatus"));
        assertEquals("2", load("hlcm_contract", 101).getString("inquerystatus"));
        assertEquals("", load("hlcm_contract", 102).getString("inquerystatus"));
    }

    @Test
    void renewInqueryOnPrewarningsTakesTheirContracts() {
        // The warning supplies contract 102, employee 12 and person 32; contract 102 has no
        // planenddate, so the bill's enddate stays null.
        seed("{'hlcm_expirewarn': [{'id': 1, 'contract': 102, 'employee': 12, 'person': 32}]}");
        assertTrue(run("hlcm_expirewarn", "renewinquery", 1L).isSuccess());

        DynamicObject bill = bills()[0];
        assertEquals(102L, bill.getLong("oldcontract.id"));
        assertEquals(32L, bill.getLong("person.id"));
        assertEquals(null, bill.getDate("enddate"));
        assertEquals("2", load("hlcm_contract", 102).getString("inquerystatus"));
    }

    /** 问询单 1 指向合同 101 */
    static void seedBill(String businessStatus, String rows) {
        // Bill 1 starts at billstatus B; rows is spliced into the entry array as raw JSON, so an
        // empty string gives no rows.
        seed("{'hlcm_renewinquery': [{'id': 1, 'oldcontract': 101, 'employee': 11, 'billstatus': 'B', 'businessstatus': '"
            + businessStatus + "', 'entryentity': [" + rows + "]}]}");
    }

    /**
     * Each change to the bill's businessstatus is mirrored onto contract 101's inquerystatus, so
     * both are asserted together.
     */
    static void assertStatus(String bill, String contract) {
        assertEquals(bill, load("hlcm_renewinquery", 1).getString("businessstatus"));
        assertEquals(contract, load("hlcm_contract", 101).getString("inquerystatus"));
    }

    @Test
    void submitSetsInquiry() {
        seedBill("1", "");
        // submit from 1 sets 2 on both the bill and the contract.
        assertTrue(run("hlcm_renewinquery", "submit", 1L).isSuccess());
        assertStatus("2", "2");
    }

    @Test
    void submitEffectSetsAgreed() {
        seedBill("1", "");
        // submiteffect sets 3 on both and also moves billstatus to C.
        assertTrue(run("hlcm_renewinquery", "submiteffect", 1L).isSuccess());
        assertStatus("3", "3");
        assertEquals("C", load("hlcm_renewinquery", 1).getString("billstatus"));
    }

    @Test
    void unsubmitResetsAndDropsRows() {
        seedBill("2", "{'user': 2, 'userrole': 'n1', 'taskstatus': '2'}");
        // unsubmit from 2 returns both to 1 and removes every entry row, including the pending
        // one.
        assertTrue(run("hlcm_renewinquery", "unsubmit", 1L).isSuccess());
        assertStatus("1", "1");
        assertTrue(load("hlcm_renewinquery", 1).getDynamicObjectCollection("entryentity").isEmpty());
    }

    @Test
    void workflowNodeAddsOneRowPerApprover() {
        seedBill("2", "{'user': 5, 'userrole': 'n1', 'seq': 1}");
        // Node n2 with approvers 2 and 3 appends one row each after the seeded row: seq 2 and 3,
        // users 2 and 3, role n2, taskstatus 2; the loop starts at index 1 to skip the seeded row.
        Runner.workflow("hlcm_renewinquery", "n2", 1L, List.of(2L, 3L));

        List<DynamicObject> rows = load("hlcm_renewinquery", 1).getDynamicObjectCollection("entryentity");
        assertEquals(3, rows.size());
        for (int i = 1; i < 3; i++) {
            assertEquals(i + 1, rows.get(i).getLong("seq"));
            assertEquals(i + 1, rows.get(i).getLong("user.id"));
            assertEquals("n2", rows.get(i).getString("userrole"));
            assertEquals("2", rows.get(i).getString("taskstatus"));
        }
    }

    @Test
    void agreeMarksTheUsersRowAtTheLastNode() {
        seedBill("2", "{'user': 2, 'userrole': 'n1', 'taskstatus': '3'}, {'user': 2, 'userrole': 'n2', 'taskstatus': '2'},"
            + " {'user': 3, 'userrole': 'n2', 'taskstatus': '2'}");
        // User 9 has no row yet its agree still reports success; after user 2 agrees, only user
        // 2's n2 row at index 1 gets taskstatus and opinion 3, user 3's n2 row stays 2, billstatus
        // stays B, and modifier becomes 2.
        RequestContext.get().setCurrUserId(9L);
        assertTrue(run("hlcm_renewinquery", "agree", 1L).isSuccess());
        RequestContext.get().setCurrUserId(2L);
        assertTrue(run("hlcm_renewinquery", "agree", 1L).isSuccess());

        DynamicObject bill = load("hlcm_renewinquery", 1);
        List<DynamicObject> rows = bill.getDynamicObjectCollection("entryentity");
        assertEquals("3", rows.get(1).getString("taskstatus"));
        assertEquals("3", rows.get(1).getString("nodeopinion"));
        assertEquals("2", rows.get(2).getString("taskstatus"));
        assertEquals("B", bill.getString("billstatus"));
        assertEquals(2L, bill.getLong("modifier.id"));
    }

    @Test
    void agreeAtASingleNodeSetsBillStatusD() {
        // Both rows are at n1 and user 3 agrees, so row index 1 gets taskstatus 3 and billstatus
        // becomes D; the success flag is not asserted.
        seedBill("2", "{'user': 2, 'userrole': 'n1'}, {'user': 3, 'userrole': 'n1'}");
        RequestContext.get().setCurrUserId(3L);
        run("hlcm_renewinquery", "agree", 1L);

        DynamicObject bill = load("hlcm_renewinquery", 1);
        assertEquals("D", bill.getString("billstatus"));
        assertEquals("3", bill.getDynamicObjectCollection("entryentity").get(1).getString("taskstatus"));
    }

    @Test
    void disagreeMarksTheLastRow() {
        seedBill("2", "{'user': 2, 'userrole': 'n1'}, {'user': 3, 'userrole': 'n1'}");
        // disagree sets 4 on bill and contract and marks the last row, user 3's, with taskstatus
        // and opinion 4, though the current user is 1.
        assertTrue(run("hlcm_renewinquery", "disagree", 1L).isSuccess());
        assertStatus("4", "4");
        DynamicObject lastRow = load("hlcm_renewinquery", 1).getDynamicObjectCollection("entryentity").get(1);
        assertEquals("4", lastRow.getString("taskstatus"));
        assertEquals("4", lastRow.getString("nodeopinion"));
    }

    @Test
    void auditSetsAgreed() {
        seedBill("2", "");
        // audit from 2 sets 3 on both, the same result as submiteffect.
        assertTrue(run("hlcm_renewinquery", "audit", 1L).isSuccess());
        assertStatus("3", "3");
    }

    @Test
    void discardFinishesOrOnlyClosesADisagreedBill() {
        seedBill("2", "");
        // Bill 2 already has businessstatus 4; discard moves bill 1 to 5 on both sides but only
        // gives bill 2 billstatus E, leaving 4 on it and on contract 102.
        seed("{'hlcm_renewinquery': [{'id': 2, 'oldcontract': 102, 'businessstatus': '4', 'billstatus': 'C'}],"
            + "'hlcm_contractsource': [{'id': 102, 'number': 'C102', 'inquerystatus': '4'}]}");
        assertTrue(run("hlcm_renewinquery", "discard", 1L, 2L).isSuccess());

        assertStatus("5", "5");
        DynamicObject disagreed = load("hlcm_renewinquery", 2);
        assertEquals("E", disagreed.getString("billstatus"));
        assertEquals("4", disagreed.getString("businessstatus"));
        assertEquals("4", load("hlcm_contract", 102).getString("inquerystatus"));
    }
}
