/*
 * Checks refusals of renewinquery started on contracts: each case resets to
 * RenewInqueryJobsTest.BASE, overlays its own data, runs the operation on contract 101 and expects
 * failure, the exact message and an inquerystatus still empty, so no inquiry was started. Other
 * tests cover bills that do not block, a missing code rule and the contract-number prefix on
 * messages from warning batches.
 */
package kd.hr.hlcm.opplugin.contract.renew;

import static kd.hr.hlcm.opplugin.Scenario.run;
import static kd.hr.hlcm.opplugin.Scenario.seed;
import static kd.hr.hlcm.opplugin.contract.renew.RenewInqueryJobsTest.bills;
import static kd.hr.hlcm.opplugin.contract.renew.RenewInqueryJobsTest.load;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.operate.result.OperationResult;
import standin.DataStore;

/**
 * 续签问询的六个校验器：被拦截的合同不生成问询单
 */
class RenewInqueryValidatorsTest {
    @BeforeEach
    void setUp() {
        reset();
    }

    private static void reset() {
        DataStore.clear();
        seed(RenewInqueryJobsTest.BASE);
    }

    /** 在基础数据上写入 data 后对合同 101 发起续签问询 */
    private static void assertRefused(String data, String message) {
        reset();
        seed(data);
        OperationResult result = run("hlcm_contract", "renewinquery", 101L);
        assertFalse(result.isSuccess());
        assertEquals(message, result.getMessage());
        assertEquals("", load("hlcm_contract", 101).getString("inquerystatus"));
    }

    @Test
    void refusals() {
        // Two cases, each alone: contract 101 with signstatus 2, and employee 11 with
        // laborrelstatus 1080.
        assertRefused("{'hlcm_contractsource': [{'id': 101, 'employee': 11, 'islatest': true, 'signstatus': '2'}]}",
            "合同签订状态为“已续签”“已改签”的合同不能发起问询。");
        assertRefused("{'hlcm_employee': [{'id': 11, 'laborrelstatus': 1080}]}",
            "仅支持对“用工关系阶段”为“用工进行中”的人员发起续签。");
    }

    @Test
    void refusalsByExistingBills() {
        // An apply bill with handlestatus B blocks, and so does an inquiry with businessstatus 3
        // and billstatus C.
        assertRefused("{'hlcm_contractapplybase': [{'id': 1, 'employee': 11, 'handlestatus': 'B'}]}",
            "已存在进行中的合同（协议）申请。");
        assertRefused("{'hlcm_renewinquery': [{'id': 1, 'employee': 11, 'businessstatus': '3', 'billstatus': 'C'}]}",
            "已存在生效中的问询单。");
    }

    @Test
    void passesBesideFinishedOrDiscardedBills() {
        // An apply bill at handlestatus C, an inquiry at businessstatus 5 and one at billstatus E
        // do not block, so a third bill is created beside the two seeded ones.
        seed("{'hlcm_contractapplybase': [{'id': 1, 'employee': 11, 'handlestatus': 'C'}],"
            + "'hlcm_renewinquery': [{'id': 1, 'employee': 11, 'businessstatus': '5', 'billstatus': 'C'},"
            + " {'id': 2, 'employee': 11, 'businessstatus': '2', 'billstatus': 'E'}]}");
        assertTrue(run("hlcm_contract", "renewinquery", 101L).isSuccess());
        assertEquals(3, bills().length);
    }

    @Test
    void noCodeRuleRefusesEveryContract() {
        DataStore.clear();
        // The code rule is rebound to hlcm_contract, leaving hlcm_renewinquery without one, so
        // both contracts get the same message and no bill is created.
        seed(RenewInqueryJobsTest.BASE.replace("'entitynumber': 'hlcm_renewinquery'", "'entitynumber': 'hlcm_contract'"));
        OperationResult result = run("hlcm_contract", "renewinquery", 101L, 102L);
        assertEquals("编码规则异常，请确认是否启用。; 编码规则异常，请确认是否启用。", result.getMessage());
        assertEquals(0, bills().length);
    }

    @Test
    void prewarningBatchPrefixesContractNumbers() {
        // From warnings, a refusal message is prefixed with the contract number and a full-width
        // colon, unlike the contract batch; contract 101 still gets its bill.
        seed("{'hlcm_expirewarn': [{'id': 1, 'contract': 101, 'employee': 11}, {'id': 2, 'contract': 102, 'employee': 12}],"
            + "'hlcm_contractsource': [{'id': 102, 'number': 'C102', 'employee': 12, 'islatest': false}]}");
        OperationResult result = run("hlcm_expirewarn", "renewinquery", 1L, 2L);
        assertEquals("C102：仅支持对最新合同发起续签。", result.getMessage());
        assertEquals(1, bills().length);
    }
}
