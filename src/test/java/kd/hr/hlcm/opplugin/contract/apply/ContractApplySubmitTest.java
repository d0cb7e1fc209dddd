/*
 * Exercises submit and submiteffect on hlcm_contractapplybase: each test resets the store to BASE,
 * adds bills through bill, runs the operation through the local run helper, and checks the success
 * flag, the joined message and the stored billstatus. BASE supplies two employees, two contract
 * types of group 1010, template 601 with an econtemplate, template 602 without one, and contract
 * C101 for the date-overlap check.
 */
package kd.hr.hlcm.opplugin.contract.apply;

import static kd.hr.hlcm.opplugin.Scenario.seed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import standin.DataStore;

/**
 * 合同（协议）申请单提交、提交生效校验，经平台替身按元数据运行
 */
class ContractApplySubmitTest {
    /**
     * Template 601 has econtemplate 701 and sign ways '1,2'; template 602 has neither, which the
     * electronic and property tests rely on.
     */
    static final String BASE = "{'hlcm_employee': [{'id': 11, 'empnumber': 'E011'}, {'id': 12, 'empnumber': 'E012'}],"
        + "'hbss_contracttypes': [{'id': 501, 'group': 1010}, {'id': 502, 'group': 1010}],"
        + "'hlcm_contracttemplate': [{'id': 601, 'number': 'T601', 'name': 'L1', 'signway': '1,2', 'contracttype': 501,"
        + " 'econtemplate': 701}, {'id': 602, 'number': 'T602', 'name': 'L2', 'signway': '2', 'contracttype': 502}],"
        + "'hlcm_contractsource': [{'id': 101, 'number': 'C101', 'person': 31, 'postype': 41, 'protocoltype': '1',"
        + " 'iscurrentversion': true, 'initstatus': '2', 'startdate': '2025-01-01', 'planenddate': '2027-12-31'}]}";

    @BeforeEach
    void setUp() {
        // DataStore is shared between tests, so clearing it first stops one test's data from
        // leaking into the next.
        DataStore.clear();
        seed(BASE);
    }

    /** 申请单：协议类型劳动合同、签署方式纸质，其余字段由调用方给出 */
    static void bill(long id, String fields) {
        // fields is spliced into the JSON object after signway '2', and Gson keeps the last value
        // of a repeated key, so a caller's signway '1' takes effect.
        seed("{'hlcm_contractapplybase': [{'id': " + id + ", 'billstatus': 'A', 'protocoltype': '1', 'signway': '2', "
            + fields + "}]}");
    }

    static OperationResult run(String operation, long... ids) {
        // Unlike Scenario.run, this hands over the full stored objects from DataStore.load, which
        // returns null for an id that is not stored.
        return OperationServiceHelper.executeOperate(operation, "hlcm_contractapplybase",
            Arrays.stream(ids).mapToObj(id -> DataStore.load("hlcm_contractapplybase", id)).toArray(DynamicObject[]::new),
            OperateOption.create());
    }

    /**
     * A refused operation must also leave billstatus at 'A', showing nothing was written back.
     */
    static void assertRefused(String operation, long id, String message) {
        OperationResult result = run(operation, id);
        assertFalse(result.isSuccess());
        assertEquals(message, result.getMessage());
        assertEquals("A", DataStore.load("hlcm_contractapplybase", id).getString("billstatus"));
    }

    @Test
    void submitPassesCleanBill() {
        bill(1, "'businesstype': '1', 'employee': 11, 'person': 32, 'contractemplate': 601");
        // A paper bill with template 601 and no entries passes, and billstatus moves from A to B.
        assertTrue(run("submit", 1).isSuccess());
        assertEquals("B", DataStore.load("hlcm_contractapplybase", 1).getString("billstatus"));
    }

    @Test
    void submitEffectPassesCleanBillAndOnlyWarnsOfOverlap() {
        // startdate 2027-12-31 equals C101's planenddate, so the periods touch; submiteffect still
        // succeeds and reaches C, and the overlap appears only as the message.
        bill(1, "'businesstype': '1', 'employee': 11, 'person': 31, 'postype': 41, 'startdate': '2027-12-31'");
        OperationResult result = run("submiteffect", 1);
        assertTrue(result.isSuccess());
        assertEquals("检测到合同开始日期、计划结束时间与C101的合同生效时间存在交叉，请检查。", result.getMessage());
        assertEquals("C", DataStore.load("hlcm_contractapplybase", 1).getString("billstatus"));

        // With hlcm_contract_newsign_datecross_validate set to false, a bill whose start also
        // falls inside C101's period gives an empty message.
        seed("{'hpfs_devparam': [{'id': 1, 'businesskey': 'hlcm_contract_newsign_datecross_validate', 'businessvalue': 'false'}]}");
        bill(2, "'businesstype': '1', 'employee': 12, 'person': 31, 'postype': 41, 'startdate': '2026-01-01'");
        assertEquals("", run("submiteffect", 2).getMessage());
    }

    @Test
    void submitRefusesEmployeeWithApplicationInProcess() {
        // Bill 1 of employee 11 has handlestatus B, so submitting bill 2 of the same employee gets
        // SubmitExistProcValidator's message.
        bill(1, "'businesstype': '1', 'employee': 11, 'handlestatus': 'B'");
        bill(2, "'businesstype': '2', 'employee': 11");
        assertRefused("submit", 2, "员工E011已有处理中的合同（协议）申请单，不能提交。");
    }

    @Test
    void entryContractNumbersMustBeFree() {
        // Three cases in turn: N1 repeated within one bill's entries; N2 already held by bill 1's
        // entries; and C101, an existing contract number.
        bill(1, "'businesstype': '1', 'employee': 11, 'issignother': true,"
            + " 'entryentity': [{'entrycontractnumber': 'N1'}, {'entrycontractnumber': 'N2'}, {'entrycontractnumber': 'N1'}]");
        assertRefused("submit", 1, "分录行中合同编号:N1存在重复。");

        bill(2, "'businesstype': '4', 'employee': 12, 'issignprotocol': true, 'entryentity': [{'entrycontractnumber': 'N2'}]");
        assertRefused("submit", 2, "分录行中合同编号:N2已被其他单据使用。");

        bill(3, "'businesstype': '3', 'employee': 12, 'issignother': true, 'entryentity': [{'entrycontractnumber': 'C101'}]");
        assertRefused("submit", 3, "分录合同编号“C101”系统中已存在，请修改。");
    }

    @Test
    void mustMainContractKeepsOneTemplateOfACategory() {
        // Entries 601, 602 and 601 again map to types 501 and 502, both in group 1010; each
        // template is named once, and the regex accepts either order.
        bill(1, "'businesstype': '2', 'employee': 11, 'entryentity': [{'contracttemplate': 601}, {'contracttemplate': 602},"
            + " {'contracttemplate': 601}]");
        OperationResult result = run("submit", 1);
        assertFalse(result.isSuccess());
        assertTrue(result.getMessage().matches("(T601,T602|T602,T601)均为劳动合同大类的合同模板，请保留1个。"), result.getMessage());
    }

    @Test
    void submitEffectRefusesBatchAndBillRules() {
        bill(1, "'businesstype': '1', 'employee': 11");
        bill(2, "'businesstype': '2', 'employee': 11");
        // Both bills of employee 11 run in one batch, so MuchValueValidator adds the message to
        // each and the result joins them with '; '.
        OperationResult result = run("submiteffect", 1, 2);
        assertEquals("员工E011在所选单据中存在多张，请只保留1张。; 员工E011在所选单据中存在多张，请只保留1张。", result.getMessage());

        // Bill 3 signs a protocol with an entry but no template and gets the template message;
        // bill 5, with the same businesstype and no protocol, gets the businesstype refusal.
        bill(3, "'businesstype': '4', 'employee': 12, 'issignprotocol': true, 'entryentity': [{'entrycontractnumber': 'N3'}]");
        assertRefused("submiteffect", 3, "签署终止协议时，需至少维护一份合同模板。");

        bill(5, "'businesstype': '4', 'employee': 12");
        assertRefused("submiteffect", 5, "终止单据不支持提交生效。");
    }

    @Test
    void electronicBillNeedsEConfigOnEveryNamedTemplate() {
        // Bill 1 names only template 601, which has an econtemplate, so the electronic bill
        // passes.
        seed("{'hpfs_devparam': [{'id': 1, 'businesskey': 'hlcm_contract_signmode', 'businessvalue': 'single_task'}]}");
        bill(1, "'businesstype': '2', 'employee': 11, 'signway': '1', 'issignother': true,"
            + " 'entryentity': [{'entrycontractnumber': 'N5', 'contracttemplate': 601}]");
        assertTrue(run("submiteffect", 1).isSuccess());

        // Bill 2 fails on main template 602; bill 3 fails on entry template 602 though its main
        // template 601 is configured, matching both branches of MatchSignWayValidator.
        bill(2, "'businesstype': '2', 'employee': 12, 'signway': '1', 'contractemplate': 602");
        assertRefused("submiteffect", 2, "签署方式为电子签署时，合同模板需维护电子签署配置。");
        bill(3, "'businesstype': '2', 'employee': 12, 'signway': '1', 'contractemplate': 601, 'issignother': true,"
            + " 'entryentity': [{'entrycontractnumber': 'N6', 'contracttemplate': 602}]");
        assertRefused("submiteffect", 3, "签署方式为电子签署时，合同模板需维护电子签署配置。");
    }

    @Test
    void templatePropertiesMustMatchTheBill() {
        // Template 601 allows sign way '1' but has type 501, not the bill's 502, so the combined
        // property message appears.
        bill(1, "'businesstype': '1', 'employee': 11, 'signway': '1', 'contractemplate': 601, 'contracttype': 502");
        assertRefused("submiteffect", 1, "合同模板“L1”的合同类型和签署方式属性与单据中维护的该字段值不一致。");

        // The entry gives period 3 and an end date but no unit, so the message asking for all
        // three fields appears.
        bill(2, "'businesstype': '1', 'employee': 12, 'issignother': true, 'entryentity': [{'entrycontractnumber': 'N4',"
            + " 'entryperiodtype': 1010, 'entryperiod': 3, 'entryenddate': '2029-12-31'}]");
        assertRefused("submiteffect", 2, "合同期限类型为“固定期限”时，需填写“合同期限”、“期限单位”和“合同结束日期”。");
    }
}
