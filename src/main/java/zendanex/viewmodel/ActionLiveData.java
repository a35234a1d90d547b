/*
 * Keeps one object, built from the supplier, which update mutates in place and then posts again so
 * observers are notified.
 */
package zendanex.viewmodel;

import androidx.lifecycle.MutableLiveData;

import java.util.function.Supplier;

public class ActionLiveData extends MutableLiveData {

    public interface Updater<T> {
        void apply(T value);
    }

    public ActionLiveData(Supplier supplier) {
        setValue(supplier.get());
    }

    /**
     * postValue lets update be called from any thread.
     */
    @SuppressWarnings("unchecked")
    public void update(Updater updater) {
        Object value = getValue();
        updater.apply(value);
        postValue(value);
    }

    @Override
    public Object getValue() {
        return super.getValue();
    }
}
