// Stand-in for the CCB pay SDK (not served): written from this project's callers; answers unpaid; only a test's own call sets a paid answer.
package com.ccb.ccbnetpay.platform;

public abstract class Platform {

    public enum PayStyle {
        APP_OR_H5_PAY
    }

    public abstract void pay();
}
