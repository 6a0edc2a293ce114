/*
 * Holds the reply's status block as fastjson reads it: the success flag, a code resolved to a
 * StatusCodes constant, the message, the url and per-field errors.
 */
package cc.bridenex.community.api.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

public class StatusResponse {

    @JSONField(name = "success")
    boolean status;

    @JSONField(name = "code")
    StatusCodes code;

    @JSONField(name = "message")
    String message;

    @JSONField(name = "url")
    String url;

    @JSONField(name = "errors")
    public Map<String, ErrorClass> errors;


    public StatusCodes getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Boxes the primitive flag, so the result is never null when checkResponse unboxes it.
     */
    public Boolean getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setCode(StatusCodes code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Copies status, code and message only; url and errors are left null in the copy.
     */
    public StatusResponse(StatusResponse copy) {
        this.status = copy.status;
        this.code = copy.code;
        this.message = copy.message;
    }

    public StatusResponse() {

    }
}
