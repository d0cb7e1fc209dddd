// Platform stand-in: the base of the HR operation plug-ins; the platform calls these events in
// this order for the operation the metadata binds the plug-in to, having first handed it the
// operation's options.
package kd.hr.hbp.opplugin.web;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;

/**
 * HR 操作插件基类
 */
public abstract class HRDataBaseOp {
    private OperateOption option;

    public OperateOption getOption() {
        return option;
    }

    public void setOption(OperateOption option) {
        this.option = option;
    }

    public void onPreparePropertys(PreparePropertysEventArgs e) {
    }

    public void onAddValidators(AddValidatorsEventArgs e) {
    }

    public void endOperationTransaction(EndOperationTransactionArgs e) {
    }

    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
    }
}
