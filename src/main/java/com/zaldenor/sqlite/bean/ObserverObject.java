/*
 * Pairs an arbitrary object with an integer code for the operation done on it: insert, update or
 * delete.
 */
package com.zaldenor.sqlite.bean;

public class ObserverObject {

    public static int operation_type = 1;
    /**
     * These are computed once at class initialization from operation_type (1), which gives 2, 3
     * and 4; they are not final, and reassigning operation_type later does not change them.
     */
    public static int OPERATION_TYPE_INSET = operation_type + 1;
    public static int OPERATION_TYPE_UPDATE = operation_type + 2;
    public static int OPERATION_TYPE_DELETE = operation_type + 3;

    public ObserverObject() {
    }

    public ObserverObject(int operationType, Object obj) {
        this.operationType = operationType;
        this.obj = obj;
    }

    private int operationType;

    private Object obj;

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    @Override
    public String toString() {
        // obj must be non-null, because its class name is read here.
        return "ObserverObject{" +
                "operationType=" + operationType +
                ", obj=" + this.obj.getClass().getSimpleName() +
                '}';
    }
}
