/*
 * Reads the entry single-select parameter by its business key and reports the check as enabled for
 * any value except exactly "false".
 */
package kd.hr.hlcm.business.utils;

import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hpfs.business.config.service.IDevParamConfigService;

/**
 * 参数代理工具
 */
public class ProxyUtils {
    private ProxyUtils() {
    }

    /**
     * 分录合同模板是否单选校验，参数值不为"false"时开启
     */
    public static boolean isEntryEntitySingleSelect() {
        String value = IDevParamConfigService.getInstance()
            .queryBusinessValueByBusinessKey("hlcm_contract_entryentity_singleselect");
        return !HRStringUtils.equals(value, "false");
    }
}
