// Platform stand-in: the validators' results of one operation.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.operate.result.OperateErrorInfo;

public class ValidateResultCollection {
    private final List<ValidateResult> results = new ArrayList<>();

    /** 含错误的校验结果 */
    public List<ValidateResult> getValidateErrors() {
        return results.stream().filter(r -> r.getAllErrorInfo().stream().anyMatch(OperateErrorInfo::isError))
            .collect(Collectors.toList());
    }

    /** 全部消息，含警告 */
    public List<String> getMessages() {
        return results.stream().flatMap(r -> r.getAllErrorInfo().stream()).map(OperateErrorInfo::getMessage)
            .collect(Collectors.toList());
    }

    void add(ValidateResult result) {
        results.add(result);
    }
}
