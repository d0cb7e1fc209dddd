/*
 * Reads the configured contract sign mode from the development parameter service by its business
 * key and returns the raw string value unchanged.
 */
package kd.hr.hlcm.business.utils;

import kd.sdk.hr.hpfs.business.config.service.IDevParamConfigService;

/**
 * 合同签署工具
 */
public class ContractSignUtils {
    private ContractSignUtils() {
    }

    /**
     * 签署模式参数
     */
    public static String getSignModeVal() {
        return IDevParamConfigService.getInstance().queryBusinessValueByBusinessKey("hlcm_contract_signmode");
    }
}
