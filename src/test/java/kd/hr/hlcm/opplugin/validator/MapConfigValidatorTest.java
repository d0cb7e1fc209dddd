/*
 * Runs the save operation of hlcm_mapconfig end to end and checks how the field-mapping validator
 * judges each entry row. The save helper builds one mapping record and adds entry rows from pairs
 * of field keys. The record's standard lists are number,name for the contract side and billno for
 * the bill side. stored counts the records kept afterwards, and the store is cleared before each
 * test, so counts start at zero.
 */
package kd.hr.hlcm.opplugin.validator;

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
 * 字段映射保存：映射字段按两实体的元数据校验
 */
class MapConfigValidatorTest {
    @BeforeEach
    void setUp() {
        DataStore.clear();
    }

    /** 保存一条映射：标品字段合同 number,name、申请单 billno；rows 为合同字段、申请单字段成对 */
    private static OperationResult save(String... rows) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hlcm_mapconfig");
        DynamicObject config = helper.generateEmptyDynamicObject();
        config.set("stdcontractfields_tag", "number,name");
        config.set("stdbillfields_tag", "billno");
        // Arguments are read in pairs, so an odd count throws on rows[i + 1].
        for (int i = 0; i < rows.length; i += 2) {
            DynamicObject row = new DynamicObject(config.getDynamicObjectCollection("entryentity").getDynamicObjectType());
            row.set("contractfield", rows[i]);
            row.set("billfield", rows[i + 1]);
            config.getDynamicObjectCollection("entryentity").add(row);
        }
        return OperationServiceHelper.executeOperate("save", "hlcm_mapconfig", new DynamicObject[] {config}, OperateOption.create());
    }

    private static int stored() {
        return new HRBaseServiceHelper("hlcm_mapconfig").query("id", null).length;
    }

    @Test
    void saveWithExtendedFieldsStoresMapping() {
        assertTrue(save("empnumber", "contractnumber").isSuccess());
        assertEquals(1, stored());
    }

    @Test
    void unknownOrStandardFieldsAreRefused() {
        // Exactly one message is expected here, so the bill field startdate passes while the
        // contract field xfield is refused.
        assertEquals("填写的字段xfield在hlcm_contractsource不存在，请修改为元数据上已添加的字段标识。",
            save("xfield", "startdate").getMessage());
        // The messages of one result are joined with "; " in the order the validator gave them,
        // here the bill side before the contract side.
        assertEquals("填写的字段billno为hlcm_contractapplybase标品字段，不可配置字段映射关系，请修改为元数据上扩展的字段标识。; "
            + "填写的字段number为hlcm_contractsource标品字段，不可配置字段映射关系，请修改为元数据上扩展的字段标识。",
            save("number", "billno").getMessage());
        // Neither refused save may leave a record behind.
        assertEquals(0, stored());
    }
}
