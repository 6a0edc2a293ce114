/*
 * Carries the message text of one refused field, which fastjson maps from the reply's message key
 * and exposes through a plain getter and setter.
 */
package cc.bridenex.community.api.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One field error of a reply, as found under status.errors, keyed by the name of the field that
 * was refused.
 */
public class ErrorClass {

    @JSONField(name = "message")
    String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
