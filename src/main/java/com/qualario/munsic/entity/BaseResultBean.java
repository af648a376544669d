/*
 * Generic holder pairing an error number and a message with a payload of type T; toString prints
 * error under the label code.
 */
package com.qualario.munsic.entity;

public class BaseResultBean<T> {
    public int error;
    public String message;
    public T resultData;

    @Override
    public String toString() {
        return "BaseEntity{" +
                "code='" + error + '\'' +
                ", message='" + message + '\'' +
                ", resultData=" + resultData +
                '}';
    }

}
