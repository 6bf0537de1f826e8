// Stand-in for RxPermissions (not served): written from this project's callers.
package com.tbruyelle.rxpermissions2;

/** 一次权限请求的结果。 */
public class Permission {

    /**
     * This stub keeps only name and granted; the library's Permission also has a
     * shouldShowRequestPermissionRationale field.
     */
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
