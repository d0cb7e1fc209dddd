// Platform stand-in: the app parameters, read from stored hpfs_devparam records (businesskey,
// businessvalue).
package kd.sdk.hr.hpfs.business.config.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 开发参数配置服务
 */
public interface IDevParamConfigService {
    static IDevParamConfigService getInstance() {
        return businessKey -> {
            DynamicObject param = new HRBaseServiceHelper("hpfs_devparam")
                .queryOne("businessvalue", new QFilter("businesskey", "=", businessKey).toArray());
            return param == null ? null : param.getString("businessvalue");
        };
    }

    String queryBusinessValueByBusinessKey(String businessKey);
}
