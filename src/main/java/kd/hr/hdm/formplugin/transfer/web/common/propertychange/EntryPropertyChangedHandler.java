package kd.hr.hdm.formplugin.transfer.web.common.propertychange;

import java.util.function.BiConsumer;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.hr.hdm.business.domain.transfer.service.HdmConsumer;
import kd.hr.hdm.business.domain.transfer.service.HdmFunction;
import kd.hr.hdm.common.util.HdmAppConfigUtil;
import kd.hr.hdm.formplugin.transfer.web.common.propertychange.handler.AEvaluationJobHandler;
import kd.hr.hdm.formplugin.transfer.web.common.propertychange.handler.AJobHandler;

/**
 * Linkage of a changed entry property: the handler of the property gets its new value and row.
 */
public abstract class EntryPropertyChangedHandler {
    /**
     * Dispatches the position to AJobHandler and the evaluation job to AEvaluationJobHandler; other
     * properties have no linkage.
     */
    private static final EntryPropertyChangedHandler DISPATCHER = new EntryPropertyChangedHandler() {
        @Override
        protected HdmConsumer<IFormView, IDataModel, Integer> propertyChange(Object newValue, String propertyName) {
            EntryPropertyChangedHandler handler = "aposition".equals(propertyName) ? AJobHandler.getInstance()
                : "aevaluationjob".equals(propertyName) ? AEvaluationJobHandler.getInstance() : null;
            return handler == null ? (view, model, rowIndex) -> { } : handler.propertyChange(newValue, propertyName);
        }
    };

    public static EntryPropertyChangedHandler getInstance() {
        return DISPATCHER;
    }

    public BiConsumer<IFormView, IDataModel> propertyChange(PropertyChangedArgs e) {
        return (view, model) -> propertyChange(e.getNewValue(), e.getPropertyName()).accept(view, model, e.getRowIndex());
    }

    protected abstract HdmConsumer<IFormView, IDataModel, Integer> propertyChange(Object newValue, String propertyName);

    /**
     * Whether a changed position is also written to the plan job: the app setting.
     */
    protected HdmFunction<IFormView, IDataModel, Integer, Boolean> whetherWritrePlan() {
        return (view, model, rowIndex) -> HdmAppConfigUtil.getSetting("hdm.transfer.writeplan");
    }
}
