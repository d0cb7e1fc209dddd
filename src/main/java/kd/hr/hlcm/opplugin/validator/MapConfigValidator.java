/*
 * Checks the field-mapping rows in "entryentity" of the first data entity only. Each row's bill
 * field must exist in the "hlcm_contractapplybase" metadata and its contract field in the
 * "hlcm_contractsource" metadata. Neither may appear in the comma-separated standard-field tag
 * strings. Offending names are gathered into four lists during one pass over the rows. They are
 * then reported through addErrorMsg as fatal errors on the first entity, with at most one message
 * per problem kind and target entity.
 */
package kd.hr.hlcm.opplugin.validator;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 标准字段或元数据上不存在的字段，不可配置字段映射关系
 */
public class MapConfigValidator extends AbstractValidator {
	@Override
	public void validate() {
		// 元数据上的全部字段
		MainEntityType billDataEntityType = EntityMetadataCache
				.getDataEntityType("hlcm_contractapplybase");
		MainEntityType contractDataEntityType = EntityMetadataCache
				.getDataEntityType("hlcm_contractsource");
		Map<String, IDataEntityProperty> allBillFields = billDataEntityType.getAllFields();
		Map<String, IDataEntityProperty> allContractFields = contractDataEntityType.getAllFields();
		ExtendedDataEntity[] dataEntities = getDataEntities();
        DynamicObject dataEntity = dataEntities[0].getDataEntity();
		String stdContractFieldsTag = dataEntity.getString("stdcontractfields_tag");
		String stdBillFieldsTag = dataEntity.getString("stdbillfields_tag");
		// String.split does not trim, so a tag string like "a, b" yields " b", which never matches
		// a field name. Entries must therefore be listed without spaces.
		List<String> stdContractFieldList = Lists.newArrayList(stdContractFieldsTag.split(","));
		List<String> stdBillFieldList = Lists.newArrayList(stdBillFieldsTag.split(","));
		// 字段映射关系分录
		DynamicObjectCollection mapConfigCollection = dataEntity.getDynamicObjectCollection("entryentity");
		List<String> repeatStdContractFieldList = Lists.newArrayList();
		List<String> repeatStdBillFieldList = Lists.newArrayList();
		List<String> notExistBillFieldList = Lists.newArrayList();
		List<String> notExistContractFieldList = Lists.newArrayList();
		// A field used in several rows is added to a list once per row, so it is repeated in the
		// joined error text.
		mapConfigCollection.forEach(dy -> {
			String contractFieldName = dy.getString("contractfield");
			String billFieldName = dy.getString("billfield");
			if (stdContractFieldList.contains(contractFieldName)) {
				repeatStdContractFieldList.add(contractFieldName);
			}
			if (stdBillFieldList.contains(billFieldName)) {
				repeatStdBillFieldList.add(billFieldName);
			}
			if (!allBillFields.containsKey(billFieldName)) {
				notExistBillFieldList.add(billFieldName);
			}
			if (!allContractFields.containsKey(contractFieldName)) {
				notExistContractFieldList.add(contractFieldName);
			}
		});
		String notExistTip = ResManager.loadKDString("填写的字段%1$s在%2$s不存在，请修改为元数据上已添加的字段标识。",
				"MapConfigValidator_0", "hr-hlcm-opplugin");
		// The contract list is passed before the bill list to match addErrorMsg's parameter order,
		// which pairs each list with its own entity name.
		addErrorMsg(dataEntities, notExistContractFieldList, notExistBillFieldList, notExistTip);
		String repeatStdTip = ResManager.loadKDString("填写的字段%1$s为%2$s标品字段，不可配置字段映射关系，请修改为元数据上扩展的字段标识。"
				, "MapConfigValidator_1", "hr-hlcm-opplugin");
		addErrorMsg(dataEntities, repeatStdContractFieldList, repeatStdBillFieldList, repeatStdTip);
	}

	/**
	 * Formats the tip with %1$s as the comma-joined field names and %2$s as the entity the fields
	 * belong to. The bill list goes with "hlcm_contractapplybase" and the contract list with
	 * "hlcm_contractsource". For example, bill fields [a, b] give "a,b" and
	 * "hlcm_contractapplybase". An empty list adds nothing.
	 */
	private void addErrorMsg(ExtendedDataEntity[] dataEntities, List<String> contractFieldList,
							 List<String> billFieldList, String tip) {
		if (!billFieldList.isEmpty()) {
			addFatalErrorMessage(dataEntities[0],
					String.format(Locale.ROOT, tip,
							String.join(",", billFieldList), "hlcm_contractapplybase"));
		}
		if (!contractFieldList.isEmpty()) {
			addFatalErrorMessage(dataEntities[0],
					String.format(Locale.ROOT, tip,
							String.join(",", contractFieldList), "hlcm_contractsource"));
		}
	}

}
