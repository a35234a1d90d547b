/*
 * Single-method callback that receives a ResultValue; ContentFactory.compose returns one.
 */
package app.ui;

import result.ResultValue;

public interface ResultCallback {
    void accept(ResultValue impl);
}
