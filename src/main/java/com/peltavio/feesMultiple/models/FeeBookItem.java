/*
 * Holder that wraps a single FeeBook reference behind a plain getter and setter.
 */
package com.peltavio.feesMultiple.models;

public class FeeBookItem {

        private FeeBook ft;

    public FeeBook getFt() {
        return ft;
    }

    public void setFt(FeeBook ft) {
        this.ft = ft;
    }
}
